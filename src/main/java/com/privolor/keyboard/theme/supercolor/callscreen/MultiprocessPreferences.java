/*
 * Wraps SharedPreferences so that every read and every edit starts with a fresh
 * getSharedPreferences call in MODE_MULTI_PROCESS. The wrapper keeps only the application context
 * and the file name.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences that every process of the app reads alike: each read opens the file in
 * multi-process mode, so a value another process wrote is reloaded from disk.
 */
public class MultiprocessPreferences {

    public static MultiprocessSharedPreferences getDefaultSharedPreferences(Context context) {
        // The default file is the package name plus _multiprocess; for a package a.b that is
        // a.b_multiprocess.
        return getSharedPreferences(context, context.getPackageName() + "_multiprocess");
    }

    public static MultiprocessSharedPreferences getSharedPreferences(Context context, String name) {
        // Keeps the application context, so a wrapper held by a long-lived object does not hold an
        // activity.
        return new MultiprocessSharedPreferences(context.getApplicationContext(), name);
    }

    public static class MultiprocessSharedPreferences {
        private final Context context;
        private final String name;

        MultiprocessSharedPreferences(Context context, String name) {
            this.context = context;
            this.name = name;
        }

        @SuppressWarnings("deprecation")
        private SharedPreferences preferences() {
            // Asking again on every call, rather than caching the object, is what lets the
            // multi-process flag reload a file another process changed.
            return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }

        public String getString(String key, String defValue) {
            return preferences().getString(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences().getBoolean(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return preferences().getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return preferences().getLong(key, defValue);
        }

        /**
         * The editor writes to the same file; the caller still has to apply or commit it.
         */
        public SharedPreferences.Editor edit() {
            return preferences().edit();
        }
    }
}
