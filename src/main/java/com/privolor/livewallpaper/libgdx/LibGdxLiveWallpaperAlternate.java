package com.privolor.livewallpaper.libgdx;

/**
 * The same wallpaper under a second component, so a new package can replace the running one.
 */
public class LibGdxLiveWallpaperAlternate extends LibGdxLiveWallpaper {

    @Override
    protected String pathKey() {
        // A key of its own, so this component keeps a path apart from the parent's.
        return "wallpaper_disk_path_alternate";
    }
}
