/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * A loaded full-screen ad. show() opens AdActivity, a plain closable screen; the impression and a
 * paid event come when it shows, a tap on it is a click, and closing it dismisses the ad.
 */
public abstract class FullScreenAd {
    static FullScreenAd showing;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;

    protected FullScreenAd(String adUnitId, String responseId) {
        this.adUnitId = adUnitId;
        this.responseInfo = new ResponseInfo(responseId);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    protected void showAd(Activity activity) {
        showing = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    protected abstract String title();

    protected void onShown() {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (paidListener != null) {
            // Always 1000 micros here; the SDK reports the ad's estimated earnings.
            paidListener.onPaidEvent(new AdValue(1000));
        }
    }

    protected void onClicked() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    protected void onClosed() {
        showing = null;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
