package com.privolor.keyboard.theme.utils;

public class Constants {

    /**
     * The keyboard app that applies this theme.
     */
    public static final String KEYBOARD_PACKAGE_NAME = "com.privolor.keyboard";
}
