package com.privolor.livewallpaper.reward;

import android.content.Context;

import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;

public class RewardSettings {

    /**
     * The time of the first call, stored then, so the daily rewards count from the first start.
     */
    public static long getFirstTimeMillis(Context context) {
        MultiprocessPreferences.MultiprocessSharedPreferences prefs = MultiprocessPreferences.getDefaultSharedPreferences(context);
        long first = prefs.getLong("key_pref_reward_first_time", 0);
        // 0 means nothing is stored yet. The first caller stores its own time, and every later
        // call returns that same value.
        if (first == 0) {
            first = System.currentTimeMillis();
            prefs.edit().putLong("key_pref_reward_first_time", first).commit();
        }
        return first;
    }
}
