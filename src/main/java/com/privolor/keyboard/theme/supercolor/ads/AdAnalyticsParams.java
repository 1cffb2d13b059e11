/*
 * An immutable pair of analytics labels, built through a Builder whose fields start as "default",
 * so a label never set still logs "default". DEFAULT is one shared instance with both labels at
 * that value.
 */
package com.privolor.keyboard.theme.supercolor.ads;

/**
 * Names an ad carries into analytics: adType is the trigger it shows on, analyticsName the screen.
 */
public class AdAnalyticsParams {

    public static final AdAnalyticsParams DEFAULT = newBuilder().build();

    public final String adType;
    public final String analyticsName;

    /**
     * The builder's trigger becomes adType and its screen becomes analyticsName. Later changes to
     * the builder do not touch an object already built.
     */
    private AdAnalyticsParams(Builder builder) {
        adType = builder.trigger;
        analyticsName = builder.screen;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String trigger = "default";
        private String screen = "default";

        /**
         * Private, so builders come only from newBuilder.
         */
        private Builder() {
        }

        public Builder setTrigger(String trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setScreen(String screen) {
            this.screen = screen;
            return this;
        }

        public AdAnalyticsParams build() {
            return new AdAnalyticsParams(this);
        }
    }
}
