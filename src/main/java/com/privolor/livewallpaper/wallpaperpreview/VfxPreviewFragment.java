/*
 * Shows the chosen effects in a libgdx view. The fragment's setters only store a particle and
 * raise a changed flag; on its next frame the render loop, on the GL thread, loads the effect. A
 * press on the view records a pending point, and the next frame turns that point into a touch
 * effect if the cooldown is ready. The background effect is placed at the top centre and started
 * once per load, while the touch effect restarts at each accepted press.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.privolor.livewallpaper.vfx.VfxCooldown;
import com.privolor.livewallpaper.vfx.VfxParticle;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * The libgdx preview of the effects: the background particles run continuously and the touch
 * particle starts where the user touches, as often as its cooldown allows.
 */
public class VfxPreviewFragment extends AndroidFragmentApplication implements LibgdxNestableFragment {

    /**
     * Every raw touch event of the view is published here for the host, not only presses.
     */
    private final PublishSubject<MotionEvent> touches = PublishSubject.create();
    private final Preview preview = new Preview();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initializeForView(preview);
        // Returning true consumes each event, so the view keeps getting the move and up events of
        // a gesture after its press.
        view.setOnTouchListener((v, event) -> {
            touches.onNext(event);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                preview.touch(event.getX(), event.getY());
            }
            return true;
        });
        return view;
    }

    @Override
    public Observable getTouchEventStream() {
        return touches;
    }

    @Override
    public void loadTouchParticle(VfxParticle particle) {
        // This only flags the change. The effect is loaded in render, where the GL context that
        // its textures need is current.
        preview.touchParticle = particle;
        preview.touchChanged = true;
    }

    @Override
    public void loadBackgroundParticles(VfxParticle backgroundParticle) {
        preview.backgroundParticle = backgroundParticle;
        preview.backgroundChanged = true;
    }

    @Override
    public Fragment fragment() {
        return this;
    }

    private static class Preview extends ApplicationAdapter {
        volatile VfxParticle touchParticle = VfxParticle.NO_EFFECT;
        volatile VfxParticle backgroundParticle = VfxParticle.NO_EFFECT;
        volatile boolean touchChanged;
        volatile boolean backgroundChanged;
        private SpriteBatch batch;
        private ParticleEffect background;
        private ParticleEffect touch;
        private VfxCooldown cooldown = VfxCooldown.DEFAULT;
        /**
         * A value of -1 means no press is pending. touch() sets a point, and render sets it back
         * to -1 once handled, so each press is acted on at most once.
         */
        private float touchX = -1;
        private float touchY;

        @Override
        public void create() {
            batch = new SpriteBatch();
        }

        /**
         * A built-in effect is an asset; a downloaded one lies under the files dir's downloads/.
         */
        private static ParticleEffect load(VfxParticle particle) {
            // NO_EFFECT and shader particles yield no ParticleEffect, so nothing is drawn for that
            // slot.
            if (particle.isNoEffect() || particle.shader) {
                return null;
            }
            FileHandle file = Gdx.files.internal(particle.particlePath);
            if (!file.exists()) {
                file = Gdx.files.local("downloads/" + particle.particlePath);
            }
            ParticleEffect effect = new ParticleEffect();
            effect.load(file, file.parent());
            return effect;
        }

        void touch(float x, float y) {
            touchX = x;
            // Android measures y from the top and libgdx from the bottom. On a 1920-pixel-high
            // surface, a press at y 100 becomes 1820. Before the graphics exist, the raw y is
            // kept.
            touchY = Gdx.graphics == null ? y : Gdx.graphics.getHeight() - y;
        }

        @Override
        public void render() {
            float delta = Gdx.graphics.getDeltaTime();
            if (backgroundChanged) {
                // The flag is cleared before the particle is read. A change that arrives during
                // the load sets the flag again and is loaded on the next frame.
                backgroundChanged = false;
                background = load(backgroundParticle);
                if (background != null) {
                    background.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight());
                    background.start();
                }
            }
            if (touchChanged) {
                touchChanged = false;
                touch = load(touchParticle);
                // A touch particle without its own cooldown uses the default one. The cooldown
                // restarts for each newly loaded effect.
                cooldown = touchParticle.cooldown == null ? VfxCooldown.DEFAULT : touchParticle.cooldown;
                cooldown.reset();
            }
            cooldown.tick(delta);
            if (touchX >= 0 && touch != null) {
                // The cooldown receives each pending press point before it is asked whether it is
                // ready. The anchor moves only when an effect actually starts, and a refused press
                // is dropped rather than retried.
                cooldown.setTouchPoint(touchX, touchY);
                if (cooldown.isReady()) {
                    touch.setPosition(touchX, touchY);
                    touch.reset();
                    cooldown.setAnchorPoint(touchX, touchY);
                    cooldown.startCooldown();
                }
                touchX = -1;
            }
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            batch.begin();
            if (background != null) {
                background.draw(batch, delta);
            }
            if (touch != null) {
                touch.draw(batch, delta);
            }
            batch.end();
        }

        @Override
        public void dispose() {
            batch.dispose();
        }
    }
}
