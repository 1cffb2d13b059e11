package com.privolor.keyboard.theme.supercolor.ads;

/**
 * The states an ad goes through, as the loaders publish them.
 */
public enum AdStatus {
    /**
     * Declaration order fixes ordinal() and values(), so reordering changes both.
     */
    CREATED, LOADING, READY, ERROR, OPENED, IMPRESSION, CLICK, CLOSED
}
