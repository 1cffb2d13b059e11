/*
 * Defines three presets, v0 to v2, each made of four boolean flags, built once at class load
 * through a chained builder. resolve reads no remote value or other input, so every caller gets
 * the v2 preset, which has isTestDevice and flagFour on.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

/**
 * Contains all required configuration split flags
 */
public class SplitWTA {

    /**
     * v0 has every flag off.
     */
    public static final SplitWTA VARIANT_V0 = SplitWTA.builder()
            .setVariant("v0")
            .setTestDevice(false)
            .setFlagTwo(false)
            .setFlagThree(false)
            .setFlagFour(false)
            .build();

    /**
     * v1 turns on only isTestDevice.
     */
    public static final SplitWTA VARIANT_V1 = SplitWTA.builder()
            .setVariant("v1")
            .setTestDevice(true)
            .setFlagTwo(false)
            .setFlagThree(false)
            .setFlagFour(false)
            .build();

    /**
     * v2 is v1 plus flagFour; flagTwo and flagThree are false in all three presets.
     */
    public static final SplitWTA VARIANT_V2 = SplitWTA.builder()
            .setVariant("v2")
            .setTestDevice(true)
            .setFlagTwo(false)
            .setFlagThree(false)
            .setFlagFour(true)
            .build();


    /**
     * String variant id
     */
    public String variant;

    public boolean isTestDevice;

    public boolean flagTwo;

    public boolean flagThree;

    public boolean flagFour;

    /**
     * Returns the active variant, which is fixed to {@link #VARIANT_V2}
     *
     * @return {@link SplitWTA} current variant
     */
    public static SplitWTA resolve() {
        // The same shared instance is returned on every call, so an identity comparison with
        // VARIANT_V2 holds.
        return VARIANT_V2;
    }

    public static Builder builder() {
        return new Builder();
    }

    private SplitWTA(Builder builder) {
        variant = builder.variant;
        isTestDevice = builder.isTestDevice;
        flagTwo = builder.flagTwo;
        flagThree = builder.flagThree;
        flagFour = builder.flagFour;
    }

    /**
     * isTestDevice is filled by setTestDevice, the one setter whose name differs from its field;
     * unset flags stay false and an unset variant stays null.
     */
    public static final class Builder {
        private String variant;
        private boolean isTestDevice;
        private boolean flagTwo;
        private boolean flagThree;
        private boolean flagFour;

        public SplitWTA build() {
            return new SplitWTA(this);
        }

        public Builder setTestDevice(boolean isTestDevice) {
            this.isTestDevice = isTestDevice;
            return this;
        }

        public Builder setFlagFour(boolean flagFour) {
            this.flagFour = flagFour;
            return this;
        }

        public Builder setFlagThree(boolean flagThree) {
            this.flagThree = flagThree;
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

        private Builder() {
        }
    }
}
