package com.privolor.livewallpaper.events;

/**
 * A package was downloaded and unpacked.
 */
public class NewThemeDownloaded {
    public final String shortName;

    public NewThemeDownloaded(String shortName) {
        this.shortName = shortName;
    }
}
