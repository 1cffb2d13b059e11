/*
 * Scans the downloadedThemes/ folder and publishes one LiveWallpaper per subfolder to AppManager.
 * setContext must run before fetchInstalledApps, which needs the context to find the folder.
 */
package com.privolor.livewallpaper.data;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the live wallpapers unpacked under downloadedThemes/ and hands them to AppManager.
 */
public class InstalledAppRepository {
    private static final InstalledAppRepository INSTANCE = new InstalledAppRepository();

    private Context context;

    public static InstalledAppRepository get() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Only the application context is kept, so no activity is held past its life.
        this.context = context.getApplicationContext();
    }

    public void fetchInstalledApps(String reason) {
        Map<String, LiveWallpaper> found = new HashMap<>();
        // Only subfolders count; listFiles gives null when the folder is missing, which leaves the
        // map empty.
        File[] dirs = AppDiskManagerBase.getAppsDir(context, "downloadedThemes/").listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                LiveWallpaper wallpaper = new LiveWallpaper(dir);
                found.put(wallpaper.packageName, wallpaper);
            }
        }
        Log.d("InstalledAppRepository", "fetchInstalledApps " + reason + ": " + found.keySet());
        // Replaces AppManager's whole map, so folders deleted since the last scan drop out.
        AppManager.getInstance(context).setApps(found);
    }
}
