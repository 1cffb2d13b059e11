/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
