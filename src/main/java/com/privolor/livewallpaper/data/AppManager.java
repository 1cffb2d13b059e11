/*
 * Holds one process-wide map of unpacked live wallpapers by package name; InstalledAppRepository
 * replaces it wholesale and callers look entries up.
 */
package com.privolor.livewallpaper.data;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live wallpapers known to the app, by package name, as InstalledAppRepository finds them.
 */
public class AppManager {
    private static AppManager instance;

    private final Map<String, LiveWallpaper> apps = new ConcurrentHashMap<>();

    /**
     * Created lazily under the class lock; the context argument is not used.
     */
    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public LiveWallpaper getAppByPackageName(String packageName) {
        // ConcurrentHashMap throws on a null key, hence the guard.
        return packageName == null ? null : apps.get(packageName);
    }

    void setApps(Map<String, LiveWallpaper> found) {
        apps.clear();
        apps.putAll(found);
    }
}
