/*
 * Reads onboarding switches and values from Firebase Remote Config. Each call queries the shared
 * instance by key, so results follow whatever values it holds at that moment. The fullscreen and
 * native startup checks return false for any context. The nested enum names two wait-break modes.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class OnboardingConfigHelper {

    public static boolean isFullscreenEnabled(Context context) {
        return false;
    }

    public static boolean isNativeStartupEnabled(Context context) {
        return false;
    }

    public static boolean isBackupNativeAdEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("onb_enable_backup_native_ad");
    }

    public static boolean isStartupAdEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("onb_enable_startup_ad");
    }

    public static boolean isKeyboardsCarouselEnabled() {
        return FirebaseRemoteConfig.getInstance().getBoolean("use_keyboards_carousel");
    }

    // values up to 4 seconds fall back to 12 seconds
    public static long getWaitForAdsMillis() {
        // Remote Config reads an unset key as 0, which also gives 12000. For example, 4000 gives
        // 12000 and 4001 is returned as is.
        long millis = FirebaseRemoteConfig.getInstance().getLong("onb_wait_for_ads_millis");
        return (millis <= 4000L)
                ? 12000L
                : millis;
    }

    /**
     * Returns the text exactly as stored, with no fallback, so an unset key gives Remote Config's
     * default string.
     */
    public static String getApplyWallpaperButtonText() {
        return FirebaseRemoteConfig.getInstance().getString("apply_wallpaper_btn_text");
    }

    public static enum WaitForAdsBreakType {
        DEFAULT,
        INTERST_OR_WATERFALL_OR_NOFILL;
    }
}
