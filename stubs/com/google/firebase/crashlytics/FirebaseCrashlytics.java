package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * Stand-in for Firebase Crashlytics, which is not served here: reports go to the log only.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "recorded", throwable);
    }

    public void setCustomKey(String key, String value) {
        Log.d("Crashlytics", key + " = " + value);
    }

    public void log(String message) {
        Log.d("Crashlytics", message);
    }
}
