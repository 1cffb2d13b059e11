/*
 * Holds two presets, "v0" with flag false and "v1" with flag true, created when the class loads
 * through the nested Builder. Nothing here reads remote config, so the caller picks control or
 * variantOne itself.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

public class Split09 {

    public static final Split09 control =
            newBuilder().setVariant("v0").setFlag(false).build();

    public static final Split09 variantOne =
            newBuilder().setVariant("v1").setFlag(true).build();

    public String variant;
    public boolean flag;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies both builder values; an unset variant stays null and an unset flag stays false.
     */
    private Split09(Builder builder) {
        variant = builder.variant;
        flag = builder.flag;
    }

    public static final class Builder {

        private String variant;
        private boolean flag;

        private Builder() {
        }

        public Split09 build() {
            return new Split09(this);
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
