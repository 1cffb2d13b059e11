/*
 * Holds the display state of one effect tile in the list, together with the server effect it
 * stands for.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import com.privolor.livewallpaper.data.VfxServerEffect;

public class VfxItem {
    boolean noEffect;
    String iconUrl;
    boolean imageHidden;

    boolean selected;
    boolean locked;
    boolean collapsed;
    boolean loading; // Shows the progress view
    public VfxServerEffect effect;
}
