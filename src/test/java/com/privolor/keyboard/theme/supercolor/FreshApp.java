package com.privolor.keyboard.theme.supercolor;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: this drops the ad loaders' singleton and starts the app again, as a new process
 * would.
 */
public final class FreshApp {

    public static Context start() {
        try {
            Field instance = MainAdsLoader.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        WaveApp app = ApplicationProvider.getApplicationContext();
        app.onCreate();
        return app;
    }
}
