/*
 * Defines three fixed combinations of three boolean flags, labelled v0 to v2, and builds each one
 * once at class load. Each is built through a chained builder: setters store values on the builder
 * and return it, and build copies them into a new Split11. The class has no method that chooses
 * among the presets, so any choice happens outside it.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

/**
 * Contains all required configuration split flags
 */
public class Split11 {

    public static final Split11 VARIANT_V0 = Split11.builder()
            .setVariant("v0")
            .setFlagOne(false)
            .setFlagTwo(false)
            .setFlagThree(false)
            .build();

    /**
     * v1 and v2 both turn flagOne on and differ only in which of flagTwo and flagThree is on.
     */
    public static final Split11 VARIANT_V1 = Split11.builder()
            .setVariant("v1")
            .setFlagOne(true)
            .setFlagTwo(true)
            .setFlagThree(false)
            .build();

    public static final Split11 VARIANT_V2 = Split11.builder()
            .setVariant("v2")
            .setFlagOne(true)
            .setFlagTwo(false)
            .setFlagThree(true)
            .build();

    /**
     * String variant id
     */
    public String variant;

    public boolean flagOne;

    public boolean flagTwo;

    public boolean flagThree;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the builder's values, so a later setter call on that builder does not change an
     * instance it has already built.
     */
    private Split11(Builder builder) {
        variant = builder.variant;
        flagOne = builder.flagOne;
        flagTwo = builder.flagTwo;
        flagThree = builder.flagThree;
    }

    public static final class Builder {
        private String variant;
        private boolean flagOne;
        private boolean flagTwo;
        private boolean flagThree;

        public Split11 build() {
            return new Split11(this);
        }

        public Builder setFlagThree(boolean flagThree) {
            this.flagThree = flagThree;
            return this;
        }

        public Builder setFlagOne(boolean flagOne) {
            this.flagOne = flagOne;
            return this;
        }

        public Builder setFlagTwo(boolean flagTwo) {
            this.flagTwo = flagTwo;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        /**
         * Because this constructor is private, builder() is the only way to get a Builder; any
         * setter left uncalled leaves false or a null variant.
         */
        private Builder() {
        }
    }
}
