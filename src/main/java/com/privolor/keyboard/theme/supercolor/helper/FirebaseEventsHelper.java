/*
 * Sends named app events to Firebase Analytics, each with a small Bundle of parameters or with
 * none. The public methods build the bundle and pass it to logEvent, which catches and logs any
 * exception so an analytics failure never reaches callers. Several methods share one event name
 * and differ only in their "action" value. For example, the three Caller_Screen_Animation events
 * use "enable", "show" and "Show_Come_Back_Tomorrow".
 */
package com.privolor.keyboard.theme.supercolor.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.utils.StringUtils;

public class FirebaseEventsHelper {

    private FirebaseAnalytics analytics;

    /**
     * getInstance returns the app-wide analytics instance, so every helper object logs to that
     * same instance.
     */
    public FirebaseEventsHelper(Context context){
        analytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Exceptions from the analytics call are logged under the tag "sendEvent" and then dropped.
     */
    private void logEvent(String event, Bundle bundle) {
        try {
            analytics.logEvent(event, bundle);
        } catch (Exception e) {
            Log.e("FirebaseEventsHelper", "sendEvent", e);
        }
    }

    public void logCallerAnimationEnabled(){
        Bundle bundle = new Bundle();
        bundle.putString("action", "enable");
        logEvent("Caller_Screen_Animation", bundle);
    }

    public void logCallerAnimationShown() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "show");
        logEvent("Caller_Screen_Animation", bundle);
    }

    public void logCallerComeBackTomorrow() {
        Bundle bundle = new Bundle();
        bundle.putString("action","Show_Come_Back_Tomorrow");
        logEvent("Caller_Screen_Animation", bundle);
    }

    public void logDailyRewardChestsPrizeCount(int prizeCount) {
        Bundle bundle = new Bundle();
        // Sent as an integer parameter, unlike the string actions used by the other events.
        bundle.putInt("count", prizeCount);
        // Calls analytics directly, but with the same catch that logEvent uses.
        try {
            analytics.logEvent("Daily_Reward_Chests_Prize_Count", bundle);
        } catch (Exception e) {
            Log.e("FirebaseEventsHelper", "sendEvent", e);
        }
    }

    public void logDailyRewardDialogShown() {
        Bundle bundle = new Bundle();
        bundle.putString("action","Show_Daily_Reward_Dialog");
        logEvent("Daily_Reward_Multiple_Chests", bundle);
    }

    public void logDailyRewardNotificationClick() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "click");
        logEvent("Daily_Reward_Notification", bundle);
    }

    public void logDailyRewardNotificationShown() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "show");
        logEvent("Daily_Reward_Notification", bundle);
    }

    public void logUnityErrorShortname() {
        // A null bundle sends the event with no parameters; the same holds for the other unity and
        // wlp events.
        logEvent("unity_error_shortname", null);
    }

    public void logUnityErrorUpdate() {
        logEvent("unity_error_update", null);
    }

    public void logUnityShortnameUsePreview() {
        logEvent("unity_shortname_use_preview", null);
    }

    public void logVfxClickApply(String bg, String touch) {
        boolean hasBg = StringUtils.isNotEmpty(bg);
        boolean hasTouch =StringUtils.isNotEmpty(touch);
        // Nothing is logged when both values are empty, and only non-empty values become
        // parameters. For example, a set bg with an empty touch sends just bg.
        if (!hasBg && !hasTouch) {
            return;
        }
        Bundle bundle = new Bundle();
        if (hasBg) {
            bundle.putString("bg", bg);
        }
        if (hasTouch) {
            bundle.putString("touch", touch);
        }
        logEvent("Vfx_Click_Apply", bundle);
    }

    public void logVfxClickLocked(String vfxName) {
        Bundle bundle = new Bundle();
        bundle.putString("vfx_name", vfxName);
        logEvent("Vfx_Click_Locked", bundle);
    }

    public void logShowScreen(String screen) {
        Bundle bundle = new Bundle();
        // The argument goes under the "shortname" key, while "Screen" always holds the fixed value
        // screen_effects.
        bundle.putString("shortname", screen);
        bundle.putString("Screen","screen_effects");
        logEvent("Show_Screen", bundle);
    }

    public void logVfxUnlocked(String vfxName) {
        Bundle bundle = new Bundle();
        bundle.putString("vfx_name", vfxName);
        logEvent("Vfx_Unlocked", bundle);
    }

    public void logWlpUpdateStart() {
        logEvent("wlp_update_start", null);
    }

    public void logWlpUpdateSuccess() {
        logEvent("wlp_update_success", null);
    }
}
