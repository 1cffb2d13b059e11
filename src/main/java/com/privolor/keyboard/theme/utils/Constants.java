package com.privolor.keyboard.theme.utils;

public class Constants {

    /**
     * The keyboard app that applies this theme.
     */
    public static final String KEYBOARD_PACKAGE_NAME = "com.privolor.keyboard";

    /**
     * The standalone live-wallpaper app; its old versions run a call screen of their own.
     */
    /**
     * A store page, for a package name appended to it.
     */
    public static final String MARKET_DETAILS_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * The store page of com.privolor.keyboard, built from the two constants above.
     */
    public static final String KEYBOARD_DOWNLOAD_URL = MARKET_DETAILS_URL + KEYBOARD_PACKAGE_NAME;

    public static final String WALLPAPER_PACKAGE = "com.privolor.livewallpaper";
}
