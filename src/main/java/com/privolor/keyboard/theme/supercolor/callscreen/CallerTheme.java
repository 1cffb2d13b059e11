/*
 * Plain data holder for a caller theme with package-private fields and a readable toString.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

public class CallerTheme {

    String id;
    String shortname;
    String preview;
    String previewVideo;
    boolean isAd;
    boolean isDefault;


    /**
     * Null fields print as "null".
     */
    @Override
    public String toString() {
        return ("id " + id + " shortname " + shortname
                + " preview " + preview
                + " preview_video " + previewVideo
                + " isAd " + isAd
                + " isDefault " + isDefault);
    }
}
