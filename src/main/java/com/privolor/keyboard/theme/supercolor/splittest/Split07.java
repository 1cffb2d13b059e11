/*
 * Holds four presets with the same eight fields as Split06 but different values. "v0" to "v2" stay
 * on dialog_call_end while "v3" moves to the big-icon layout. flagThird is on in every preset
 * except "v0", and the presets build up from it one flag at a time. flagSecond, flagFourth and
 * flagSixth are false in all four. With no load method, callers choose a preset field directly.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.privolor.keyboard.theme.supercolor.R;

public class Split07 {

    /**
     * Plain layout with all six flags off.
     */
    public static final Split07 defaultVariant =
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
     * Differs from v0 only in flagThird.
     */
    public static final Split07 variantOne =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setFlagFirst(false)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    /**
     * v1 plus flagFifth, still on the plain layout.
     */
    public static final Split07 variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setFlagFirst(false)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(true)
                    .setFlagSixth(false)
                    .build();

    /**
     * v1 plus flagFirst, together with the switch to dialog_call_end_big_icons; in every preset
     * here flagFirst is on exactly when the big-icon layout is used.
     */
    public static final Split07 variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setFlagFirst(true)
                    .setFlagSecond(false)
                    .setFlagThird(true)
                    .setFlagFourth(false)
                    .setFlagFifth(false)
                    .setFlagSixth(false)
                    .build();

    public String variant;
    /**
     * Holds the R.layout id chosen by the preset; it is 0 if the builder never set it.
     */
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
     * Copies the builder's eight values, so an instance is fixed at build time unless its public
     * fields are written later.
     */
    private Split07(Builder builder) {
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
     * Each setter assigns one field and returns this, letting calls chain in any order; build()
     * may be called more than once for separate instances.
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

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setFlagFirst(boolean flagFirst) {
            this.flagFirst = flagFirst;
            return this;
        }

        /**
         * Passes this builder to the private Split07 constructor, the only way outside this class
         * to create an instance.
         */
        public Split07 build() {
            return new Split07(this);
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
