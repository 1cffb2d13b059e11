/*
 * Keeps a single counter in a private preferences file. Each onAppStart adds one, and
 * isFirstSession stays true while the count is 0 or 1, meaning before any start is recorded and
 * during the first.
 */
package com.privolor.keyboard.theme.supercolor.helper.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the app's starts, so the first session can be told apart.
 */
public class SessionStats {

    private static final String KEY_SESSIONS = "key_pref_session_count";

    public static void onAppStart(Context context) {
        SharedPreferences prefs = preferences(context);
        // A missing count reads as 0, so the first start stores 1. Reading and writing are two
        // separate steps.
        prefs.edit().putInt(KEY_SESSIONS, prefs.getInt(KEY_SESSIONS, 0) + 1).apply();
    }

    public static boolean isFirstSession(Context context) {
        return preferences(context).getInt(KEY_SESSIONS, 0) <= 1;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("session_stats", Context.MODE_PRIVATE);
    }
}
