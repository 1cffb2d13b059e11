/*
 * Sends diagnostics both to logcat and to Crashlytics, so each event shows up locally and in crash
 * reports.
 */
package com.privolor.keyboard.theme.utils;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports to Crashlytics and to the log.
 */
public class FirebaseHelper {

    public static void logException(Throwable throwable) {
        Log.e("FirebaseHelper", "exception", throwable);
        // Recorded as a non-fatal report; the app keeps running.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    public static void setCustomKey(String key, String value) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
        // Kept as a "tag: message" breadcrumb that later Crashlytics reports carry.
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
    }
}
