/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
