/*
 * Holds four presets, v0 to v3, that carry nothing but their variant string, each created through
 * the builder when the class loads.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

/**
 * Contains all required configuration split flags
 */
public class Split35NativeLayouts {

    public static final Split35NativeLayouts VARIANT_V0 = Split35NativeLayouts.builder()
            .setVariant("v0")
            .build();

    public static final Split35NativeLayouts VARIANT_V1 = Split35NativeLayouts.builder()
            .setVariant("v1")
            .build();

    public static final Split35NativeLayouts VARIANT_V2 = Split35NativeLayouts.builder()
            .setVariant("v2")
            .build();

    public static final Split35NativeLayouts VARIANT_V3 = Split35NativeLayouts.builder()
            .setVariant("v3")
            .build();


    /**
     * String variant id
     */
    public String variant;


    public static Builder builder() {
        return new Builder();
    }

    /**
     * Only the variant is copied, since it is the sole value the builder holds.
     */
    private Split35NativeLayouts(Builder builder) {
        variant = builder.variant;
    }

    public static final class Builder {
        private String variant;

        public Split35NativeLayouts build() {
            return new Split35NativeLayouts(this);
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        /**
         * Because this is private, instances come only through builder(); a Builder whose
         * setVariant was never called builds an instance with a null variant.
         */
        private Builder() {
        }
    }
}
