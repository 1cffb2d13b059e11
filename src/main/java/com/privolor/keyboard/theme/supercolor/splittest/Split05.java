/*
 * Offers two presets with the same fields as the after-call classes. "v0" uses dialog_call_end
 * with all four booleans off, and "v1" uses the big-icon layout with all four on. Instances come
 * only from the nested Builder, and with no load method the caller chooses between the two fields
 * itself.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.privolor.keyboard.theme.supercolor.R;

public class Split05 {

    public static final Split05 defaultDialog =
            newBuilder()
                    .setVariant("v0")
                    .setLayoutRes(R.layout.dialog_call_end)
                    .setEnabledFirst(false)
                    .setEnabledSecond(false)
                    .setEnabledThird(false)
                    .setEnabledFourth(false)
                    .build();

    /**
     * Turns every boolean on at once, so "v0" and "v1" differ in the layout and in all four flags
     * together.
     */
    public static final Split05 bigIconDialog =
            newBuilder()
                    .setVariant("v1")
                    .setLayoutRes(R.layout.dialog_call_end_big_icons)
                    .setEnabledFirst(true)
                    .setEnabledSecond(true)
                    .setEnabledThird(true)
                    .setEnabledFourth(true)
                    .build();

    /**
     * The label the preset was built with; it is null if setVariant was never called.
     */
    public String variant;
    public int layoutRes;
    public boolean enabledFirst;
    public boolean enabledSecond;
    public boolean enabledThird;
    public boolean enabledFourth;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Private, so new instances go through newBuilder() and build(); the values are copied, not
     * linked to the builder.
     */
    private Split05(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
        enabledFirst = builder.enabledFirst;
        enabledSecond = builder.enabledSecond;
        enabledThird = builder.enabledThird;
        enabledFourth = builder.enabledFourth;
    }

    /**
     * A builder can be reused: calling build() again after more setters yields a second,
     * independent instance.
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

        public Split05 build() {
            return new Split05(this);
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
