/*
 * Describes one visual effect as a set of public, mutable fields filled in once by a nested
 * Builder, the only way to construct it since the constructor is private. NO_EFFECT is a shared
 * sentinel, and isNoEffect recognises it by identity because equals is not overridden, so a
 * separately built particle with identical values is not treated as no effect.
 */
package com.privolor.livewallpaper.vfx;

import com.privolor.keyboard.theme.supercolor.R;

public class VfxParticle {
    public String title;
    public int drawableRes;
    public String particlePath;
    public String secondaryPath;
    public String folderPath;
    public VfxCooldown cooldown;
    public boolean animated;
    public boolean repeating;
    public boolean shader;
    /**
     * Left null unless iconUrl is called; NO_EFFECT and the VfxLibrary effects never set it.
     */
    public String iconUrl;
    public boolean randomizeEmitters;
    public boolean emitInSequence;
    public boolean postProcessing;

    /**
     * Empty title, so findByTitle of an empty string returns this; it shares VfxCooldown.DEFAULT
     * with most library effects.
     */
    public static final VfxParticle NO_EFFECT = builder()
            .setTitle("")
            .setDrawableRes(R.drawable.ic_vfx_no_effect)
            .setParticlePath("")
            .setSecondaryPath("")
            .setFolderPath("")
            .setCooldown(VfxCooldown.DEFAULT)
            .setAnimated(false)
            .setRepeating(false)
            .setShader(false)
            .build();

    public static Builder builder() {
        return new Builder();
    }

    public boolean isNoEffect() {
        return VfxParticle.NO_EFFECT.equals(this);
    }

    /**
     * Copies each builder field at build time, so later setter calls on the same builder do not
     * alter this particle, though the cooldown object itself is shared, not copied.
     */
    private VfxParticle(Builder builder) {
        title = builder.title;
        drawableRes = builder.drawableRes;
        particlePath = builder.particlePath;
        secondaryPath = builder.secondaryPath;
        folderPath = builder.folderPath;
        cooldown = builder.cooldown;
        animated = builder.animated;
        repeating = builder.repeating;
        shader = builder.shader;
        iconUrl = builder.iconUrl;
        randomizeEmitters = builder.randomizeEmitters;
        emitInSequence = builder.emitInSequence;
        postProcessing = builder.postProcessing;
    }

    /**
     * Unset fields keep Java defaults: null strings and cooldown, 0 for drawableRes, false for the
     * flags.
     */
    public static final class Builder {
        private String title;
        private int drawableRes;
        private String particlePath;
        private String secondaryPath;
        private String folderPath;
        private VfxCooldown cooldown;
        private boolean animated;
        private boolean repeating;
        private boolean shader;
        private String iconUrl;
        private boolean randomizeEmitters;
        private boolean emitInSequence;
        private boolean postProcessing;

        /**
         * Private, so builders come only from VfxParticle.builder().
         */
        private Builder() {
        }

        /**
         * This and the next three setters are not called by any effect in VfxLibrary, so those
         * fields keep their defaults there.
         */
        public Builder iconUrl(String val) {
            iconUrl = val;
            return this;
        }

        /**
         * Each touch plays one emitter of the effect, chosen at random.
         */
        public Builder randomizeEmitters(boolean val) {
            randomizeEmitters = val;
            return this;
        }

        /**
         * Each touch plays the next emitter of the effect, in turn.
         */
        public Builder emitInSequence(boolean val) {
            emitInSequence = val;
            return this;
        }

        /**
         * The effect is drawn through the post-processing pass (blended additively).
         */
        public Builder postProcessing(boolean val) {
            postProcessing = val;
            return this;
        }

        public Builder setTitle(String val) {
            title = val;
            return this;
        }

        public Builder setDrawableRes(int val) {
            drawableRes = val;
            return this;
        }

        public Builder setParticlePath(String val) {
            particlePath = val;
            return this;
        }

        public Builder setSecondaryPath(String val) {
            secondaryPath = val;
            return this;
        }

        public Builder setFolderPath(String val) {
            folderPath = val;
            return this;
        }

        public Builder setCooldown(VfxCooldown val) {
            cooldown = val;
            return this;
        }

        public Builder setAnimated(boolean val) {
            animated = val;
            return this;
        }

        public Builder setRepeating(boolean val) {
            repeating = val;
            return this;
        }

        public Builder setShader(boolean val) {
            shader = val;
            return this;
        }

        /**
         * Each call creates a new particle, so one builder can produce several with the same
         * values.
         */
        public VfxParticle build() {
            return new VfxParticle(this);
        }
    }
}
