/*
 * Pairs a variant label and a layout resource id with six booleans, and exposes five presets built
 * once when the class loads. load() reads the string under "rc_split_theme_08" from
 * FirebaseRemoteConfig and passes it to resolve. resolve returns variantFour, so callers get the
 * big-icon layout with reuseMainNativeLoader and flagFifth on. The nested Builder is the only way
 * to make instances.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.R;

/**
 * Has the same fields and the same "v0" to "v3" presets as Split07 (whose flagFirst is
 * reuseMainNativeLoader here), plus one extra preset. load() returns a shared preset.
 */
public class Split08 {

    /**
     * All flags off, on dialog_call_end.
     */
    public static final Split08 defaultVariant =
            newBuilder()
                    .setVariant("v0")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setReuseMainNativeLoader(false)
                    .setFlagSecond(false)
                    .setFlagThird(false)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * Only flagThird differs from v0; v2 then adds flagFifth on top of it.
     */
    public static final Split08 variantOne =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setReuseMainNativeLoader(false)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * Among the five presets, flagFifth is on here and in variantFour only.
     */
    public static final Split08 variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setReuseMainNativeLoader(false)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(true)
                    .setFlagSixth(false)
                    .build();

    /**
     * The only "v"-labelled preset with reuseMainNativeLoader on. In all five presets that flag is
     * on exactly when dialog_call_end_big_icons is the layout.
     */
    public static final Split08 variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setReuseMainNativeLoader(true)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * Labelled with an empty variant. It pairs the big-icon layout with reuseMainNativeLoader and
     * the fifth flag, and leaves the third flag off, unlike "v3".
     */
    public static final Split08 variantFour =
            newBuilder()
                    .setVariant("")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setReuseMainNativeLoader(true)
                    .setFlagSecond(false)
                    .setFlagThird(false)
                    .setFlagFourth(false)
                    .setFlagFifth(true)
                    .setFlagSixth(false)
                    .build();

    public String variant;
    public int layoutRes;
    /**
     * True exactly in the presets that use dialog_call_end_big_icons (v3 and variantFour), so code
     * keyed on either one sees the same split.
     */
    public boolean reuseMainNativeLoader;
    /**
     * flagSecond, flagFourth and flagSixth are false in every preset of this class.
     */
    public boolean flagSecond;
    public boolean flagThird;
    public boolean flagFourth;
    public boolean flagFifth;
    public boolean flagSixth;

    /**
     * Every call returns the one shared variantFour instance; a write to its public fields is
     * visible to all later callers of load().
     */
    public static Split08 load() {
        String group = FirebaseRemoteConfig.getInstance().getString("rc_split_theme_08");
        return resolve(group);
    }

    // The remote value is ignored; the fixed variant is always used.
    private static Split08 resolve(String s) {
        return variantFour;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Field-by-field copy; fields not set on the builder keep false, 0 or null here.
     */
    private Split08(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
        reuseMainNativeLoader = builder.reuseMainNativeLoader;
        flagSecond = builder.flagSecond;
        flagThird = builder.flagThird;
        flagFourth = builder.flagFourth;
        flagFifth = builder.flagFifth;
        flagSixth = builder.flagSixth;
    }

    /**
     * Setters chain in any order, and the last call for a field wins.
     */
    public static final class Builder {

        private String variant;
        private int layoutRes;
        private boolean reuseMainNativeLoader;
        private boolean flagSecond;
        private boolean flagThird;
        private boolean flagFourth;
        private boolean flagFifth;
        private boolean flagSixth;

        private Builder() {
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setReuseMainNativeLoader(boolean reuseMainNativeLoader) {
            this.reuseMainNativeLoader = reuseMainNativeLoader;
            return this;
        }

        /**
         * Builds from the current builder state; further setter calls do not touch instances
         * already built.
         */
        public Split08 build() {
            return new Split08(this);
        }

        public Builder setFlagSixth(boolean flagSixth) {
            this.flagSixth = flagSixth;
            return this;
        }

        public Builder setFlagThird(boolean flagThird) {
            this.flagThird = flagThird;
            return this;
        }

        public Builder setFlagSecond(boolean flagSecond) {
            this.flagSecond = flagSecond;
            return this;
        }

        public Builder setFlagFourth(boolean flagFourth) {
            this.flagFourth = flagFourth;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        public Builder setFlagFifth(boolean flagFifth) {
            this.flagFifth = flagFifth;
            return this;
        }
    }
}
