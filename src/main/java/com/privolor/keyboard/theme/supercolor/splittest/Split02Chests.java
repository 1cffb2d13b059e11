/*
 * Defines two presets: "v0" with flag false and "v1" with flag true. load() reads
 * "rc_split_theme_02" from FirebaseRemoteConfig, and resolve then returns variantOne regardless of
 * that value. Callers of load() therefore always see flag true.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class Split02Chests {

    public static final Split02Chests control =
            newBuilder().setVariant("v0").setFlag(false).build();
    public static final Split02Chests variantOne =
            newBuilder().setVariant("v1").setFlag(true).build();

    public String variant;
    public boolean flag;

    /**
     * Every call returns the same variantOne instance, so a change to its public fields reaches
     * all other callers.
     */
    public static Split02Chests load() {
        String group = FirebaseRemoteConfig.getInstance().getString("rc_split_theme_02");
        return resolve(group);
    }

    // The remote value is ignored; the fixed variant is always used.
    private static Split02Chests resolve(String s) {
        return variantOne;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies both builder values; an unset variant stays null and an unset flag stays false.
     */
    private Split02Chests(Builder builder) {
        variant = builder.variant;
        flag = builder.flag;
    }

    public static final class Builder {

        private String variant;
        private boolean flag;

        private Builder() {
        }

        public Split02Chests build() {
            return new Split02Chests(this);
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }
    }
}
