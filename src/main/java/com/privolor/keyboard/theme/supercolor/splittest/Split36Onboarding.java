package com.privolor.keyboard.theme.supercolor.splittest;

import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.utils.StringUtils;

/**
 * Contains all required configuration split flags
 */
public class Split36Onboarding {

    public static final Split36Onboarding VARIANT_V0 = Split36Onboarding.builder()
            .setVariant("v0")
            .build();

    public static final Split36Onboarding VARIANT_V1 = Split36Onboarding.builder()
            .setVariant("v1")
            .build();

    public static final Split36Onboarding VARIANT_V2 = Split36Onboarding.builder()
            .setVariant("v2")
            .build();

    public static final Split36Onboarding VARIANT_V3 = Split36Onboarding.builder()
            .setVariant("v3")
            .build();

    public static final Split36Onboarding VARIANT_V4 = Split36Onboarding.builder()
            .setVariant("v4")
            .build();

    public static final Split36Onboarding VARIANT_V5 = Split36Onboarding.builder()
            .setVariant("v5")
            .build();

    /**
     * String variant id as defined in Firebase console
     */
    public String variant;

    private Split36Onboarding(Builder builder) {
        variant = builder.variant;
    }

    /**
     * Resolve variant value by getting remote value from Remote Config,
     * unless a local override for this split is set
     * Internally used default instance of {@link FirebaseRemoteConfig}
     *
     * @return {@link Split36Onboarding} matching current variant
     */
    public static Split36Onboarding resolveVariant() {
        // The override value wins only when the override key names this split and the value is
        // non-empty; otherwise Remote Config is read.
        String configVariant;
        if (isRemoteOverrideActive()) {
            configVariant = WaveApp.getDebugSplitGroup();
        } else {
            configVariant = FirebaseRemoteConfig.getInstance().getString("rc_split36");
        }

        // Logs the raw string before matching, so an unknown value still shows here even though it
        // falls back to v0.
        Log.d("Split 36", "variant = " + configVariant);

        return findByVariant(configVariant);
    }

    /**
     * Returns matching {@link Split36Onboarding} object by variant {@link String}
     *
     * @param configVariant Variant in string
     * @return {@link Split36Onboarding} matching current variant string value
     */
    private static Split36Onboarding findByVariant(String configVariant) {
        // Comparison runs from the constant side, so a null configVariant yields false instead of
        // throwing. Matching is exact and case-sensitive.
        if (VARIANT_V0.variant.equals(configVariant)) {
            return VARIANT_V0;
        } else if (VARIANT_V1.variant.equals(configVariant)) {
            return VARIANT_V1;
        } else if (VARIANT_V2.variant.equals(configVariant)) {
            return VARIANT_V2;
        } else if (VARIANT_V3.variant.equals(configVariant)) {
            return VARIANT_V3;
        } else if (VARIANT_V4.variant.equals(configVariant)) {
            return VARIANT_V4;
        } else if (VARIANT_V5.variant.equals(configVariant)) {
            return VARIANT_V5;
        } else {
            // Any unmatched value, including an empty string, maps to v0.
            return VARIANT_V0;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Requires all three conditions; an override set for another split key is ignored here.
     */
    private static boolean isRemoteOverrideActive() {
        String remoteConfigKey = WaveApp.getDebugSplitName();
        return StringUtils.isNotEmpty(remoteConfigKey)
               && "rc_split36".equals(remoteConfigKey)
               && StringUtils.isNotEmpty(WaveApp.getDebugSplitGroup());
    }

    public static final class Builder {
        private String variant;

        public Split36Onboarding build() {
            return new Split36Onboarding(this);
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        private Builder() {
        }
    }
}
