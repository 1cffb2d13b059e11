/*
 * Keeps the Remote Config key names private and exposes one static getter per key, each reading
 * FirebaseRemoteConfig's current value, so results follow whatever config was last activated.
 * Until setDefaults has taken effect, the getters see Remote Config's own defaults: 0, false and
 * an empty string. WaveApp calls setDefaults at startup. The native ad ids arrive as JSON text and
 * are parsed on each call.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Ad limits and switches from Remote Config, over the defaults set at the app's start. A cap of 0
 * means no cap.
 */
public class AdConfigHelper {

    /**
     * These names must match the keys in the Remote Config console. The defaults map below uses
     * the same constants.
     */
    private static final String MAX_ADS_CLICKS_PER_SESSION = "max_ads_clicks_per_session";
    private static final String MAX_INTERSTITIAL_IMPRESSIONS = "max_interstitial_impressions";
    private static final String MAX_ADS_IMPRESSIONS = "max_ads_impressions";
    private static final String NATIVE_MAX_REQUESTS = "native_max_requests";
    private static final String NATIVE_MAX_LOADS = "native_max_loads";
    private static final String NATIVE_MAX_IMPRESSIONS = "native_max_impressions";
    private static final String NATIVE_FRESH_TARGET = "native_fresh_target";
    private static final String NATIVE_REQUEST_INTERVAL = "native_request_interval";
    private static final String NATIVE_FRESH_SORT = "native_fresh_sort";
    private static final String NATIVE_USED_SORT = "native_used_sort";
    private static final String NATIVE_RETRY_PLACEMENTS = "native_retry_placements";
    private static final String NATIVE_WRAP_WATERFALL = "native_wrap_waterfall";
    private static final String NATIVE_DOWNGRADE_ON_CLICK = "native_downgrade_on_click";
    private static final String NATIVE_SINGLE_USED_SLOT = "native_single_used_slot";
    private static final String NATIVE_USED_APPEND_LAST = "native_used_append_last";
    private static final String NATIVE_ROTATE_USED = "native_rotate_used";
    private static final String NATIVE_AD_IDS = "native_ad_ids";
    private static final String NATIVE_AD_AFTER_DOWNLOAD = "native_ad_after_download";
    private static final String APPLY_BUTTON_ENABLED = "apply_button_enabled";
    private static final String NATIVE_AD_REFRESH_TIME = "native_ad_refresh_time_ms";
    private static final String NATIVE_AD_RELOAD_THRESHOLD = "native_ad_reload_threshold";
    private static final String NATIVE_AD_ENABLED = "native_ad_enabled";
    private static final String APPLY_CALLSCREEN_ENABLED = "apply_callscreen_enabled";
    private static final String AUTO_CLOSE_DURATION = "auto_close_duration_ms";
    private static final String MIN_ADS_FOR_INTERSTITIAL = "min_ads_for_interstitial";

    /**
     * setDefaultsAsync applies the map asynchronously, so a getter called right after may still
     * see the library defaults.
     */
    public static void setDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        // Numbers are stored as Long to match getLong. Getters that return int narrow them.
        defaults.put(MAX_ADS_CLICKS_PER_SESSION, 3L);
        defaults.put(MAX_INTERSTITIAL_IMPRESSIONS, 4L);
        defaults.put(MAX_ADS_IMPRESSIONS, 30L);
        defaults.put(NATIVE_MAX_REQUESTS, 30L);
        defaults.put(NATIVE_MAX_LOADS, 20L);
        defaults.put(NATIVE_MAX_IMPRESSIONS, 20L);
        defaults.put(NATIVE_FRESH_TARGET, 2L);
        defaults.put(NATIVE_REQUEST_INTERVAL, 3L);
        defaults.put(NATIVE_FRESH_SORT, false);
        defaults.put(NATIVE_USED_SORT, false);
        defaults.put(NATIVE_RETRY_PLACEMENTS, false);
        defaults.put(NATIVE_WRAP_WATERFALL, true);
        defaults.put(NATIVE_DOWNGRADE_ON_CLICK, true);
        defaults.put(NATIVE_SINGLE_USED_SLOT, false);
        defaults.put(NATIVE_USED_APPEND_LAST, true);
        defaults.put(NATIVE_ROTATE_USED, true);
        // The default JSON is an outer list of two waterfalls: the first holds two ad units, the
        // second holds one.
        defaults.put(NATIVE_AD_IDS, "[[\"ca-app-pub-0000000000000000/native_high\",\"ca-app-pub-0000000000000000/native_mid\"],"
                + "[\"ca-app-pub-0000000000000000/native_low\"]]");
        defaults.put(NATIVE_AD_AFTER_DOWNLOAD, true);
        defaults.put(APPLY_BUTTON_ENABLED, true);
        // Milliseconds: 30_000 is 30 seconds.
        defaults.put(NATIVE_AD_REFRESH_TIME, 30_000L);
        defaults.put(NATIVE_AD_RELOAD_THRESHOLD, 2L);
        defaults.put(NATIVE_AD_ENABLED, true);
        defaults.put(APPLY_CALLSCREEN_ENABLED, true);
        // Milliseconds: 10_000 is 10 seconds.
        defaults.put(AUTO_CLOSE_DURATION, 10_000L);
        defaults.put(MIN_ADS_FOR_INTERSTITIAL, 2L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }

