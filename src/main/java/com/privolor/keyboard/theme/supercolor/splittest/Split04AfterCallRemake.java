/*
 * Carries the same shape of data as Split03AfterCall: a variant label, a layout resource id and
 * four booleans. Its five public presets, "v0" to "v4", match Split03AfterCall's public presets
 * field for field. It has no load method and no private preset, so callers read the preset fields
 * directly. The nested Builder is the only way to create instances.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.privolor.keyboard.theme.supercolor.R;

public class Split04AfterCallRemake {

    /**
     * All four booleans are off, on dialog_call_end; every other preset here switches on at least
     * one of them.
     */
    public static final Split04AfterCallRemake defaultDialog =
            newBuilder()
                    .setVariant("v0")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(false)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    /**
     * The only preset that uses dialog_call_end_big_icons, paired with enabledFirst alone.
     */
    public static final Split04AfterCallRemake bigIconDialog =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setEnabledFirst(true)
                    .setEnabledSecond(false)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    /**
     * v2 to v4 share the plain layout and enabledSecond; v3 and v4 each add a single extra flag on
     * top of it.
     */
    public static final Split04AfterCallRemake variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    public static final Split04AfterCallRemake variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(true)
                    .setEnabledFourth(false)
                    .build();

    public static final Split04AfterCallRemake variantFour =
            newBuilder()
                    .setVariant("v4")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(false)
                    .setEnabledFourth(true)
                    .build();

    /**
     * Public and non-final: code that writes to a preset's fields alters that preset for everyone
     * who reads it afterwards.
     */
    public String variant;
    public int layoutRes;
    public boolean enabledFirst;
    public boolean enabledSecond;
    public boolean enabledThird;
    public boolean enabledFourth;

    /**
     * Starts from Java defaults for any setter not called: a null variant, layout 0 and all
     * booleans false.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    private Split04AfterCallRemake(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
        enabledFirst = builder.enabledFirst;
        enabledSecond = builder.enabledSecond;
        enabledThird = builder.enabledThird;
        enabledFourth = builder.enabledFourth;
    }

    /**
     * Each setter stores one value and returns the same builder, so calls chain in any order and a
     * later call for the same field overwrites the earlier one.
     */
    public static final class Builder {

        private String variant;
        private int layoutRes;
        private boolean enabledFirst;
        private boolean enabledSecond;
        private boolean enabledThird;
        private boolean enabledFourth;

        private Builder() {
        }

        public Split04AfterCallRemake build() {
            return new Split04AfterCallRemake(this);
        }

        public Builder setEnabledFirst(boolean enabledFirst) {
            this.enabledFirst = enabledFirst;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setEnabledThird(boolean enabledThird) {
            this.enabledThird = enabledThird;
            return this;
        }

        public Builder setEnabledSecond(boolean enabledSecond) {
            this.enabledSecond = enabledSecond;
            return this;
        }

        public Builder setEnabledFourth(boolean enabledFourth) {
            this.enabledFourth = enabledFourth;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }
    }
}
