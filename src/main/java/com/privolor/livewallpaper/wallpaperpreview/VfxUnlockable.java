/*
 * Tracks locked effects in a preference store named vfx_unlockable, keyed as vfx_locked_ plus the
 * effect title. isLocked falls back to the effect's premium flag until unlock writes false for
 * that title, after which that key always reads unlocked.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.content.Context;

import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.livewallpaper.data.VfxServerEffect;
import com.privolor.livewallpaper.vfx.VfxLibrary;

public class VfxUnlockable {

    private static final String LOCKED_PREFIX = "vfx_locked_";
    private static final String MULTI_PREF_UNLOCKABLE = "vfx_unlockable";
    private static final String[] unlockableKeys = new String[]{
            VfxLibrary.snowBg.title,
            VfxLibrary.rainBg.title,
            VfxLibrary.starsBg.title,
            VfxLibrary.petalsBg.title,
            VfxLibrary.autumnBg.title,
            VfxLibrary.fireworksTouch.title,
            VfxLibrary.heartsTouch.title,
            VfxLibrary.explosionTouch.title,
            VfxLibrary.moneyTouch.title,
            VfxLibrary.petalsTouch.title,
            VfxLibrary.autumnTouch.title
    };

    public static boolean isLocked(Context context, VfxServerEffect effect) {
        // For a premium effect titled snow_bg with no stored key, this reads vfx_locked_snow_bg
        // and returns true; after unlock(context, "snow_bg") it returns false.
        return MultiprocessPreferences.getSharedPreferences(context, MULTI_PREF_UNLOCKABLE).getBoolean(LOCKED_PREFIX + effect.getTitle(), effect.isPremium());
    }

    public static void unlock(Context context, String title) {
        // The title must match effect.getTitle() exactly, or isLocked will read a different key;
        // apply writes in the background.
        MultiprocessPreferences.getSharedPreferences(context, MULTI_PREF_UNLOCKABLE).edit().putBoolean(LOCKED_PREFIX + title, false).apply();
    }
}
