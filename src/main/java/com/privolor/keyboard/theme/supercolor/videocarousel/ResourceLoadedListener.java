/*
 * Callback that reports a resource load state for an index.
 */
package com.privolor.keyboard.theme.supercolor.videocarousel;

public interface ResourceLoadedListener {
    void onResourceLoaded(int index, ResourceLoadedState state);
}
