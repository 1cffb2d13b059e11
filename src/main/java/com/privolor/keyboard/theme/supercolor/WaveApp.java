package com.privolor.keyboard.theme.supercolor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The application: keeps the process-wide instance that code without a Context reaches.
 */
public class WaveApp extends Application {

    private static WaveApp instance;

    public static WaveApp getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
