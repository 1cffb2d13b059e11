package com.privolor.livewallpaper.data;

import java.util.List;

/**
 * The server's effects, split into background and touch effects (Gson model).
 */
public class VfxServerConfig {
    public final List<VfxServerEffect> backgrounds;
    public final List<VfxServerEffect> touchEffects;

    /**
     * The lists are kept as passed, not copied, and a null list stays null.
     */
    public VfxServerConfig(List<VfxServerEffect> backgrounds, List<VfxServerEffect> touchEffects) {
        this.backgrounds = backgrounds;
        this.touchEffects = touchEffects;
    }
}
