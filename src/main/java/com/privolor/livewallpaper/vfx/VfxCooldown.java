/*
 * Decides when a touch effect may fire again: isReady is true once the timer set by startCooldown
 * and reduced by tick reaches zero, or once the point from setTouchPoint lies at least minDistance
 * from the point from setAnchorPoint. reset moves the anchor to infinity and zeroes the timer.
 */
package com.privolor.livewallpaper.vfx;

import android.graphics.PointF;

public class VfxCooldown {
    private final float minDistance;
    private final float cooldownSeconds;

    private PointF anchorPoint = new PointF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    private PointF touchPoint = new PointF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    private float remainingSeconds = 0f;

    /**
     * Public, non-final and mutable: every user of this one instance shares its timer and anchor.
     */
    public static VfxCooldown DEFAULT = builder().setCooldownSeconds(0.3f).setMinDistance(25f).build();

    private static float distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean hasMovedFarEnough() {
        // With only the anchor at infinity the distance is infinite, so the check passes; with
        // both points at infinity the difference is NaN and the check fails.
        float d = distance(touchPoint.x, touchPoint.y, anchorPoint.x, anchorPoint.y);
        return d >= minDistance;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isReady() {
        boolean cooldownDone = (remainingSeconds <= 0f);
        boolean farEnough = hasMovedFarEnough();
        return cooldownDone || farEnough;
    }

    public void reset() {
        // Field initializers run before the constructor calls reset, so this only guards a null
        // set elsewhere.
        if (anchorPoint == null) {
            anchorPoint = new PointF();
        }
        anchorPoint.x = Float.POSITIVE_INFINITY;
        anchorPoint.y = Float.POSITIVE_INFINITY;
        remainingSeconds = 0f;
    }

    public void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    public void setAnchorPoint(float x, float y) {
        anchorPoint.x = x;
        anchorPoint.y = y;
    }

    public void startCooldown() {
        // A setting of -1 becomes Float.MAX_VALUE, which frame-sized tick steps cannot reduce in
        // float precision.
        remainingSeconds = cooldownSeconds == -1 ? Float.MAX_VALUE : cooldownSeconds;
    }

    public void tick(float deltaSeconds) {
        if (remainingSeconds > 0f) {
            // May overshoot below zero, e.g. 0.3 - 0.5 = -0.2, which still counts as done.
            remainingSeconds -= deltaSeconds;
        }
    }

    private VfxCooldown(Builder builder) {
        cooldownSeconds = builder.cooldownSeconds;
        minDistance = builder.minDistance;

        reset();
    }

    public static final class Builder {
        /**
         * An infinite minimum means the distance test passes only when exactly one of the two
         * points is at infinity.
         */
        private float minDistance = Float.POSITIVE_INFINITY;
        private float cooldownSeconds = 0.3f;

        private Builder() {
        }

        public Builder setMinDistance(float val) {
            minDistance = val;
            return this;
        }

        public Builder setCooldownSeconds(float val) {
            cooldownSeconds = val;
            return this;
        }

        public VfxCooldown build() {
            return new VfxCooldown(this);
        }
    }
}
