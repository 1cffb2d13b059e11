package com.privolor.livewallpaper.libgdx;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.livewallpaper.data.LiveWallpaperConfig;
import com.privolor.livewallpaper.data.LiveWallpaperConfigReader;

import java.io.File;

/**
 * The live wallpaper: plays the package that WallpaperHelper stored for it, on libgdx, with the
 * camera listener for a camera package. Touches on the wallpaper reach the listener.
 */
public class LibGdxLiveWallpaper extends AndroidLiveWallpaperService {

    private BaseAppListener listener;

    /**
     * The key under which WallpaperHelper stores this service's package folder.
     */
    protected String pathKey() {
        // A subclass overriding this reads its package folder from its own key.
        return "wallpaper_disk_path";
    }

    /**
     * The listener for the package at path: the camera listener for a camera package.
     */
    static BaseAppListener createListener(Context context, String path) {
        // A missing or empty path reads as an empty config, giving a BaseAppListener.
        LiveWallpaperConfig config = LiveWallpaperConfigReader.read(new File(path, "config.json"));
        if ("camera".equals(config.type)) {
            return new CameraAppListener(path, config, context);
        }
        return new BaseAppListener(path, config, context);
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        // "" until WallpaperHelper stored a folder; the listener then plays with an empty config.
        String path = MultiprocessPreferences.getSharedPreferences(this, "wallpaper_playback").getString(pathKey(), "");
        listener = createListener(this, path);
        initialize(listener, new AndroidApplicationConfiguration());
    }

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new AndroidWallpaperEngine() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                // super keeps libgdx's own input handling; the listener gets the same event
                // afterwards.
                super.onTouchEvent(event);
                // Null until onCreateApplication has run.
                if (listener != null) {
                    listener.onTouchEvent(event);
                }
            }
        };
    }
}
