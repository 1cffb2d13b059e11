package com.privolor.livewallpaper.libgdx;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.privolor.livewallpaper.data.LiveWallpaperConfig;

/**
 * What every live-wallpaper package plays on: the package's folder and config, the touches the
 * wallpaper service hands on, and the frame and capture hooks its subclasses draw between.
 */
public class BaseAppListener implements ApplicationListener {

    protected final String path;
    protected final LiveWallpaperConfig config;
    protected final Context context;

    public BaseAppListener(String path, LiveWallpaperConfig config, Context context) {
        this.path = path;
        this.config = config;
        this.context = context;
    }

    @Override
    public void create() {
        Log.d("BaseAppListener", "create " + path);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render() {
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
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    protected void endRender() {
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
