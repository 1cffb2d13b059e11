package com.privolor.livewallpaper;

import android.content.Context;

import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;

/**
 * What the wallpaper services play, kept where their process reads it.
 */
public class WallpaperPlaybackManager {

    public static void putString(Context context, String key, String value) {
        // commit() rather than apply(): the write is done when this returns, before the wallpaper
        // process reads it.
        MultiprocessPreferences.getSharedPreferences(context, "wallpaper_playback").edit().putString(key, value).commit();
    }

    /**
     * Records the service the wallpaper chooser applied: LibGdxLiveWallpaper, or the alternate.
     */
    public static void setApplied(Context context, boolean alternate) {
        putString(context, "wallpaper_applied_service", alternate ? "alternate" : "default");
    }

    /**
     * True once the chooser applied one of this app's wallpaper services.
     */
    public static boolean isApplied(Context context) {
        return !applied(context).isEmpty();
    }

    /**
     * True while the default wallpaper service is the applied wallpaper: the chooser then gets the
     * alternate service, so the new package starts instead of the running one.
     */
    public static boolean shouldUseAlternate(Context context) {
        return "default".equals(applied(context));
    }

    private static String applied(Context context) {
        // "" means nothing was applied yet. isApplied and shouldUseAlternate both read it that
        // way.
        return MultiprocessPreferences.getSharedPreferences(context, "wallpaper_playback").getString("wallpaper_applied_service", "");
    }
}
