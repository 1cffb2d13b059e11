package com.privolor.livewallpaper.data;

/**
 * A live-wallpaper package's config.json (Gson model).
 */
public class LiveWallpaperConfig {
    public String bundleVersion;
    /**
     * "camera" for a wallpaper that shows the camera.
     */
    public String type;
    public boolean premiumFeatures;
}
