package com.privolor.keyboard.theme.supercolor.ads;

/**
 * What a native ad did to the user: OPEN when a click took them away from the app.
 */
public enum AdEvent {
    /**
     * The only value, so a switch over AdEvent needs no other case.
     */
    OPEN
}
