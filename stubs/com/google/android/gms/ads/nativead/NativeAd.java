/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/**
 * A plain native ad: a headline, a body naming the ad unit and a call to action, a one-colour
 * icon and image, no price, store or rating. Its impression and clicks reach the loader's
 * AdListener once a NativeAdView shows it.
 */
public class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();
    }

    private final ResponseInfo responseInfo;
    private final AdListener listener;
    private OnPaidEventListener paidListener;
    private boolean impressionRecorded;
    private final Image image = new Image() {
        @Override
        public Drawable getDrawable() {
            return new ColorDrawable(0xFF1E88E5);
        }

        @Override
        public Uri getUri() {
            return Uri.EMPTY;
        }
    };

    public NativeAd(String responseId, AdListener listener) {
        this.responseInfo = new ResponseInfo(responseId);
        this.listener = listener;
    }

    public String getHeadline() {
        // The texts are fixed here, unlike the SDK, which returns the served ad's assets.
        return "Sponsored theme";
    }

    public String getBody() {
        return "An ad served for " + responseInfo.getResponseId();
    }

    public String getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return image;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    void recordImpression() {
        if (impressionRecorded) {
            return;
        }
        impressionRecorded = true;
        if (listener != null) {
            listener.onAdImpression();
        }
        if (paidListener != null) {
            // Fixed 1000 micros, not the SDK's reported earnings.
            paidListener.onPaidEvent(new AdValue(1000));
        }
    }

    void performClick() {
        if (listener != null) {
            listener.onAdClicked();
            listener.onAdOpened();
        }
    }
}
