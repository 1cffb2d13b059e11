package com.privolor.keyboard.theme.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utility {

    /**
     * URL-encodes a value (UTF-8), so it can stand in a query or a path.
     */
    public static String encode(String value) {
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
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }
        return count;
    }
}
