/*
 * Describes five presets, v0 to v4, each a set of four boolean flags, and a resolve step that
 * reads the string under the Remote Config key popup_exit_complex_3 from the default
 * FirebaseRemoteConfig instance and passes it to findByVariant. Because that lookup returns a
 * fixed preset, the fetched value has no effect on the result, and every caller of resolve gets
 * the same VARIANT_V3 object with all four flags on. All presets are built once at class load
 * through a chained builder.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Contains all required configuration split flags
 */
public class SplitPopupExit {

    /**
     * v0 is the only preset with every flag off.
     */
    public static final SplitPopupExit VARIANT_V0 = SplitPopupExit.builder()
            .setVariant("v0")
            .setFlagOne(false)
            .setFlagTwo(false)
            .setFlagThree(false)
            .setFlagFour(false)
            .build();

    public static final SplitPopupExit VARIANT_V1 = SplitPopupExit.builder()
            .setVariant("v1")
            .setFlagOne(true)
            .setFlagTwo(true)
            .setFlagThree(true)
            .setFlagFour(false)
            .build();

    /**
     * v2 equals v1 except that flagOne is off, and v4 stands in the same relation to v3; flagTwo
     * and flagThree are on in every preset except v0.
     */
    public static final SplitPopupExit VARIANT_V2 = SplitPopupExit.builder()
            .setVariant("v2")
            .setFlagOne(false)
            .setFlagTwo(true)
            .setFlagThree(true)
            .setFlagFour(false)
            .build();

    public static final SplitPopupExit VARIANT_V3 = SplitPopupExit.builder()
            .setVariant("v3")
            .setFlagOne(true)
            .setFlagTwo(true)
            .setFlagThree(true)
            .setFlagFour(true)
            .build();

    public static final SplitPopupExit VARIANT_V4 = SplitPopupExit.builder()
            .setVariant("v4")
            .setFlagOne(false)
            .setFlagTwo(true)
            .setFlagThree(true)
            .setFlagFour(true)
            .build();


    /**
     * String variant id as defined in Firebase console
     */
    public String variant;

    public boolean flagOne;

    public boolean flagTwo;

    public boolean flagThree;

    public boolean flagFour;

    /**
     * Resolve variant value by getting remote value from Remote Config
     * Internally used default instance of {@link FirebaseRemoteConfig}
     *
     * @return {@link SplitPopupExit} for the current variant
     */
    public static SplitPopupExit resolve() {
        // The remote lookup runs on every call to resolve, even though its result does not decide
        // which preset comes back.
        String configVariant = FirebaseRemoteConfig.getInstance().getString("popup_exit_complex_3");

        return findByVariant(configVariant);
    }

    /**
     * The variant string is currently ignored; always returns {@link #VARIANT_V3}
     *
     * @param configVariant Variant in string
     * @return {@link SplitPopupExit} fixed variant
     */
    private static SplitPopupExit findByVariant(String configVariant) {
        // The same shared instance is returned each time, not a copy.
        return VARIANT_V3;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies each builder value into the matching public field.
     */
    private SplitPopupExit(Builder builder) {
        variant = builder.variant;
        flagOne = builder.flagOne;
        flagTwo = builder.flagTwo;
        flagThree = builder.flagThree;
        flagFour = builder.flagFour;
    }

    /**
     * Setters may be called in any order, and each returns this for chaining; a flag that is never
     * set stays false.
     */
    public static final class Builder {
        private String variant;
        private boolean flagOne;
        private boolean flagTwo;
        private boolean flagThree;
        private boolean flagFour;

        public SplitPopupExit build() {
            return new SplitPopupExit(this);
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

        public Builder setFlagOne(boolean flagOne) {
            this.flagOne = flagOne;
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
