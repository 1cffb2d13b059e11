/*
 * Static helpers with no shared state: URL encoding, counting user-installed apps, opening a
 * maker's or the system's battery settings, whole-file UTF-8 reading and writing, and building a
 * theme's preview-video URL from the CDN base.
 */
package com.privolor.keyboard.theme.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.privolor.keyboard.theme.supercolor.settings.AppSettings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URLEncoder;

public class Utility {

    /**
     * URL-encodes a value (UTF-8), so it can stand in a query or a path.
     */
    public static String encode(String value) {
        // Every Java platform supports UTF-8, so the catch is not expected to run; it would return
        // the value unencoded. URLEncoder turns "a b&c" into "a+b%26c", with a space as '+'.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Apps the user installed, system apps left out.
     */
    public static int getInstalledAppsCount(Context context) {
        int count = 0;
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            // FLAG_SYSTEM also stays set on updated system apps, so those are not counted either.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Makers whose own battery manager stops background apps, with its screen.
     */
    private static ComponentName customBatterySettings() {
        // Build.MANUFACTURER is lower-cased first, so "Xiaomi" and "XIAOMI" both match; any other
        // maker gets null.
        switch (Build.MANUFACTURER.toLowerCase()) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "huawei":
                return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            default:
                return null;
        }
    }

    /**
     * True only for the three makers that customBatterySettings lists.
     */
    public static boolean hasCustomBatterySettings() {
        return customBatterySettings() != null;
    }

    public static void openCustomBatterySettings(Context context) {
        // NEW_TASK lets a non-activity context start the screen; if the maker's activity is absent
        // or not open to this app, the generic battery-optimization list opens instead.
        try {
            context.startActivity(new Intent().setComponent(customBatterySettings()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException | SecurityException e) {
            openBatteryOptimizationSettings(context);
        }
    }

    public static void openBatteryOptimizationSettings(Context context) {
        // Nothing is caught here, so a device with no handler for this settings action throws
        // ActivityNotFoundException to the caller.
        context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readTextFile(String path) {
        try {
            // Reads the whole file into memory at once; a missing or unreadable file, like any
            // IOException, gives null rather than an exception.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeTextFile(String path, String text) {
        try {
            // Creates the file or truncates an existing one; the parent folder must already exist,
            // or the IOException makes this return false.
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The preview video of a keyboard theme, on the CDN.
     */
    public static String getPreviewVideoUrl(Context context, String shortName) {
        // Plain concatenation, so the CDN base must end with a slash; for shortName "neon" the URL
        // ends in "previews/neon.mp4".
        return AppSettings.getCdnUrl(context) + "previews/" + shortName + ".mp4";
    }
}
