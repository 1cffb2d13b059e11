package com.privolor.keyboard.theme.utils;

public class Constants {

    /**
     * The keyboard app that applies this theme.
     */
    public static final String KEYBOARD_PACKAGE_NAME = "com.privolor.keyboard";

    /**
     * The standalone live-wallpaper app; its old versions run a call screen of their own.
     */
    public static final String WALLPAPER_PACKAGE = "com.privolor.livewallpaper";
}
