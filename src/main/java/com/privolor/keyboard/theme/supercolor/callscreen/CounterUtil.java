/*
 * Integer counter kept in named multiprocess preferences under a single key, starting at 0.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;

public class CounterUtil {

    private final MultiprocessPreferences.MultiprocessSharedPreferences prefs;

    public CounterUtil(Context context, String prefsName) {
        prefs = MultiprocessPreferences.getSharedPreferences(context, prefsName);
    }

    public int getCount() {
        return prefs.getInt("time_cooldown_expired_ms", 0);
    }

    /**
     * Reads, adds one and stores; e.g. a stored 2 is saved and returned as 3.
     */
    public int increment() {
        int curr = getCount();
        curr++;
        prefs.edit().putInt("time_cooldown_expired_ms", curr).apply();
        return curr;
    }

    public void reset() {
        prefs.edit().putInt("time_cooldown_expired_ms", 0).apply();
    }

}
