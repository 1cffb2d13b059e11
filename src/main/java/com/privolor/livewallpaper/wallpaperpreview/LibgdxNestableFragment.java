/*
 * Describes a fragment that streams touch events, takes touch and background particle effects, and
 * returns itself as a Fragment.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import androidx.fragment.app.Fragment;

import com.privolor.livewallpaper.vfx.VfxParticle;

import io.reactivex.Observable;

public interface LibgdxNestableFragment {
    Observable getTouchEventStream();
    void loadTouchParticle(VfxParticle particle);
    void loadBackgroundParticles(VfxParticle backgroundParticle);
    Fragment fragment();
}
