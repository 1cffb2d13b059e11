/*
 * Holds one language's title and subtitle, which Gson fills through the private fields. The class
 * has only getters, so other code can read the values but not change them.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications.model;

import java.io.Serializable;

/**
 * A notification's text in one language (Gson model).
 */
public class TextContent implements Serializable {
    private String language;
    private String title;
    private String subtitle;

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
