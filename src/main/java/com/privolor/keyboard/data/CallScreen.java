package com.privolor.keyboard.data;

/**
 * A call-screen theme as the theme server lists it (Gson model).
 */
public class CallScreen {
    /**
     * Gson fills these fields by name, so each field name has to match the server's JSON key. A
     * key that is absent leaves its field null.
     */
    private String shortname;
    private String preview;
    private String previewVideo;

    public String getShortname() {
        return shortname;
    }

    public String getPreview() {
        return preview;
    }

    public String getPreviewVideo() {
        return previewVideo;
    }
}
