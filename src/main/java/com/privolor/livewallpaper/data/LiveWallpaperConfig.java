package com.privolor.livewallpaper.data;

/**
 * A live-wallpaper or call-screen package's config.json (Gson model).
 */
public class LiveWallpaperConfig {
    public String bundleVersion;
    /**
     * "camera" for a wallpaper that shows the camera.
     */
    public String type;
    /**
     * Absent fields stay null or false, as every field does for an unreadable file.
     */
    public boolean premiumFeatures;
    /**
     * A call-screen package's video file, in the package's folder.
     */
    public String video;
}
