package com.privolor.keyboard.theme.supercolor.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad limits and switches from Remote Config, over the defaults set at the app's start.
 */
public class AdConfigHelper {

    private static final String MAX_ADS_CLICKS_PER_SESSION = "max_ads_clicks_per_session";

    public static void setDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(MAX_ADS_CLICKS_PER_SESSION, 3L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }

    public static int getMaxAdsClicksPerSession() {
        return (int) FirebaseRemoteConfig.getInstance().getLong(MAX_ADS_CLICKS_PER_SESSION);
    }
}
