/*
 * Describes one unpacked live-wallpaper folder, reading its config.json once when built.
 */
package com.privolor.livewallpaper.data;

import java.io.File;

/**
 * A live wallpaper unpacked on disk: its folder is named after its package.
 */
public class LiveWallpaper {
    private static final String PACKAGE_PREFIX = "com.privolor.livewallpaper.";

    public final String packageName;
    public final String shortName;
    private final File dir;
    private final LiveWallpaperConfig config;

    LiveWallpaper(File dir) {
        this.dir = dir;
        packageName = dir.getName();
        // For "com.privolor.livewallpaper.neon" shortName is "neon"; a folder without that prefix
        // keeps its whole name.
        shortName = packageName.startsWith(PACKAGE_PREFIX) ? packageName.substring(PACKAGE_PREFIX.length()) : packageName;
        config = LiveWallpaperConfigReader.read(new File(dir, "config.json"));
    }

    public String getPath() {
        return dir.getAbsolutePath();
    }

    public boolean isTypeCamera() {
        // A missing or unreadable config leaves type null and premiumFeatures false, so both
        // checks are then false.
        return "camera".equals(config.type);
    }

    public boolean hasPremiumFeatures() {
        return config.premiumFeatures;
    }
}
