/*
 * Turns a paid ad event into one "ad_revenue" analytics event. Both public methods build the same
 * bundle through revenue; the waterfall variant then adds the group index. A null context drops
 * the event.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Reports the revenue of each paid ad event as an analytics event.
 */
public class AdRevenueManager {

    public static void trackRevenue(Context context, AdValue adValue, ResponseInfo responseInfo, String adUnitId) {
        // Without a context there is no analytics instance to log to, so the event is dropped
        // without an error.
        if (context == null) {
            return;
        }
        FirebaseAnalytics.getInstance(context).logEvent("ad_revenue", revenue(adValue, responseInfo, adUnitId));
    }

    /**
     * For a native ad of a waterfall: with inWaterfall the group it was served from is added.
     */
    public static void logNativeAdRevenue(Context context, AdValue adValue, ResponseInfo responseInfo,
                                          String placementId, boolean inWaterfall, int groupIndex) {
        if (context == null) {
            return;
        }
        Bundle bundle = revenue(adValue, responseInfo, placementId);
        // Only waterfall ads carry waterfall_group. With inWaterfall false, groupIndex is ignored.
        if (inWaterfall) {
            bundle.putInt("waterfall_group", groupIndex);
        }
        FirebaseAnalytics.getInstance(context).logEvent("ad_revenue", bundle);
    }

    private static Bundle revenue(AdValue adValue, ResponseInfo responseInfo, String adUnitId) {
        Bundle bundle = new Bundle();
        // Converts micros to currency units, so 2,500 micros becomes 0.0025.
        bundle.putDouble("value", adValue.getValueMicros() / 1_000_000.0);
        bundle.putString("currency", adValue.getCurrencyCode());
        bundle.putString("ad_unit", adUnitId);
        // A missing response info only leaves out response_id. Value, currency and ad_unit are put
        // in every case.
        if (responseInfo != null) {
            bundle.putString("response_id", responseInfo.getResponseId());
        }
        return bundle;
    }
}
