/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId, String responseId) {
        super(adUnitId, responseId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, InterstitialAdLoadCallback callback) {
        // Context and request are ignored; only the unit id decides the answer.
        AdLoad.answer(adUnitId, new AdLoad.Answer() {
            @Override
            public void fill(String responseId) {
                callback.onAdLoaded(new InterstitialAd(adUnitId, responseId));
            }

            @Override
            public void fail(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity) {
        showAd(activity);
    }

    @Override
    protected String title() {
        return "Interstitial ad";
    }
}
