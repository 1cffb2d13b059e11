package com.privolor.livewallpaper.libgdx;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.privolor.livewallpaper.data.LiveWallpaperConfig;

import java.io.File;

/**
 * What every live-wallpaper package plays on: the package's folder and config, the touches the
 * wallpaper service hands on, and the frame and capture hooks its subclasses draw between.
 * <p>
 * Stand-in: a non-camera package is a scene for the Unity wallpaper engine, which is not part of
 * this build. For such a package this listener only clears the screen to one solid colour taken
 * from the package's folder name, so that two applied wallpapers can be told apart.
 */
public class BaseAppListener implements ApplicationListener {

    protected final String path;
    protected final LiveWallpaperConfig config;
    protected final Context context;
    private final Color packageColour;

    public BaseAppListener(String path, LiveWallpaperConfig config, Context context) {
        this.path = path;
        this.config = config;
        this.context = context;
        // Hue comes from the low 8 bits of the folder name's hash, in 256 steps over 0-360. For
        // example, byte 128 gives hue 180.7.
        packageColour = new Color().fromHsv((new File(path).getName().hashCode() & 0xff) / 255f * 360f, 0.6f, 0.85f);
    }

    @Override
    public void create() {
        Log.d("BaseAppListener", "create " + path);
    }

    @Override
    public void resize(int width, int height) {
    }

    /**
     * A camera package has drawn its frame already and keeps it; any other is the engine
     * stand-in's solid colour.
     */
    @Override
    public void render() {
        if (!"camera".equals(config.type)) {
            Gdx.gl.glClearColor(packageColour.r, packageColour.g, packageColour.b, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }

    /**
     * A touch on the wallpaper, as the wallpaper engine receives it.
     */
    public void onTouchEvent(MotionEvent event) {
    }

    /**
     * Starts a frame's drawing: blending on, for the package's translucent layers.
     */
    protected void beginRender() {
        Gdx.gl.glEnable(GL20.GL_BLEND);
        // result = src * alpha + dst * (1 - alpha). For example, alpha 0.25 keeps 75% of what lies
        // below.
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    protected void endRender() {
        // Must pair with beginRender, or blending stays on into the next frame.
        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * A screenshot of the wallpaper was asked for; it is taken after the next frame.
     */
    protected void onCaptureRequested() {
        Log.d("BaseAppListener", "capture requested");
    }

    protected void onCaptureFinished() {
        Log.d("BaseAppListener", "capture finished");
    }
}
