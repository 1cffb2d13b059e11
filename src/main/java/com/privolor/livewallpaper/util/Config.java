/*
 * Defines the feature flags as enum constants, each created with a default on/off value and, for
 * some, an array of other flags it depends on and a validator object. Constants are built in
 * declaration order, so each dependency is a qualified reference to a constant declared earlier; a
 * qualified reference to a later constant would compile but store null. The three constructors
 * chain: the validator form delegates to the dependency form, which clears the validator, and then
 * sets it.
 */
package com.privolor.livewallpaper.util;

/**
 * Feature flags with their default values; a flag may depend on other flags and carry a validator.
 */
public enum Config {
    SHIFT_CYCLIC(true),
    VIDEO_SURFACE_TEXTURE(false),
    ACTIVATION_FLOW_REDESIGN(true),
    THEME_SELECTION_EVENTS(false),
    IMAGE_QUALITY_SPLIT_BY_DPI_AND_NETWORK(true),
    IMAGE_QUALITY_SMALL(false),
    THEME_SELECTION_ASYNC_MAX_PRIORITY(true),
    THEME_SELECTION_EXECUTOR_SERVICE(true),
    IMAGE_TASK_PICASSO(true),
    HTTP_USE_VOLLEY(true),
    ADS(true),
    ADS_SMART_LOCKER(false),

    SDK_FACEBOOK(true),
    /**
     * Lists two dependencies, both declared above, so the array holds non-null entries.
     */
    ADS_FACEBOOK(true, Config.ADS, Config.SDK_FACEBOOK),
    ADS_FACEBOOK_INTERSTITIAL(false, Config.ADS_FACEBOOK),
    /**
     * Goes through the three-argument constructor: an anonymous Validator with no members,
     * followed by its single dependency.
     */
    ADS_FACEBOOK_MEDIA_VIEW_TEST(false, new Validator() {
    }, Config.ADS_FACEBOOK),
    /**
     * One of its two dependencies, ADS_FACEBOOK_MEDIA_VIEW_TEST, is itself off by default.
     */
    ADS_FACEBOOK_LOCAL_BANNER(false, Config.ADS_FACEBOOK, Config.ADS_FACEBOOK_MEDIA_VIEW_TEST),
    ADS_FACEBOOK_DISABLED_DURING_THEME_SWITCH(true),
    ADS_FACEBOOK_BANNER(true, Config.ADS_FACEBOOK),
    ADS_FACEBOOK_BANNER_TAB_TOP(true, Config.ADS_FACEBOOK_BANNER),

    ADS_ADMOB(true),
    ADS_ADMOB_INTERSTITIAL(false, Config.ADS_ADMOB),
    ADS_ADMOB_BANNER_NATIVE(true, Config.ADS_ADMOB),
    ADS_ADMOB_BANNER_NATIVE_EXPRESS(false, Config.ADS_ADMOB),

    SHARE_FACEBOOK_THEME_ON_CLOSE(false, Config.SDK_FACEBOOK),
    SHARE_FACEBOOK_THEME_ON_CLOSE_COOLDOWN(true, Config.SHARE_FACEBOOK_THEME_ON_CLOSE),
    FACEBOOK_LIKE_VIEW_IN_V1_SHARE(false),
    LIKE_FACEBOOK_PAGE_ON_CLOSE(true),
    FACEBOOK_NATIVE_LIKE(true),

    ANALYTICS_ONESIGNAL(true),
    ANALYTICS_GOOGLE(true),
    ANALYTICS_FACEBOOK(true),

    SDK_ONEAUDIENCE(false),
    SDK_FABRIC(true),
    SDK_SOCIAL_ONEPLUS_GOOGLE(true),

    VIDEO_PLAYER_LE_BEST(false),
    VIDEO_SPEED_TEST(true, Config.VIDEO_PLAYER_LE_BEST),

    GRIDVIEW_ADAPTER_VALIDATE_TOUCH(true),

    THEME_ROW_CAROUSEL(true),
    THEME_ROW_CAROUSEL_SORT_BY_POPULARITY(true, Config.THEME_ROW_CAROUSEL),
    THEME_ROW_NEW_CATEGORY_HEADER(false),

    TAB_TOP_ITEM_FOOTER(false),

    DETAIL_PAGE_VIDEO(true),
    DETAIL_PAGE_VIDEO_FRAGMENT(true, Config.DETAIL_PAGE_VIDEO),

    THEME_PLAYER_WEB_VIEW(false),
    IMAGE_TASK_QUEUE_SEQUENTIAL(false),
    IMAGE_TASK_RETRY(true),
    KEYBOARD_ADDITIONAL_VIEW_MENU(true),
    UPDATE_STORE_CHECK(true),
    NETWORK_LIST_PRELOAD_IMAGES(false),
    DEBUG_OPTIMIZE(false),

    NOTIFICATION_DAILY_RECOMMENDED_APP(true),
    NOTIFICATION_DAILY_RECOMMENDED_APP_SHOWS_TOP(true),

    DETAIL_SKIP_TO_STORE(false),
    RATE_US_DIALOG(true),
    ENABLE_GIPHY(true),
    INTERSTITIAL_SIMULTANEOUS_LAUNCH(true),
    DETAIL_VIDEO_AUTOPLAY(true),
    SHARE_TO_GET_GIFT(false),
    KEYBOARD_MENU_THEME_LIST_NAVBAR(false),
    THEME_OF_DAY_OPEN_WITH_AD(false),
    THEMES_FROM_LOCAL_DISK(false),
    THEMES_FROM_CUSTOM_LOCAL_DISK(true),
    AD_REFRESHES_EVERY_TIME_QUICKMENU_IS_OPENED(false),
    NO_REQUEST_HTTP_WHEN_DOWNLOAD_THEMES_TO_LOCAL_DISK_ONLY_REFRESH_VIEW(true),
    APP_RATING(true),
    DOWNLOAD_OVER_WI_FI_ONLY(true),

    DETAIL_PAGE_SWIPE_INSIDE(false),

    DETAIL_CAROUSEL(true),
    SMART_LOCKER(false),
    SLIDE_TO_MOVE_CURSOR(true),
    ADS_JELLY_BEAR_LOCAL_VIDEO(false),

    LIVE_WALLPAPER_OPEN_WITH_DEEP_LINK(true),
    DETAIL_AD_NATIVE_ON_TOP(false),
    DETAIL_AD_NATIVE_IN_LAYOUT(false),
    IAP_REQUIRE_GEMS_TO_DOWNLOAD_THEME(true),
    REWARDED_VIDEO_IN_DETAIL(false),
    VIDEO_PROVIDER_ADMOB(true),
    DRAWER(true),
    SHARE_LOCAL_THEME(false),
    REALM_DB(false),
    DEEP_LINK_FTUE(true),
    CUSTOM_THEME_LAYER_DRAWABLE(false),

    ;

    private boolean enabled;
    private Validator validator;
    private Config[] dependencies;

    public interface Validator {
    }

    /**
     * Leaves both dependencies and validator null, so code reading them must treat null as having
     * no dependencies.
     */
    Config(boolean enabled) {
        this.enabled = enabled;
    }

    Config(boolean enabled, Config ...dependencies) {
        this.enabled = enabled;
        // Stores the varargs array itself; with arguments passed inline, Java builds a new array
        // for each constant.
        this.dependencies = dependencies;
        this.validator = null;
    }

    Config(boolean enabled, Validator validator, Config ... dependencies) {
        // The chained call must come first and it resets validator to null, so the assignment
        // below has to follow it.
        this(enabled, dependencies );
        this.validator = validator;
    }
}