    /**
     * Looked up on each read; getInstance returns the same instance for the default Firebase app.
     */
    private static FirebaseRemoteConfig config() {
        return FirebaseRemoteConfig.getInstance();
    }

    public static int getMaxAdsClicksPerSession() {
        // Narrowed from long to int; a remote value above Integer.MAX_VALUE would wrap.
        return (int) config().getLong(MAX_ADS_CLICKS_PER_SESSION);
    }

    public static long getMaxInterstitialImpressions() {
        return config().getLong(MAX_INTERSTITIAL_IMPRESSIONS);
    }

    public static long getMaxAdsImpressions() {
        return config().getLong(MAX_ADS_IMPRESSIONS);
    }

    public static long getMaxRequests() {
        return config().getLong(NATIVE_MAX_REQUESTS);
    }

    public static long getMaxLoads() {
        return config().getLong(NATIVE_MAX_LOADS);
    }

    public static long getMaxImpressions() {
        return config().getLong(NATIVE_MAX_IMPRESSIONS);
    }

    /**
     * How many fresh native ads the buffer fills up to.
     */
    public static long getFreshTarget() {
        // Default 2.
        return config().getLong(NATIVE_FRESH_TARGET);
    }

    /**
     * With both pools empty, every n-th request for an ad starts a load.
     */
    public static long getRequestInterval() {
        // Default 3, read anew on each call, so a fetched change takes effect at the next request.
        return config().getLong(NATIVE_REQUEST_INTERVAL);
    }

    /**
     * These switches are read fresh on every call. Defaults: fresh and used sort off, placement
     * retry off, waterfall wrap on, downgrade on click on, single used slot off, append-last on,
     * rotate used on.
     */
    public static boolean isFreshSortEnabled() {
        return config().getBoolean(NATIVE_FRESH_SORT);
    }

    public static boolean isUsedSortEnabled() {
        return config().getBoolean(NATIVE_USED_SORT);
    }

    public static boolean shouldRetryPlacements() {
        return config().getBoolean(NATIVE_RETRY_PLACEMENTS);
    }

    public static boolean shouldWrapWaterfall() {
        return config().getBoolean(NATIVE_WRAP_WATERFALL);
    }

    public static boolean shouldDowngradeOnClick() {
        return config().getBoolean(NATIVE_DOWNGRADE_ON_CLICK);
    }

    public static boolean isSingleUsedSlot() {
        return config().getBoolean(NATIVE_SINGLE_USED_SLOT);
    }

    public static boolean isUsedAppendLast() {
        return config().getBoolean(NATIVE_USED_APPEND_LAST);
    }

    public static boolean isRotateUsedEnabled() {
        return config().getBoolean(NATIVE_ROTATE_USED);
    }

    /**
     * The native waterfalls, best first: each a list of ad units tried in order.
     */
    public static List<List<String>> getNativeAdIds() {
        // Parsed anew on each call. Malformed JSON throws a JsonSyntaxException, a
        // RuntimeException, and also ends in an empty list.
        try {
            List<List<String>> ids = new Gson().fromJson(config().getString(NATIVE_AD_IDS),
                    new TypeToken<List<List<String>>>() {
                    }.getType());
            // Gson returns null for an empty string, so callers get an empty list in that case
            // too, never null.
            return ids == null ? new ArrayList<>() : ids;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Every ad unit of the waterfalls.
     */
    public static List<String> getPlacementList() {
        // Flattens in waterfall order. With the defaults that gives the two units of the first
        // waterfall, then the one of the second: three in all.
        List<String> placements = new ArrayList<>();
        for (List<String> waterfall : getNativeAdIds()) {
            placements.addAll(waterfall);
        }
        return placements;
    }

    /**
     * Whether the download sheet shows a native ad once its package is downloaded.
     */
    public static boolean isNativeAdAfterDownloadEnabled() {
        return config().getBoolean(NATIVE_AD_AFTER_DOWNLOAD);
    }

    public static boolean isApplyButtonEnabled() {
        return config().getBoolean(APPLY_BUTTON_ENABLED);
    }

    /**
     * How long a sheet's native ad shows before the buffer may move on to a fresh one.
     */
    public static long getNativeAdRefreshTime() {
        // In milliseconds; default 30 000.
        return config().getLong(NATIVE_AD_REFRESH_TIME);
    }

    /**
     * How many times an ad must have been shown before it is replaced.
     */
    public static long getNativeAdReloadThreshold() {
        // Default 2.
        return config().getLong(NATIVE_AD_RELOAD_THRESHOLD);
    }

    /**
     * Whether the call-screen download sheet shows a native ad once its theme is downloaded.
     */
    public static boolean isNativeAdEnabled() {
        return config().getBoolean(NATIVE_AD_ENABLED);
    }

    public static boolean isApplyCallscreenEnabled() {
        return config().getBoolean(APPLY_CALLSCREEN_ENABLED);
    }

    /**
     * How long the call-screen sheet's native ad shows before the interstitial may load.
     */
    public static long getAutoCloseDuration() {
        // In milliseconds; default 10 000.
        return config().getLong(AUTO_CLOSE_DURATION);
    }

    /**
     * How many times the sheet's native ad must have shown for the interstitial to load.
     */
    public static long getMinAdsForInterstitial() {
        // Default 2.
        return config().getLong(MIN_ADS_FOR_INTERSTITIAL);
    }
}
