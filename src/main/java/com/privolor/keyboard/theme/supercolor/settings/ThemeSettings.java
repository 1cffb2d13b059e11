/*
 * Persists and reads the app's user, ad, wallpaper and reward state through static accessors over
 * key-value preference stores, each taking the Context it needs. Most values live in the default
 * SharedPreferences returned by preferences(), the Unity wallpaper options in the store from
 * WaveApp.getPreferences, and reward and premium data in MultiprocessPreferences. Counters follow
 * a read, add one, write back pattern, and reward lists and the current reward are kept as Gson
 * JSON strings. updateRewardTimes works on a list obtained from getRewardItems and leaves the
 * caller to save it with setRewardItems. Paired wallpaper lookups combine a string resource with
 * ConfigResponse data before checking the disk.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.supercolor.ads.AdConfigHelper;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.supercolor.reward.RewardItem;
import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.keyboard.theme.utils.Utility;
import com.privolor.livewallpaper.data.AppAttrib;
import com.privolor.livewallpaper.data.AppDiskManager;
import com.privolor.livewallpaper.reward.RewardSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Provides values for runtime configuration parameters.
 */

public class ThemeSettings {

    /**
     * Empty values are ignored, so a previously stored main feature survives a blank update;
     * getMainFeature returns "" until a value is set.
     */
    public static void setMainFeature(Context context, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        preferences(context).edit().putString("mainfeature", value).apply();
    }

    public static String getMainFeature(Context context) {
        return preferences(context).getString("mainfeature", "");
    }

    /**
     * Only the exact stored string "lw" counts, so the "" default from getMainFeature yields
     * false.
     */
    public static boolean isMainFeatureLw(Context context) {
        return "lw".equals(getMainFeature(context));
    }


    /**
     * Ignores empty input like setMainFeature, but writes with commit(), so the new color is on
     * disk before the method returns instead of being queued as apply() does.
     */
    public static void setColor(Context context, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        preferences(context).edit().putString("color", value).commit();
    }

    /**
     * Returns "nocolor" when nothing is stored, since setColor refuses empty values and never
     * writes an empty color.
     */
    public static String getColor(Context context) {
        String value = preferences(context).getString("color", "nocolor");
        return value;
    }

