/*
 * Static helpers for package-name variants and for premium-app display data. The display data is
 * read from the loaded ConfigResponse, with fixed fallbacks. A further helper checks the installed
 * keyboard app's version against a minimum.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.utils.Constants;
import com.privolor.keyboard.theme.utils.Utility;

public class ThemeUtils {


    private static String tag = "ThemeUtils";

    public static String getPackageName() {
        return "christmas.wallpaper.keyboard.cute.snowman";
    }

    public static String getEncodedPackageName() {
        return Utility.encode("christmas.wallpaper.keyboard.cute.snowman");
    }

    public static String getUnderscoredPackageName() {
        // replaceAll takes a regex, so the dot is escaped to match only literal dots.
        return getEncodedPackageName().replaceAll("\\.", "_");
    }

    public static String getPremiumPreview(Context context) {
        ConfigResponse config = ConfigResponse.load(context);

        // Each link of the chain is checked, so a missing config, a missing premium app or a blank
        // preview all yield "".
        if (config != null && config.getPremiumApp() != null && !TextUtils.isEmpty(config.getPremiumApp().getPreview()))
            return config.getPremiumApp().getPreview();
        else
            return "";
    }

    public static String getPremiumPreviewVideo(Context context) {
        ConfigResponse config = ConfigResponse.load(context);

        // Uses the same checks as getPremiumPreview, but the fallback is a fixed video URL instead
        // of "".
        if (config != null && config.getPremiumApp() != null && !TextUtils.isEmpty(config.getPremiumApp().getPreviewVideo()))
            return config.getPremiumApp().getPreviewVideo();
        else
            return "https://cdn.example/api/sys-files/6262aaa9cbdfc_downloadPremiumapp_promo_video.mp4";
    }

    public static String getDefaultPackageName() {
        return getEncodedPackageName();
    }

    public static boolean isKeyboardVersionOutdated(Context context) {
        AppVersion version = null;
        try {
            // Throws NameNotFoundException when the keyboard package is not installed, which
            // leaves version null.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(Constants.KEYBOARD_PACKAGE_NAME, 0);
            version = new AppVersion(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(tag, "isKeyboardVersionBelowMinimum", e);
        }

        // A keyboard that is not installed counts as not outdated.
        if (version == null) {
            return false;
        }

        // For example, an installed "1.62" has patch -1 and is older than 1.62.6, so this returns
        // true; an unparseable name compares equal, so this returns false.
        return version.isOlderThan(new AppVersion("1.62.6"));
    }


    public static String getPremiumTitle(Context context) {

        ConfigResponse config = ConfigResponse.load(context);
        if (!config.isEmpty())
            return config.getPremiumApp().getTitle();
        else
            return null;


    }

    public static String getPremiumUrl(Context context) {


        ConfigResponse config = ConfigResponse.load(context);
        try {
            // Any exception while reading the URL, such as a null config or premium app, returns
            // the fixed store URL below instead.
            return config.getPremiumApp().getUrl();
        } catch (Exception e) {

            return "https://play.google.com/store/apps/details?id=com.example.livewallpaper";

        }

    }

}
