/*
 * Maps the string stored under the Remote Config key experimentPremiumAppScreen to one of two
 * presets: v0, with enabled true, or v1, with enabled false. resolve reads the value from the
 * default FirebaseRemoteConfig instance on each call and hands it to findByVariant, which compares
 * it with each preset's id by exact, case-sensitive match.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SplitPremiumAppScreen {
    public static final SplitPremiumAppScreen VARIANT_V0 = SplitPremiumAppScreen.builder()
            .setVariant("v0")
            .setEnabled(true)
            .build();

    public static final SplitPremiumAppScreen VARIANT_V1 = SplitPremiumAppScreen.builder()
            .setVariant("v1")
            .setEnabled(false)
            .build();

    /**
     * String variant id as defined in Firebase console
     */
    public String variant;

    public boolean enabled;

    /**
     * Returns matching {@link SplitPremiumAppScreen} object by variant {@link String}
     *
     * @return {@link SplitPremiumAppScreen} matching current variant string value
     */
    public static SplitPremiumAppScreen resolve() {
        String configVariant = FirebaseRemoteConfig.getInstance().getString("experimentPremiumAppScreen");
        return findByVariant(configVariant);
    }

    /**
     * equals is called on the preset's id, not on the argument, so a null input falls through to
     * the default instead of throwing. Any value other than exactly v1, for example an empty
     * string or V1, yields VARIANT_V0, so enabled is true unless the remote value is exactly v1.
     */
    private static SplitPremiumAppScreen findByVariant(String configVariant) {
        if (VARIANT_V0.variant.equals(configVariant)) {
            return VARIANT_V0;
        } else if (VARIANT_V1.variant.equals(configVariant)) {
            return VARIANT_V1;
        } else {
            return VARIANT_V0;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the id and the enabled flag from the builder; an unset enabled stays false.
     */
    private SplitPremiumAppScreen(Builder builder) {
        variant = builder.variant;
        enabled = builder.enabled;
    }

    public static final class Builder {
        private String variant;
        private boolean enabled;

        public SplitPremiumAppScreen build() {
            return new SplitPremiumAppScreen(this);
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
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
