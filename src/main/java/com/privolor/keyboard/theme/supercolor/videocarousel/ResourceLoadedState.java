package com.privolor.keyboard.theme.supercolor.videocarousel;

/**
 * Whether an item's preview image loaded.
 */
public enum ResourceLoadedState {
    /**
     * The two outcomes of a preview load.
     */
    Loaded, Error
}
