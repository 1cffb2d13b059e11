/*
 * Wraps a Facebook AppLinkData in a mutable holder; of builds one with the field set.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import com.facebook.applinks.AppLinkData;

public class AppLinkHolder {

    public AppLinkData appLinkData;

    public static AppLinkHolder of(AppLinkData appLinkData) {
        AppLinkHolder h = new AppLinkHolder();
        h.appLinkData = appLinkData;
        return h;
    }
}
