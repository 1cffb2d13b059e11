package com.privolor.keyboard.data;

/**
 * A keyboard theme as the theme server lists it (Gson model).
 */
public class ThemeAttrib {
    public String shortname;
    public String previewImage;
    public String previewVideo;
    public String coverImage;
    /**
     * Gson leaves a boolean false when its key is absent from the JSON.
     */
    public boolean isPaired;
    public boolean isAd;
}
