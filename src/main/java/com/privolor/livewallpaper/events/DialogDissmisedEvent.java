package com.privolor.livewallpaper.events;

/**
 * A download sheet closed: whether its package finished downloading, and which.
 */
public class DialogDissmisedEvent {
    public final boolean downloadFinished;
    public final String shortName;

    public DialogDissmisedEvent(boolean downloadFinished, String shortName) {
        this.downloadFinished = downloadFinished;
        this.shortName = shortName;
    }
}
