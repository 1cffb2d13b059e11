package com.privolor.keyboard.theme.supercolor;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.settings.DevSettings;

import java.io.IOException;

import java.lang.reflect.Field;

import themeserver.ThemeServer;

/**
 * Robolectric keeps static fields from one test to the next, while each test gets a new
 * application: this drops the ad loaders' singleton and starts the app again, as a new process
 * would.
 */
public final class FreshApp {

    /**
     * Clear the singleton before onCreate runs, so a later getInstance builds loaders for this
     * test's application instead of returning the previous test's one.
     */
    public static Context start() {
        try {
            Field instance = MainAdsLoader.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once rather than leaving the old loader
            // in place.
            throw new AssertionError(e);
        }
        WaveApp app = ApplicationProvider.getApplicationContext();
        app.onCreate();
        return app;
    }

    /**
     * Points the app at the stand-in theme server, so no call reaches a real host.
     */
    public static ThemeServer useThemeServer() {
        try {
            ThemeServer server = ThemeServer.shared();
            // Stored through DevSettings, so every later request in this test goes to the shared
            // ThemeServer's address.
            DevSettings.setServerUrl(ApplicationProvider.getApplicationContext(), server.url());
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
