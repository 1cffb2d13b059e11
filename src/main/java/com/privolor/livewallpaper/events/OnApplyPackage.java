/*
 * Carries an apply request built step by step; the private constructor makes the Builder the only
 * way to create one.
 */
package com.privolor.livewallpaper.events;

/**
 * The user asked to apply a downloaded live-wallpaper package.
 */
public class OnApplyPackage {
    public final String packageName;
    public final boolean showPreviewScreen;

    /**
     * Fields are copied once, so the event cannot change after build().
     */
    private OnApplyPackage(Builder builder) {
        packageName = builder.packageName;
        showPreviewScreen = builder.showPreviewScreen;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String packageName;
        private boolean showPreviewScreen;

        private Builder() {
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder showPreviewScreen(boolean showPreviewScreen) {
            this.showPreviewScreen = showPreviewScreen;
            return this;
        }

        /**
         * Unset fields stay null and false; the same builder can go on to build further events.
         */
        public OnApplyPackage build() {
            return new OnApplyPackage(this);
        }
    }
}
