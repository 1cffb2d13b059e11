/*
 * Turns a package's config.json into a LiveWallpaperConfig and never returns null.
 */
package com.privolor.livewallpaper.data;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class LiveWallpaperConfigReader {

    /**
     * The config in the file; an empty config when it is missing or unreadable.
     */
    public static LiveWallpaperConfig read(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            LiveWallpaperConfig config = new Gson().fromJson(reader, LiveWallpaperConfig.class);
            // Gson gives null for an empty file, which also becomes an empty config.
            return config == null ? new LiveWallpaperConfig() : config;
        } catch (Exception e) {
            Log.w("LiveWallpaperConfigReader", "read " + file, e);
            return new LiveWallpaperConfig();
        }
    }
}
