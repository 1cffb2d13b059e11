/*
 * Bundles a variant label, an Android layout resource id and four booleans, and offers six presets
 * built when the class loads through the nested Builder. Five presets are public and labelled "v0"
 * to "v4"; the sixth is private. Unlike Split01FsAd, Split02Chests, Split08 and Split10, this
 * class has no load method, so callers pick a preset field directly.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.privolor.keyboard.theme.supercolor.R;

public class Split03AfterCall {

    /**
     * Baseline: the dialog_call_end layout with all four booleans false. v2, v3 and v4 keep this
     * layout and differ from it only in the booleans.
     */
    public static final Split03AfterCall defaultDialog =
            newBuilder()
                    .setVariant("v0")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(false)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    /**
     * The only public preset on the big-icon layout, and the only public one with enabledFirst
     * set.
     */
    public static final Split03AfterCall bigIconDialog =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setEnabledFirst(true)
                    .setEnabledSecond(false)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    public static final Split03AfterCall variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    /**
     * v2, v3 and v4 all set enabledSecond; v3 adds enabledThird and v4 adds enabledFourth, so each
     * of the last two differs from v2 by exactly one flag.
     */
    public static final Split03AfterCall variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(true)
                    .setEnabledFourth(false)
                    .build();

    public static final Split03AfterCall variantFour =
            newBuilder()
                    .setVariant("v4")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(true)
                    .setEnabledThird(false)
                    .setEnabledFourth(true)
                    .build();

    /**
     * Private, so it is reachable only from inside this class. It combines the big-icon layout
     * with enabledFirst and enabledThird, a mix no public preset has, and its variant label is an
     * empty string.
     */
    private static final Split03AfterCall variantFive =
            newBuilder()
                    .setVariant("")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setEnabledFirst(true)
                    .setEnabledSecond(false)
                    .setEnabledThird(true)
                    .setEnabledFourth(false)
                    .build();

    public String variant;
    /**
     * Holds an R.layout id; a builder that never calls setLayoutRes leaves it 0, which is not a
     * valid Android resource id.
     */
    public int layoutRes;
    public boolean enabledFirst;
    public boolean enabledSecond;
    public boolean enabledThird;
    public boolean enabledFourth;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies each builder field, so the built object does not track later changes to the builder.
     */
    private Split03AfterCall(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
        enabledFirst = builder.enabledFirst;
        enabledSecond = builder.enabledSecond;
        enabledThird = builder.enabledThird;
        enabledFourth = builder.enabledFourth;
    }

    public static final class Builder {

        private String variant;
        private int layoutRes;
        private boolean enabledFirst;
        private boolean enabledSecond;
        private boolean enabledThird;
        private boolean enabledFourth;

        private Builder() {
        }

        public Split03AfterCall build() {
            return new Split03AfterCall(this);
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
