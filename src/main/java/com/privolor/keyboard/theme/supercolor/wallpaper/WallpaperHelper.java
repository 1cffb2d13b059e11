/*
 * Static helpers for live-wallpaper packages. One uses reflection to check that the libgdx
 * wallpaper module is present, one checks disk for a package's unpacked resources, and one opens
 * the system live-wallpaper chooser. launchDiskWallpaper requires the module check to pass. It
 * then stores the wallpaper's short name and path through WallpaperPlaybackManager before starting
 * the chooser.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.livewallpaper.WallpaperPlaybackManager;
import com.privolor.livewallpaper.data.AppDiskManager;
import com.privolor.livewallpaper.data.LiveWallpaper;

public class WallpaperHelper {

    /**
     * Returns true when the class loads. A ClassNotFoundException or any other exception gives
     * false, and only the other exceptions are reported to FirebaseHelper.
     */
    public static boolean isLibgdxModuleInstalled() {
        boolean exist = true;
        try {
            Class clazz = Class.forName("com.privolor.livewallpaper.libgdx.LibGdxLiveWallpaper");
            if (clazz != null) {
                return true;
            }
        } catch (ClassNotFoundException e) {
            exist = false;
            Log.e("WallpaperHelper", "isLibgdxModuleInstalled - ClassNotFoundException", e);
        } catch (Exception exception) {
            exist = false;
            Log.e("WallpaperHelper", "isLibgdxModuleInstalled", exception);
            FirebaseHelper.logException(exception);
        }

        return exist;
    }

    /**
     * A null or empty shortName gives false without touching the disk. Otherwise both the prefixed
     * package name and the short name are passed to AppDiskManager.
     */
    public static boolean hasAppResources(Context context, String shortName) {
        if (StringUtils.isEmpty(shortName)) return false;

        String appPackageName = "com.privolor.livewallpaper." + shortName;
        return AppDiskManager.appResourcesExist(context, appPackageName, shortName);
    }

    /**
     * Launches Live wallpaper chooser so the user can apply a live wallpaper
     */
    public static void launchDiskWallpaper(Activity activity, LiveWallpaper liveWallpaper) {
        // avoid ClassNotFound
        if (!isLibgdxModuleInstalled()) {
            Log.w("WallpaperHelper", "onLaunchDiskWallpaper - Libgdx is missing or an error occurred. Skipping");
            Toast.makeText(activity, "Wallpaper module missing. Please restart and try again.", Toast.LENGTH_LONG).show();
            return;
        }

        Log.d("WallpaperHelper", "onLaunchDiskWallpaper");
        String path = liveWallpaper.getPath();
        // The short name is stored in both branches; only the key for the path differs.
        WallpaperPlaybackManager.putString(activity, "wallpaper_shortname", liveWallpaper.shortName);
        // shouldUseAlternate chooses between two wallpaper components, each with its own path key
        // and its own activity-result request code (4321 or 1234).
        if (WallpaperPlaybackManager.shouldUseAlternate(activity)) {
            Log.d("WallpaperHelper", "launching LibGdxLiveWallpaperAlternate ");
            WallpaperPlaybackManager.putString(activity, "wallpaper_disk_path_alternate", path);
            // ACTION_CHANGE_LIVE_WALLPAPER with the component extra opens the system preview for
            // that specific wallpaper.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, "com.privolor.livewallpaper.libgdx.LibGdxLiveWallpaperAlternate"));
            try {
                activity.startActivityForResult(intent, 4321);
            } catch (ActivityNotFoundException exception) {
                FirebaseHelper.logException(exception);
                Toast.makeText(activity, "Live wallpaper not supported", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.d("WallpaperHelper", "launching LibGdxLiveWallpaper ");
            WallpaperPlaybackManager.putString(activity, "wallpaper_disk_path", path);
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, "com.privolor.livewallpaper.libgdx.LibGdxLiveWallpaper"));
            try {
                activity.startActivityForResult(intent, 1234);
            } catch (ActivityNotFoundException exception) {
                FirebaseHelper.logException(exception);
                Toast.makeText(activity, "Live wallpaper not supported", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
