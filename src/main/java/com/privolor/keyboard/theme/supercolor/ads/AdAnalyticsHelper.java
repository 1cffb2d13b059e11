/*
 * Holds one FirebaseAnalytics instance and turns each ad event into a named analytics event with a
 * Bundle of parameters. Interstitial impressions and clicks carry the trigger name, and native
 * impressions carry the screen name. The other methods send counts and durations, or no parameters
 * at all.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Logs what the ads do through Firebase Analytics.
 */
public class AdAnalyticsHelper {

    private final FirebaseAnalytics analytics;

    public AdAnalyticsHelper(Context context) {
        // getInstance returns the shared analytics instance, so creating several helpers costs
        // little.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void logAdImpression(String adType) {
        log("interstitial_impression", "trigger", adType);
    }

    public void logAdClicked(String adType) {
        log("interstitial_click", "trigger", adType);
    }

    /**
     * An empty bundle, so this event and the two rewarded ones carry only their names.
     */
    public void logAdShown() {
        analytics.logEvent("interstitial_show", new Bundle());
    }

    public void logShowDuration(String placement, long seconds, int clickCount) {
        Bundle bundle = new Bundle();
        bundle.putString("placement", placement);
        bundle.putLong("seconds", seconds);
        bundle.putInt("clicks", clickCount);
        analytics.logEvent("interstitial_show_duration", bundle);
    }

    public void logNativeAdImpression(String analyticsName) {
        log("native_impression", "screen", analyticsName);
    }

    /**
     * analyticsName is logged under "screen" and screenName under "visible_screen", so the ad's
     * own screen and the one on display are both recorded.
     */
    public void logNativeAdClick(int clicksCount, String analyticsName, String screenName, String shortTitle) {
        Bundle bundle = new Bundle();
        bundle.putInt("clicks", clicksCount);
        bundle.putString("screen", analyticsName);
        bundle.putString("visible_screen", screenName);
        bundle.putString("shortname", shortTitle);
        analytics.logEvent("native_click", bundle);
    }

    public void logReturnAfterClick(String screenKey, long seconds, int clicksCount) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", screenKey);
        bundle.putLong("seconds", seconds);
        bundle.putInt("clicks", clicksCount);
        analytics.logEvent("native_return_after_click", bundle);
    }

    public void logRewardedShown() {
        analytics.logEvent("rewarded_show", new Bundle());
    }

    public void logRewardedInteraction() {
        analytics.logEvent("rewarded_click", new Bundle());
    }

    /**
     * Builds a bundle with exactly one string parameter. The two interstitial logs and the native
     * impression log share it.
     */
    private void log(String event, String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        analytics.logEvent(event, bundle);
    }
}
