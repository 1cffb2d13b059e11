/*
 * Defines fixed ad configurations for a split test. Each constant is built through the builder
 * with a variant id, switches for the startup, fill and backup native slots, and string resource
 * ids for the native and interstitial ad texts. getLatestVariant picks the v4 configuration. The
 * fields are public and not final, so a change made through one reference is seen by every user of
 * that constant.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import com.privolor.keyboard.theme.supercolor.R;

public class SplitNativeFullscreenStartAndFill {

    /**
     * The only constant that calls setAdsEnabled(true); every other variant keeps the builder
     * default of false. All three slots are off, and both native texts point to the disabled
     * string.
     */
    public static final SplitNativeFullscreenStartAndFill VARIANT_V0 = newBuilder() // Disabled = Variant 0
            .setVariantId("v0")
            .setAdsEnabled(true)
            .setStartupAdEnabled(false)
            .setFillAdEnabled(false)
            .setBackupAdEnabled(false)
            .setStartupTextRes(R.string.admob_native_disabled)
            .setFillTextRes(R.string.admob_native_disabled)
            .setCustomizationTextRes(R.string.new_ads_admob_interstitial_customization)
            .setSetWallpaperTextRes(R.string.new_ads_admob_interstitial_set_wallpaper)
            .setMoreThemesTextRes(R.string.new_ads_admob_interstitial_more_themes)
            .setPremiumAppTextRes(R.string.new_ads_admob_interstitial_premium_app)
            .build();

    /**
     * Same settings as v0, except adsEnabled keeps its default of false.
     */
    public static final SplitNativeFullscreenStartAndFill VARIANT_V1 = newBuilder()
            .setVariantId("v1")
            .setStartupAdEnabled(false)
            .setFillAdEnabled(false)
            .setBackupAdEnabled(false)
            .setStartupTextRes(R.string.admob_native_disabled)
            .setFillTextRes(R.string.admob_native_disabled)
            .setCustomizationTextRes(R.string.new_ads_admob_interstitial_customization)
            .setSetWallpaperTextRes(R.string.new_ads_admob_interstitial_set_wallpaper)
            .setMoreThemesTextRes(R.string.new_ads_admob_interstitial_more_themes)
            .setPremiumAppTextRes(R.string.new_ads_admob_interstitial_premium_app)
            .build();

    /**
     * Startup and backup slots are on and fill is off, so the fill text stays the disabled string.
     * The four interstitial texts still use the new_ads strings, like v0 and v1.
     */
    public static final SplitNativeFullscreenStartAndFill VARIANT_V2 = newBuilder() // Startup Only = Variant 2
            .setVariantId("v2")
            .setStartupAdEnabled(true)
            .setFillAdEnabled(false)
            .setBackupAdEnabled(true)
            .setStartupTextRes(R.string.admob_native_fullscreen_startup)
            .setFillTextRes(R.string.admob_native_disabled)
            .setCustomizationTextRes(R.string.new_ads_admob_interstitial_customization)
            .setSetWallpaperTextRes(R.string.new_ads_admob_interstitial_set_wallpaper)
            .setMoreThemesTextRes(R.string.new_ads_admob_interstitial_more_themes)
            .setPremiumAppTextRes(R.string.new_ads_admob_interstitial_premium_app)
            .build();

    /**
     * Startup and fill are on and backup is off. From here on, the interstitial texts use the
     * admob_interstitial strings instead of the new_ads ones.
     */
    public static final SplitNativeFullscreenStartAndFill VARIANT_V3 = newBuilder() // Startup, Fill = Variant 3
            .setVariantId("v3")
            .setStartupAdEnabled(true)
            .setFillAdEnabled(true)
            .setBackupAdEnabled(false)
            .setStartupTextRes(R.string.admob_native_fullscreen_startup)
            .setFillTextRes(R.string.admob_native_fullscreen_fill)
            .setCustomizationTextRes(R.string.admob_interstitial_apply_keyboard)
            .setSetWallpaperTextRes(R.string.admob_interstitial_set_wallpaper)
            .setMoreThemesTextRes(R.string.admob_interstitial_more_themes)
            .setPremiumAppTextRes(R.string.admob_interstitial_premium_app)
            .build();

    /**
     * Same as v3, but with the backup slot also on, so all three native slots are enabled.
     */
    public static final SplitNativeFullscreenStartAndFill VARIANT_V4 = newBuilder() // Startup, Fill, Backup = Variant 4
            .setVariantId("v4")
            .setStartupAdEnabled(true)
            .setFillAdEnabled(true)
            .setBackupAdEnabled(true)
            .setStartupTextRes(R.string.admob_native_fullscreen_startup)
            .setFillTextRes(R.string.admob_native_fullscreen_fill)
            .setCustomizationTextRes(R.string.admob_interstitial_apply_keyboard)
            .setSetWallpaperTextRes(R.string.admob_interstitial_set_wallpaper)
            .setMoreThemesTextRes(R.string.admob_interstitial_more_themes)
            .setPremiumAppTextRes(R.string.admob_interstitial_premium_app)
            .build();

        /**
         * Always returns v4, whatever device or assignment is involved.
         */
        public static SplitNativeFullscreenStartAndFill getLatestVariant() {
           return VARIANT_V4;
        }

    /**
     * A short tag such as v0 through v4 that names the configuration.
     */
    public String variantId;
    /**
     * False unless setAdsEnabled(true) was called; among the constants here, only v0 has it true.
     */
    public boolean adsEnabled;
    public boolean startupAdEnabled;
    public boolean fillAdEnabled;
    public boolean backupAdEnabled;
    /**
     * A string resource id; 0 when the builder setter was never called, though each constant here
     * sets all six.
     */
    public int startupTextRes;
    public int fillTextRes;
    public int customizationTextRes;
    public int setWallpaperTextRes;
    public int moreThemesTextRes;
    public int premiumAppTextRes;

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builder class for {@link SplitNativeFullscreenStartAndFill}
     */
    public static final class Builder {
        /**
         * Until a setter runs, the id is null, the flags are false and the resource ids are 0.
         */
        private String variantId;
        private boolean adsEnabled;
        private boolean startupAdEnabled;
        private boolean fillAdEnabled;
        private boolean backupAdEnabled;
        private int startupTextRes;
        private int fillTextRes;
        private int customizationTextRes;
        private int setWallpaperTextRes;
        private int moreThemesTextRes;
        private int premiumAppTextRes;

        public Builder setCustomizationTextRes(int customizationTextRes) {
            this.customizationTextRes = customizationTextRes;
            return this;
        }

        public Builder setMoreThemesTextRes(int moreThemesTextRes) {
            this.moreThemesTextRes = moreThemesTextRes;
            return this;
        }

        public Builder setPremiumAppTextRes(int premiumAppTextRes) {
            this.premiumAppTextRes = premiumAppTextRes;
            return this;
        }

        public Builder setSetWallpaperTextRes(int setWallpaperTextRes) {
            this.setWallpaperTextRes = setWallpaperTextRes;
            return this;
        }

        public Builder setAdsEnabled(boolean adsEnabled) {
            this.adsEnabled = adsEnabled;
            return this;
        }
        public Builder setVariantId(String variantId) {
            this.variantId = variantId;
            return this;
        }

        public Builder setStartupAdEnabled(boolean startupAdEnabled) {
            this.startupAdEnabled = startupAdEnabled;
            return this;
        }

        public Builder setBackupAdEnabled(boolean backupAdEnabled) {
            this.backupAdEnabled = backupAdEnabled;
            return this;
        }

        public Builder setFillAdEnabled(boolean fillAdEnabled) {
            this.fillAdEnabled = fillAdEnabled;
            return this;
        }

        public Builder setStartupTextRes(int startupTextRes) {
            this.startupTextRes = startupTextRes;
            return this;
        }

        public Builder setFillTextRes(int fillTextRes) {
            this.fillTextRes = fillTextRes;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several configurations.
         */
        public SplitNativeFullscreenStartAndFill build() {
            return new SplitNativeFullscreenStartAndFill(this);
        }

        private Builder() {
        }
    }

    /**
     * Copies each builder field.
     */
    private SplitNativeFullscreenStartAndFill(Builder builder) {
        variantId = builder.variantId;
        adsEnabled = builder.adsEnabled;
        startupAdEnabled = builder.startupAdEnabled;
        fillAdEnabled = builder.fillAdEnabled;
        backupAdEnabled = builder.backupAdEnabled;
        startupTextRes = builder.startupTextRes;
        fillTextRes = builder.fillTextRes;
        customizationTextRes = builder.customizationTextRes;
        setWallpaperTextRes = builder.setWallpaperTextRes;
        moreThemesTextRes = builder.moreThemesTextRes;
        premiumAppTextRes = builder.premiumAppTextRes;
    }
}
