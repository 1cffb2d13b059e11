/*
 * Static accessors for call screen settings. Most values live in default SharedPreferences, while
 * the last incoming number and the after-call dialog flag go through MultiprocessPreferences.
 * setEnabled ties the enabled flag to side effects: enabling saves the flag, asks other related
 * apps to disable their caller, logs an event and starts PhoneCallService, while disabling saves
 * it and stops the service. Theme selection stores a shortname, and selectDefaultThemeIfEmpty
 * fills it from the paired config or a built-in fallback.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.data.PairedCallScreen;
import com.privolor.keyboard.theme.supercolor.helper.FirebaseEventsHelper;
import com.privolor.keyboard.theme.utils.StringUtils;

public class CallerSettings {

    /**
     * False until setAskDrawPermission stores true.
     */
    public static boolean isAskDrawPermission(Context appContext) {
        return PreferenceManager.getDefaultSharedPreferences(appContext)
                .getBoolean("key_pref_caller_ask_draw_permission", false);
    }

    public static String getActivationShortname(Context appContext) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefs.getString("key_pref_caller_activation_shortname", "");
    }

    public static String getSelectedTheme(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String selectedTheme = prefs.getString("key_pref_selected_caller_theme", "");
        if ("default".equals(selectedTheme)) {
            selectedTheme = "neonlinescallscreen";
        }
        return selectedTheme;
    }

    public static boolean isEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("key_pref_caller_enabled", false);
    }

    public static boolean isKeepRunning(Context context) {
        // always false
        return false;
    }

    public static String getLastIncomingNumber(Context context) {
        MultiprocessPreferences.MultiprocessSharedPreferences prefs = MultiprocessPreferences.getDefaultSharedPreferences(context);
        return prefs.getString("key_pref_caller_last_incoming_number", "");
    }

    public static void setLastIncomingNumber(Context context, String phoneNumber) {
        MultiprocessPreferences.MultiprocessSharedPreferences prefs = MultiprocessPreferences.getDefaultSharedPreferences(context);
        prefs.edit().putString("key_pref_caller_last_incoming_number", phoneNumber).apply();
    }

    public static void setShowAfterCallDialog(Context context, boolean enabled) {
        MultiprocessPreferences.MultiprocessSharedPreferences prefs = MultiprocessPreferences.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean("key_pref_show_after_call_dialog", enabled).apply();
    }

    public static void setAskDrawPermission(Context appContext, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean("key_pref_caller_ask_draw_permission", value)
                .apply();
    }

    public static void setActivationStartup(Context appContext, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                .putBoolean("key_pref_caller_activation_startup", value)
                .apply();
    }

    /**
     * When enabling while the old wallpaper is installed, the dialog is shown and nothing is saved
     * or started; disabling skips this check.
     */
    public static void setEnabled(Context context, boolean caller) {
        // make sure old wallpaper is not installed
        if (caller && CallerCheckOtherApps.isOldWallpaperInstalled(context)) {
            CallerCheckOtherApps.showOldVersionDialog(context);
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Saved before the side effects below, so the flag is stored even if a later step fails.
        prefs.edit().putBoolean("key_pref_caller_enabled", caller).apply();

        // isKeepRunning returns false, so disabling always stops the service.
        if (caller) {
            CallerCheckOtherApps.disableCallerFromOtherApps(context);
            FirebaseEventsHelper firebaseEventsHelper = new FirebaseEventsHelper(context);
            firebaseEventsHelper.logCallerAnimationEnabled();
            // run service to listen to phone call events
            PhoneCallService.start(context);
        } else if (!isKeepRunning(context)) {
            // stop service
            PhoneCallService.stop(context);
        }
    }

    /**
     * Any string is stored as given; an empty one later reads as no selection.
     */
    public static void setSelectedTheme(Context context, String shortname) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("key_pref_selected_caller_theme", shortname).apply();
    }

    /**
     * Selects the paired or the default call screen theme when none is selected.
     */
    public static void selectDefaultThemeIfEmpty(Context context) {
        // check current setting, select default only if nothing is selected, by default nothing is selected
        String selected = CallerSettings.getSelectedTheme(context);

        // prefer the paired call screen from the config
        ConfigResponse config = ConfigResponse.load(context);
        // config may be null; then only the fallback branch below can run.
        PairedCallScreen pairedCallScreen = config != null ? config.pairedCSA : null;

        boolean hasSelected = !StringUtils.isEmpty(selected);

        // The paired theme applies only when nothing is selected; e.g. selected "" with paired
        // "abc" stores "abc", while selected "xyz" keeps "xyz".
        if (pairedCallScreen != null && StringUtils.isNotEmpty(pairedCallScreen.shortname)
                && (selected == null || selected.isEmpty())
                && !pairedCallScreen.shortname.equals(selected)) {
            // prefer this theme as the default one
            setSelectedTheme(context, pairedCallScreen.shortname);
        } else {
            // Without a pairing, an empty selection falls back to the built-in theme; a stored
            // "default" already reads as that theme and counts as selected.
            if (hasSelected) {
                Log.d("CallerSettings", "selectCallScreenDefaultThemeIfEmpty - theme already set. Skipping.");
            } else {
                // backup, use this theme
                setSelectedTheme(context, "neonlinescallscreen");
            }
        }
    }

}
