package com.google.android.play.core.splitcompat;

import android.content.Context;

/**
 * Stand-in for Play Core's SplitCompat, which is not served here. The app ships as one apk with no
 * feature splits, so there is nothing to install into an activity.
 */
public class SplitCompat {

    public static boolean installActivity(Context context) {
        // Always true and installs nothing, unlike SplitCompat.
        return true;
    }
}