    /**
     * Same empty-value guard as setMainFeature; getFirstButton yields "" until a non-empty value
     * is stored.
     */
    public static void setFirstButton(Context context, String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }
        preferences(context).edit().putString("firstbutton", value).apply();
    }

    public static String getFirstButton(Context context) {
        return preferences(context).getString("firstbutton", "");
    }

    /**
     * One-way flag: it only ever writes true, and nothing in this class clears it.
     */
    public static void setInstallReferrerRead(Context context) {
        preferences(context).edit().putBoolean("key_pref_install_referrer_read", true).apply();
    }

    public static boolean isInstallReferrerRead(Context context) {
        return preferences(context).getBoolean("key_pref_install_referrer_read", false);
    }

    /**
     * Private, so the stored interstitial click count changes only through
     * incrementInterstitialClickCount.
     */
    private static void setInterstitialClickCount(Context context, int count) {
        preferences(context).edit().putInt("key_pref_interstitial_click_count", count).apply();
    }

    public static int getInterstitialClickCount(Context context) {
        return preferences(context).getInt("key_pref_interstitial_click_count", 0);
    }

    /**
     * Reads the stored count, adds one and writes it back with apply(), returning the new value
     * rather than the old one; a stored 4 becomes 5 and 5 is returned.
     */
    public static int incrementInterstitialClickCount(Context context) {
        int c = getInterstitialClickCount(context);
        c++;
        setInterstitialClickCount(context, c);
        return c;
    }

    /**
     * Rejects null and "" explicitly instead of through StringUtils.isEmpty, leaving any earlier
     * value in place.
     */
    public static void setKeyboardApp(Context context, String value) {
        if (value == null || "".equals(value)) {
            return;
        }
        preferences(context).edit().putString("keyboardapp", value).apply();
    }

    public static String getKeyboardApp(Context context) {
        return preferences(context).getString("keyboardapp", "");
    }

    public static void setMainScreenSeen(Context context, boolean value) {
        preferences(context).edit().putBoolean("key_pref_main_screen_seen", value).apply();
    }

    public static boolean isMainScreenSeen(Context context) {
        return preferences(context).getBoolean("key_pref_main_screen_seen", false);
    }

    public static void setDailyRewardsSeen(Context context, boolean value) {
        preferences(context).edit().putBoolean("key_pref_daily_rewards_seen", value).apply();
    }

    public static boolean isDailyRewardsSeen(Context context) {
        return preferences(context).getBoolean("key_pref_daily_rewards_seen", false);
    }


    /**
     * Session counters are plain persisted ints; this public setter is how callers overwrite or
     * reset the value, and the increment below builds on it.
     */
    public static void setNativeAdsClicksThisSession(Context context, int count) {
        preferences(context).edit().putInt("key_pref_native_ads_clicks_this_session", count).apply();
    }

    /**
     * Same read, add one, write back pattern as incrementInterstitialClickCount, returning the
     * updated count.
     */
    public static int incrementNativeAdsClicksThisSession(Context context) {
        int c = getNativeAdsClicksThisSession(context);
        c++;
        setNativeAdsClicksThisSession(context, c);
        return c;
    }

    public static int getNativeAdsClicksThisSession(Context context) {
        return preferences(context).getInt("key_pref_native_ads_clicks_this_session", 0);
    }


    /**
     * Public setter that lets callers overwrite or reset the interstitial impression counter used
     * by the increment below.
     */
    public static void setInterstImpressionsThisSession(Context context, int count) {
        preferences(context).edit().putInt("key_pref_interst_impressions_this_session", count).apply();
    }

    public static int incrementInterstImpressionsThisSession(Context context) {
        int c = getInterstImpressionsThisSession(context);
        c++;
        setInterstImpressionsThisSession(context, c);
        return c;
    }

    public static int getInterstImpressionsThisSession(Context context) {
        return preferences(context).getInt("key_pref_interst_impressions_this_session", 0);
    }



    /**
     * Public setter for the interstitial click counter; unlike setInterstitialClickCount it is
     * exposed, so callers can reset this session value.
     */
    public static void setInterstitialAdsClicksThisSession(Context context, int count) {
        preferences(context).edit().putInt("key_pref_interstitial_ads_clicks_this_session", count).apply();
    }

    public static int incrementInterstitialAdsClicksThisSession(Context context) {
        int c = getInterstitialAdsClicksThisSession(context);
        c++;
        setInterstitialAdsClicksThisSession(context, c);
        return c;
    }

    public static int getInterstitialAdsClicksThisSession(Context context) {
        return preferences(context).getInt("key_pref_interstitial_ads_clicks_this_session", 0);
    }



    /**
     * Private like setInterstitialClickCount, so the native ad click total only grows through
     * incrementNativeAdClickCount.
     */
    private static void setNativeAdClickCount(Context context, int count) {
        preferences(context).edit().putInt("key_pref_native_ad_click_count", count).apply();
    }

    public static int getNativeAdClickCount(Context context) {
        return preferences(context).getInt("key_pref_native_ad_click_count", 0);
    }

    public static int incrementNativeAdClickCount(Context context) {
        int c = getNativeAdClickCount(context);
        c++;
        setNativeAdClickCount(context, c);
        return c;
    }



    /**
     * Defaults to false, so no rationale is flagged until
     * setShowNotificationsPermissionRationale(true) is called.
     */
    public static boolean isShowNotificationsPermissionRationale(Context context) {
        return preferences(context).getBoolean("pref_key_show_notifications_permission_rationale", false);
    }

    public static void setShowNotificationsPermissionRationale(Context context, boolean value) {
        preferences(context).edit().putBoolean("pref_key_show_notifications_permission_rationale", value).apply();
    }



    public static boolean isShowNotificationsPhoneStateRationale(Context context) {
        return preferences(context).getBoolean("pref_key_show_notifications_phone_state_rationale", false);
    }

    public static void setShowNotificationsPhoneStateRationale(Context context, boolean value) {
        preferences(context).edit().putBoolean("pref_key_show_notifications_phone_state_rationale", value).apply();
    }



    /**
     * Overall ad clicks for the session, kept under its own key apart from the native and
     * interstitial session counters; isAdsClickLimitReached reads this value.
     */
    public static void setAdsClicksThisSession(Context context, int count) {
        preferences(context).edit().putInt("key_pref_ads_clicks_this_session", count).apply();
    }

    public static int incrementAdsClicksThisSession(Context context) {
        int c = getAdsClicksThisSession(context);
        c++;
        setAdsClicksThisSession(context, c);
        return c;
    }

    public static int getAdsClicksThisSession(Context context) {
        return preferences(context).getInt("key_pref_ads_clicks_this_session", 0);
    }

    /**
     * Compares against the per-session maximum from AdConfigHelper with >=, so the limit counts as
     * reached once the count equals it. With a maximum of 3, counts 0 to 2 give false and 3 gives
     * true; a maximum of 0 gives true before any click.
     */
    public static boolean isAdsClickLimitReached(Context context) {
        return getAdsClicksThisSession(context) >= AdConfigHelper.getMaxAdsClicksPerSession();
    }


    /**
     * Overall impressions for the session, stored apart from the interstitial impression counter
     * above.
     */
    public static void setAdsImpressionsThisSession(Context context, int count) {
        preferences(context).edit().putInt("key_pref_ads_impressions_this_session", count).apply();
    }

    public static int incrementAdsImpressionsThisSession(Context context) {
        int c = getAdsImpressionsThisSession(context);
        c++;
        setAdsImpressionsThisSession(context, c);
        return c;
    }

    public static int getAdsImpressionsThisSession(Context context) {
        return preferences(context).getInt("key_pref_ads_impressions_this_session", 0);
    }




    /**
     * The setter replaces the stored total and there is no increment helper, so callers compute
     * the next run count themselves.
     */
    public static int getInstallCountJobTotalRuns(Context context) {
        return preferences(context).getInt("key_pref_install_count_job_total_runs", 0);
    }

    public static void setInstallCountJobTotalRuns(Context context, int totalRunsCount) {
        preferences(context).edit().putInt("key_pref_install_count_job_total_runs", totalRunsCount).apply();
    }


    public static String getCurrVisibleScreen(Context context) {
        return preferences(context).getString("pref_key_curr_visible_screen", "");
    }

    /**
     * Unlike setMainFeature, this setter stores any value without an empty check.
     */
    public static void setCurrVisibleScreen(Context context, String val) {
        preferences(context).edit().putString("pref_key_curr_visible_screen", val).apply();
    }

    public static String getCurrVisibleCarouselShortname(Context context) {
        return preferences(context).getString("pref_key_curr_visible_carousel_shortname", "");
    }

    public static void setCurrVisibleCarouselShortname(Context context, String val) {
        preferences(context).edit().putString("pref_key_curr_visible_carousel_shortname", val).apply();
    }


    /**
     * Like the other click flags below, this only writes true, and no method here sets it back to
     * false.
     */
    public static void setClickSetWallpaper(Context context) {
        preferences(context).edit().putBoolean("key_pref_click_set_wallpaper", true).apply();
    }

    public static boolean isClickSetWallpaper(Context context) {
        return preferences(context).getBoolean("key_pref_click_set_wallpaper", false);
    }


    public static void setClickGetKeyboard(Context context) {
        preferences(context).edit().putBoolean("key_pref_click_get_keyboard", true).apply();
    }

    public static boolean isClickGetKeyboard(Context context) {
        return preferences(context).getBoolean("key_pref_click_get_keyboard", false);
    }



    public static void setClickSetKeyboard(Context context) {
        preferences(context).edit().putBoolean("key_pref_click_set_keyboard", true).apply();
    }

    public static boolean isClickSetKeyboard(Context context) {
        return preferences(context).getBoolean("key_pref_click_set_keyboard", false);
    }


    public static void setClickApplyWallpaper(Context context) {
        preferences(context).edit().putBoolean("key_pref_click_apply_wallpaper", true).apply();
    }

    public static boolean isClickApplyWallpaper(Context context) {
        return preferences(context).getBoolean("key_pref_click_apply_wallpaper", false);
    }


    public static void setClickPopupExitApplyLw(Context context) {
        preferences(context).edit().putBoolean("key_pref_click_popup_exit_apply_lw", true).apply();
    }

    public static boolean isClickPopupExitApplyLw(Context context) {
        return preferences(context).getBoolean("key_pref_click_popup_exit_apply_lw", false);
    }

    /**
     * Returns 0 when no count is stored, which saveFirstTimeTotalInstalledApps treats as not yet
     * recorded.
     */
    public static int getPrevInstallCount(Context context) {
        return preferences(context).getInt("key_pref_prev_install_count", 0);
    }

    public static void setPrevInstallCount(Context context, int count) {
        preferences(context).edit().putInt("key_pref_prev_install_count", count).apply();
    }


    /**
     * Unity wallpaper values use the store from WaveApp.getPreferences rather than preferences(),
     * so they have to be read and written through these accessors to land in the same store.
     */
    public static String getUnityWallpaperShortname(Context context) {
        return WaveApp.getPreferences(context).getString("pref_key_unity_wallpaper_shortname", "");
    }

    public static void setUnityWallpaperShortname(Context context, String val) {
        WaveApp.getPreferences(context).edit().putString("pref_key_unity_wallpaper_shortname", val).apply();
    }


    public static String getUnityWallpaperPath(Context context) {
        return WaveApp.getPreferences(context).getString("pref_key_unity_wallpaper_path", "");
    }

    public static void setUnityWallpaperPath(Context context, String val) {
        WaveApp.getPreferences(context).edit().putString("pref_key_unity_wallpaper_path", val).apply();
    }




    /**
     * The applied wallpaper defaults to 3D on with both VFX options off, while the preview flags
     * below all default to true.
     */
    public static boolean isUnityWallpaper3dEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_3d_enabled", true);
    }

    public static void setUnityWallpaper3dEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_3d_enabled", val).apply();
    }


    public static boolean isUnityWallpaperVfxBgEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_vfx_bg_enabled", false);
    }

    public static void setUnityWallpaperVfxBgEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_vfx_bg_enabled", val).apply();
    }


    public static boolean isUnityWallpaperVfxTouchEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_vfx_touch_enabled", false);
    }

    public static void setUnityWallpaperVfxTouchEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_vfx_touch_enabled", val).apply();
    }


    public static boolean isUnityWallpaperPreview3dEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_preview_3d_enabled", true);
    }

    public static void setUnityWallpaperPreview3dEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_preview_3d_enabled", val).apply();
    }


    public static boolean isUnityWallpaperPreviewVfxBgEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_preview_vfx_bg_enabled", true);
    }

    public static void setUnityWallpaperPreviewVfxBgEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_preview_vfx_bg_enabled", val).apply();
    }


    public static boolean isUnityWallpaperPreviewVfxTouchEnabled(Context context) {
        return WaveApp.getPreferences(context).getBoolean("pref_key_unity_wallpaper_preview_vfx_touch_enabled", true);
    }

    public static void setUnityWallpaperPreviewVfxTouchEnabled(Context context, boolean val) {
        WaveApp.getPreferences(context).edit().putBoolean("pref_key_unity_wallpaper_preview_vfx_touch_enabled", val).apply();
    }


    public static String getUnityWallpaperPreviewPath(Context context) {
        return WaveApp.getPreferences(context).getString("pref_key_unity_wallpaper_preview_path", "");
    }

    public static void setUnityWallpaperPreviewPath(Context context, String val) {
        WaveApp.getPreferences(context).edit().putString("pref_key_unity_wallpaper_preview_path", val).apply();
    }


    public static String getUnityWallpaperPreviewShortname(Context context) {
        return WaveApp.getPreferences(context).getString("pref_key_unity_wallpaper_preview_shortname", "");
    }

    public static void setUnityWallpaperPreviewShortname(Context context, String val) {
        WaveApp.getPreferences(context).edit().putString("pref_key_unity_wallpaper_preview_shortname", val).apply();
    }

    /**
     * Writes the same key that isRateUsDialogSeen reads, so marking the update dialog seen also
     * makes that check return true.
     */
    public static void setUpdateDialogSeen(Context context, boolean value) {
        preferences(context).edit().putBoolean("key_pref_rate_us_dialog_seen", value).apply();
    }

    public static boolean isRateUsDialogSeen(Context context) {
        return preferences(context).getBoolean("key_pref_rate_us_dialog_seen", false);
    }

    /**
     * Records the installed-app count only once, because a stored nonzero value makes later calls
     * return at once. With nothing stored and 57 apps installed, 57 is saved; a result of 0 is not
     * written, so the next call tries again. Any exception is logged and not rethrown.
     */
    public static void saveFirstTimeTotalInstalledApps(Context context) {
        try {
            int prevCount = getPrevInstallCount(context);
            if (prevCount!=0) {
                return;
            }
            prevCount = Utility.getInstalledAppsCount(context);
            if (prevCount>0) {
                setPrevInstallCount(context, prevCount);
            }
        } catch (Exception e) {
            Log.e("ThemeSettings", "saveFirstTimeTotalInstalledApps", e);
       }
    }

    /**
     * One-way switch: it enables the rewards screen, and nothing in this class disables it again.
     */
    public static void enableRewardsScreen(Context context) {
        preferences(context).edit().putBoolean("key_pref_rewards_screen_enabled", true).apply();
    }

    public static boolean isRewardsScreenEnabled(Context context) {
        return preferences(context).getBoolean("key_pref_rewards_screen_enabled", false);
    }

    public static void setUserDownloadedLw(Context context, boolean value) {
        preferences(context).edit().putBoolean("key_pref_user_downloaded_lw", value).apply();
    }

    public static boolean isUserDownloadedLw(Context context) {
        return preferences(context).getBoolean("key_pref_user_downloaded_lw", false);
    }


    /**
     * Serializes the whole list to one JSON string in the multiprocess store, replacing any
     * earlier list; getRewardItems reads it back.
     */
    public static void setRewardItems(Context context, List<RewardItem> items) {
        Gson gson = new Gson();
        String s = gson.toJson(items);
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putString("key_pref_reward_items", s).apply();
    }

    /**
     * A missing key falls back to "[]", which parses to an empty list.
     */
    public static List<RewardItem> getRewardItems(Context context) {
        String data = MultiprocessPreferences.getDefaultSharedPreferences(context).getString("key_pref_reward_items", "[]");
        Gson gson = new Gson();
        List<RewardItem> list = new ArrayList<>();
        // On malformed JSON the exception and the raw stored text go to FirebaseHelper, and the
        // empty ArrayList created above is returned, so callers get a list instead of an
        // exception.
        try {
            Type type = new TypeToken<ArrayList<RewardItem>>(){}.getType();
            list = gson.fromJson(data, type);
        } catch (Exception e) {
            FirebaseHelper.logException(e);
            FirebaseHelper.setCustomKey("readRewardItems", data);
        }
        return list;
    }

    /**
     * Recomputes unlock times and enabled flags in place on the given list and returns that same
     * list. Nothing is saved here, so callers persist the result with setRewardItems. An empty
     * list comes back unchanged.
     */
    public static List<RewardItem> updateRewardTimes(Context context, List<RewardItem> items) {
        long now = System.currentTimeMillis();
        // after20Min is an absolute time 20 minutes past the stored first time, while after24Hours
        // is a 24-hour duration that is added to a claim time below.
        long after20Min = RewardSettings.getFirstTimeMillis(context) + TimeUnit.MINUTES.toMillis(20);
        long after24Hours = TimeUnit.HOURS.toMillis(24) ;
        // the first item unlocks 20 minutes after the stored first time
        if (items.size()>0) {
            RewardItem item0 = items.get(0);
            // unlockTime is assigned only while it is still 0, so an existing unlock time is kept.
            // Enabling then uses after20Min and the unlocked flag: with a first time T, the item
            // is enabled from T + 20 min, or earlier if it is already unlocked.
            if (item0.unlockTime == 0) {
                item0.unlockTime = after20Min;
            }
            item0.enabled = (now >= after20Min) | item0.unlocked;
        }

        // each later item unlocks 24 hours after the previous one was claimed
        if (items.size()>1) {
            for (int i = 1; i < items.size(); i++) {
                RewardItem current = items.get(i - 1);
                RewardItem next = items.get(i);
                // Once the previous item has a claim time, the next item's unlock time becomes
                // that claim time plus 24 hours, but only if it was not set before; a claim at C
                // gives C + 24 h.
                if (current.claimTime > 0 && next.unlockTime<=0) {
                    next.unlockTime = current.claimTime + after24Hours;
                }
                // enabled is recomputed only when an unlock time exists, and it needs both that
                // the previous item is claimed and that now is strictly past the unlock time; with
                // no unlock time the flag keeps its earlier value.
                if (next.unlockTime>0) {
                    next.enabled = (current.claimed) & (now > next.unlockTime);
                }
                // An item already marked unlocked is always enabled, overriding the check above,
                // and gets the current time as its unlock time if it had none.
                if (next.unlocked) {
                    next.enabled = true;
                    if (next.unlockTime<=0) {
                        next.unlockTime = System.currentTimeMillis();
                    }
                }
            }
        }
        return items;
    }

    /**
     * AppAttrib.EMPTY is returned only when Gson throws; otherwise the result is whatever Gson
     * builds from the stored JSON, or from "{}" when nothing is stored.
     */
    public static AppAttrib getCurrentReward(Context context) {
        AppAttrib reward = AppAttrib.EMPTY;
        String data = MultiprocessPreferences.getDefaultSharedPreferences(context).getString("key_pref_current_reward", "{}");
        Gson gson = new Gson();
        try {
            reward = gson.fromJson(data, AppAttrib.class);
        } catch (Exception e) {
            Log.e("ThemeSettings", "readCurrentReward", e);
        }
        return reward;
    }

    /**
     * Stores the attributes as JSON in the multiprocess store, overwriting the previous current
     * reward that getCurrentReward reads.
     */
    public static void setCurrentReward(Context context, AppAttrib appAttrib) {
        Gson gson = new Gson();
        String s = gson.toJson(appAttrib);
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putString("key_pref_current_reward", s).apply();
    }

    /**
     * Separate from key_pref_allow_premium_features; each flag has its own getter and setter, and
     * both default to false.
     */
    public static void setPremiumFeaturesGrantFull(Context context, boolean val) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putBoolean("key_pref_premium_features_grant_full", val).apply();
    }

    public static boolean hasFullPremiumGrant(Context context) {
        return MultiprocessPreferences.getDefaultSharedPreferences(context).getBoolean("key_pref_premium_features_grant_full", false);
    }


    public static boolean isAllowPremiumFeatures(Context context) {
        return MultiprocessPreferences.getDefaultSharedPreferences(context).getBoolean("key_pref_allow_premium_features", false);
    }

    public static void setAllowPremiumFeatures(Context context, boolean val) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putBoolean("key_pref_allow_premium_features", val).apply();
    }



    public static boolean isVfxTouchHintComplete(Context context) {
        return preferences(context).getBoolean("pref_key_vfx_touch_hint_complete", false);
    }

    public static void setVfxTouchHintComplete(Context context, boolean val) {
        preferences(context).edit().putBoolean("pref_key_vfx_touch_hint_complete", val).apply();
    }


    public static void setSplit11Enabled(Context context, boolean val) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putBoolean("key_pref_split11_enabled", val).apply();
    }


    /**
     * Uses commit(), so the incremented count is written synchronously before it is returned; the
     * first call on a fresh store returns 1.
     */
    public static int incrementTestDeeplinkCount(Context context) {
        int c = preferences(context).getInt("key_pref_test_deeplink_count", 0);
        c++;
        preferences(context).edit().putInt("key_pref_test_deeplink_count", c).commit();
        return c;
    }

    public static boolean isNotifRemindWallpaperShown(Context context) {
        return preferences(context).getBoolean("key_pref_notif_remind_wallpaper_shown", false);
    }

    public static void setNotifRemindWallpaperShown(Context context) {
        preferences(context).edit().putBoolean("key_pref_notif_remind_wallpaper_shown", true).apply();
    }



    public static boolean isPairedWallpaperDownloaded(Context context) {
        // A missing paired shortname returns false without touching the disk.
        String shortname = getPairedLwShortname(context);
        if (StringUtils.isEmpty(shortname)) {
            return false;
        }
        // The package name is built from a fixed prefix plus the shortname. For example, "abc"
        // becomes "com.privolor.livewallpaper.abc".
        return AppDiskManager.appResourcesExist(context, "com.privolor.livewallpaper." + shortname, shortname);
    }

    /**
     * Reads the string resource on each call, so the text follows the current locale; nothing is
     * stored.
     */
    public static String getBestAppText(Context context) {
        String s = context.getString(R.string.best_app_text);
        return s;
    }


    /**
     * The string resource wins unless it is empty or "none", and only then is the shortname taken
     * from the loaded ConfigResponse. If the config has no usable paired entry, the resource value
     * is returned unchanged, which may be "" or "none".
     */
    public static String getPairedLwShortname(Context context) {
        String pairedLw = context.getString(R.string.pairedlw);
        if (StringUtils.isEmpty(pairedLw) || "none".equals(pairedLw)) {
            ConfigResponse config = ConfigResponse.load(context);
            if (config != null
                    && config.pairedLW != null
                    && StringUtils.isNotEmpty(config.pairedLW.shortname)) {
                pairedLw = config.pairedLW.shortname;
            }
        }
        return pairedLw;
    }



    /**
     * Unlike getPairedLwShortname, this ignores the string resource and reads only the loaded
     * config, returning AppAttrib.EMPTY when there is no paired entry or its shortname is empty.
     */
    public static AppAttrib getPairedLW(Context context) {
        ConfigResponse config = ConfigResponse.load(context);
        if (config != null
                && config.pairedLW != null
                && StringUtils.isNotEmpty(config.pairedLW.shortname)) {
            return config.pairedLW;
        }
        return AppAttrib.EMPTY;
    }

    /**
     * The default SharedPreferences used by most accessors here; the Unity and multiprocess
     * accessors go to other stores instead.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


}
