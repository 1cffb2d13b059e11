/*
 * Holds three fixed presets, each a variant label and two booleans, built once when the class
 * loads through the nested Builder. load() hands one of them to callers. It reads the string under
 * "rc_split_theme_01" from FirebaseRemoteConfig and passes it to resolve, which returns control in
 * every case. Callers therefore get "v0" with both flags false.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class Split01FsAd {

    /**
     * Presets are shared static instances with public, non-final fields, so a write to one of them
     * is seen by every caller that later gets it.
     */
    public static final Split01FsAd control =
            newBuilder().setVariant("v0").setFirstFlag(false).setSecondFlag(false).build();
    public static final Split01FsAd variantOne =
            newBuilder().setVariant("v1").setFirstFlag(true).setSecondFlag(false).build();
    public static final Split01FsAd variantTwo =
            newBuilder().setVariant("v2").setFirstFlag(false).setSecondFlag(true).build();

    public String variant;
    public boolean firstFlag;
    public boolean secondFlag;

    /**
     * Does one remote-config read per call and builds nothing; repeated calls return the same
     * control instance.
     */
    public static Split01FsAd load() {
        String group = FirebaseRemoteConfig.getInstance().getString("rc_split_theme_01");
        return resolve(group);
    }

    // The remote value is ignored; the fixed variant is always used.
    private static Split01FsAd resolve(String s) {
        return control;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies the builder's values, so later setter calls on the same builder leave this instance
     * unchanged.
     */
    private Split01FsAd(Builder builder) {
        variant = builder.variant;
        firstFlag = builder.firstFlag;
        secondFlag = builder.secondFlag;
    }

    public static final class Builder {

        private String variant;
        private boolean firstFlag;
        private boolean secondFlag;

        private Builder() {
        }

        public Split01FsAd build() {
            return new Split01FsAd(this);
        }

        public Builder setFirstFlag(boolean firstFlag) {
            this.firstFlag = firstFlag;
            return this;
        }

        public Builder setSecondFlag(boolean secondFlag) {
            this.secondFlag = secondFlag;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }
    }
}
