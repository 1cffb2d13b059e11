/*
 * Bundles a variant label, a layout resource id and six booleans into four presets built when the
 * class loads with the nested Builder. "v0" uses dialog_call_end with every flag off. "v1" to "v3"
 * use the big-icon layout with the first four flags on, and these three differ only in flagFifth
 * and flagSixth. There is no load method, so code picks a preset field by name.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.privolor.keyboard.theme.supercolor.R;

public class Split06 {

    /**
     * Baseline with the plain layout; it is the only preset here with flagFirst to flagFourth off.
     */
    public static final Split06 defaultVariant =
            newBuilder()
                    .setVariant("v0")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setFlagFirst(false)
                    .setFlagSecond(false)
                    .setFlagThird(false)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * Big-icon base: the first four flags on, the fifth and sixth off. v2 and v3 each turn on
     * exactly one of the last two.
     */
    public static final Split06 variantOne =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setFlagFirst(true)
                    .setFlagSecond(true)
                    .setFlagThird(true)
                    .setFlagFourth(true)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * Same as v1 plus flagFifth.
     */
    public static final Split06 variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setFlagFirst(true)
                    .setFlagSecond(true)
                    .setFlagThird(true)
                    .setFlagFourth(true)
                    .setFlagFifth(true)
                    .setFlagSixth(false)
                    .build();

    /**
     * Same as v1 plus flagSixth; no preset has both the fifth and sixth flags on.
     */
    public static final Split06 variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setFlagFirst(true)
                    .setFlagSecond(true)
                    .setFlagThird(true)
                    .setFlagFourth(true)
                    .setFlagFifth(false)
                    .setFlagSixth(true)
                    .build();

    /**
     * Fields are public and mutable; since each preset is a single shared instance, any write to
     * it is global.
     */
    public String variant;
    public int layoutRes;
    public boolean flagFirst;
    public boolean flagSecond;
    public boolean flagThird;
    public boolean flagFourth;
    public boolean flagFifth;
    public boolean flagSixth;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all eight builder fields one by one. A new field must be added to the builder, given
     * a setter and copied here, or it stays at its default.
     */
    private Split06(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
        flagFirst = builder.flagFirst;
        flagSecond = builder.flagSecond;
        flagThird = builder.flagThird;
        flagFourth = builder.flagFourth;
        flagFifth = builder.flagFifth;
        flagSixth = builder.flagSixth;
    }

    /**
     * Setters may be called in any order; each returns this builder, and any field left unset
     * keeps false, 0 or null.
     */
    public static final class Builder {

        private String variant;
        private int layoutRes;
        private boolean flagFirst;
        private boolean flagSecond;
        private boolean flagThird;
        private boolean flagFourth;
        private boolean flagFifth;
        private boolean flagSixth;

        private Builder() {
        }

        public Split06 build() {
            return new Split06(this);
        }

        public Builder setFlagFirst(boolean flagFirst) {
            this.flagFirst = flagFirst;
            return this;
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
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
