/*
 * Wraps a loaded AdMob native ad, together with whether it should be shown in a custom layout. It
 * can only be made through newBuilder, set and build, since the constructor and the builder's
 * constructor are private. isSuccess is overridden to return true, which separates this kind from
 * the error result.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdResultAdmobUnified extends NativeAdResult {
    public final NativeAd nativeAd;
    public final boolean useCustomLayout;
    /**
     * The builder does not set it, so it stays 0 until a caller assigns it.
     */
    public long timestampMillis;

    @Override
    public boolean isSuccess() {
        return true;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private NativeAdResultAdmobUnified(Builder builder) {
        nativeAd = builder.nativeAd;
        useCustomLayout = builder.useCustomLayout;
    }

    /**
     * Builder class for {@link NativeAdResultAdmobUnified}
     */
    public static final class Builder {
        private NativeAd nativeAd;
        private boolean useCustomLayout;

        /**
         * Sets both values in one call. Calling it again replaces both, and the last call wins.
         */
        public Builder set(boolean useCustomLayout, NativeAd nativeAd) {
            this.useCustomLayout = useCustomLayout;
            this.nativeAd = nativeAd;
            return this;
        }

        public NativeAdResultAdmobUnified build() {
            return new NativeAdResultAdmobUnified(this);
        }

        private Builder() {
        }
    }
}
