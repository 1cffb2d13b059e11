/*
 * Describes a setup as a variant label, five booleans and six Android layout resource ids, in six
 * presets "v0" to "v5" built when the class loads with the nested Builder. load() first asks
 * isTestingMode() whether the app has forced a group for "split_ads_testing" through WaveApp. If
 * so, it takes that group; otherwise it reads the same key from FirebaseRemoteConfig. Either way
 * the group goes to resolve, which returns control, so callers receive "v0". Each preset is one
 * shared instance with public, writable fields.
 */
package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.utils.StringUtils;

public class Split10 {

    /**
     * Baseline for the other five: flagFirst and flagFifth are on and the other three off, with
     * the carousel and csa layouts that most presets share.
     */
    public static final Split10 control =
            newBuilder()
                    .setVariant("v0")
                    .setFlagFirst(true)
                    .setFlagSecond(false)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_carousel)
                    .setThemesCarouselAdLayout(R.layout.admob_native_carousel)
                    .setCsaAdLayout(R.layout.admob_native_csa)
                    .setSettingsLayout(R.layout.csa_settings)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(false)
                    .setFlagThird(false)
                    .setFlagFifth(true)
                    .build();

    /**
     * Same as v0 except that flagFifth is off.
     */
    public static final Split10 variantOne =
            newBuilder()
                    .setVariant("v1")
                    .setFlagFirst(true)
                    .setFlagSecond(false)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_carousel)
                    .setThemesCarouselAdLayout(R.layout.admob_native_carousel)
                    .setCsaAdLayout(R.layout.admob_native_csa)
                    .setSettingsLayout(R.layout.csa_settings)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(false)
                    .setFlagThird(false)
                    .setFlagFifth(false)
                    .build();

    /**
     * Same flags as v0, but all three ad layout ids, carousel and csa alike, point to
     * admob_native_small.
     */
    public static final Split10 variantTwo =
            newBuilder()
                    .setVariant("v2")
                    .setFlagFirst(true)
                    .setFlagSecond(false)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_small)
                    .setThemesCarouselAdLayout(R.layout.admob_native_small)
                    .setCsaAdLayout(R.layout.admob_native_small)
                    .setSettingsLayout(R.layout.csa_settings)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(false)
                    .setFlagThird(false)
                    .setFlagFifth(true)
                    .build();

    /**
     * Swaps flagFirst for flagSecond relative to v0; layouts and flagFifth are unchanged.
     */
    public static final Split10 variantThree =
            newBuilder()
                    .setVariant("v3")
                    .setFlagFirst(false)
                    .setFlagSecond(true)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_carousel)
                    .setThemesCarouselAdLayout(R.layout.admob_native_carousel)
                    .setCsaAdLayout(R.layout.admob_native_csa)
                    .setSettingsLayout(R.layout.csa_settings)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(false)
                    .setFlagThird(false)
                    .setFlagFifth(true)
                    .build();

    /**
     * v4 and v5 both turn off flagFirst, flagSecond and flagFifth and use csa_settings_adbottom;
     * they differ only in whether flagFourth or flagThird is on.
     */
    public static final Split10 variantFour =
            newBuilder()
                    .setVariant("v4")
                    .setFlagFirst(false)
                    .setFlagSecond(false)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_carousel)
                    .setThemesCarouselAdLayout(R.layout.admob_native_carousel)
                    .setCsaAdLayout(R.layout.admob_native_csa)
                    .setSettingsLayout(R.layout.csa_settings_adbottom)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(true)
                    .setFlagThird(false)
                    .setFlagFifth(false)
                    .build();

    /**
     * The only preset with flagThird on.
     */
    public static final Split10 variantFive =
            newBuilder()
                    .setVariant("v5")
                    .setFlagFirst(false)
                    .setFlagSecond(false)
                    .setKeyboardsCarouselAdLayout(R.layout.admob_native_carousel)
                    .setThemesCarouselAdLayout(R.layout.admob_native_carousel)
                    .setCsaAdLayout(R.layout.admob_native_csa)
                    .setSettingsLayout(R.layout.csa_settings_adbottom)
                    .setKeyboardsCarouselLayout(R.layout.fragment_videocarousel_keyboards)
                    .setThemesCarouselLayout(R.layout.fragment_videocarousel_themes)
                    .setFlagFourth(false)
                    .setFlagThird(true)
                    .setFlagFifth(false)
                    .build();

    /**
     * At most one of flagFirst and flagSecond is on in any preset; v4 and v5 have both off.
     */
    public String variant;
    public boolean flagFirst;
    public boolean flagSecond;
    public boolean flagThird;
    public boolean flagFourth;
    public boolean flagFifth;

    /**
     * Layout ids set per preset. keyboardsCarouselLayout and themesCarouselLayout hold the same
     * two ids in all six presets, while the ad layout ids change only in v2.
     */
    public int themesCarouselAdLayout;
    public int keyboardsCarouselAdLayout;
    public int csaAdLayout;
    /**
     * csa_settings for v0 to v3 and csa_settings_adbottom for v4 and v5, the presets with both
     * flagFirst and flagSecond off.
     */
    public int settingsLayout;
    public int keyboardsCarouselLayout;
    public int themesCarouselLayout;

    /**
     * Calls isTestingMode() before touching remote config, so a forced group takes precedence over
     * the remote value; with no forced group, the Firebase value is used.
     */
    public static Split10 load() {
        // The debug group is read a second time here, after isTestingMode() has already checked
        // that it is not empty.
        String group = isTestingMode() ? WaveApp.getDebugSplitGroup()
                : FirebaseRemoteConfig.getInstance().getString("split_ads_testing");
        return resolve(group);
    }

    // The selected group is ignored; the fixed variant is always used.
    private static Split10 resolve(String s) {
        return control;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Copies all twelve builder fields; a layout id left unset stays 0.
     */
    private Split10(Builder builder) {
        variant = builder.variant;
        flagFirst = builder.flagFirst;
        flagSecond = builder.flagSecond;
        flagThird = builder.flagThird;
        flagFourth = builder.flagFourth;
        flagFifth = builder.flagFifth;
        themesCarouselAdLayout = builder.themesCarouselAdLayout;
        keyboardsCarouselAdLayout = builder.keyboardsCarouselAdLayout;
        csaAdLayout = builder.csaAdLayout;
        settingsLayout = builder.settingsLayout;
        keyboardsCarouselLayout = builder.keyboardsCarouselLayout;
        themesCarouselLayout = builder.themesCarouselLayout;
    }

    // True when the app forces a group for this split locally.
    private static boolean isTestingMode() {
        // All three checks must pass: a non-empty debug split name, that name equal to
        // "split_ads_testing", and a non-empty debug group. The && chain stops at the first
        // failure, so the group is read only when the name matches. For example, name
        // "split_ads_testing" with group "v3" gives true, while name "other" gives false, and load
        // then reads Firebase.
        String startupGroup = WaveApp.getDebugSplitName();
        return StringUtils.isNotEmpty(startupGroup)
                && "split_ads_testing".equals(startupGroup)
                && StringUtils.isNotEmpty(WaveApp.getDebugSplitGroup());
    }

    /**
     * Setters for the five flags and six layout ids chain in any order; any not called leave false
     * or 0, and an unset variant stays null.
     */
    public static final class Builder {

        private String variant;
        private boolean flagFirst;
        private boolean flagSecond;
        private boolean flagThird;
        private boolean flagFourth;
        private boolean flagFifth;
        private int themesCarouselAdLayout;
        private int keyboardsCarouselAdLayout;
        private int csaAdLayout;
        private int settingsLayout;
        private int keyboardsCarouselLayout;
        private int themesCarouselLayout;

        private Builder() {
        }

        /**
         * Hands this builder to the private constructor; building again later yields a separate
         * instance with the builder's values at that time.
         */
        public Split10 build() {
            return new Split10(this);
        }

        public Builder setFlagFifth(boolean flagFifth) {
            this.flagFifth = flagFifth;
            return this;
        }

        public Builder setFlagSecond(boolean flagSecond) {
            this.flagSecond = flagSecond;
            return this;
        }

        public Builder setFlagFirst(boolean flagFirst) {
            this.flagFirst = flagFirst;
            return this;
        }

        public Builder setFlagFourth(boolean flagFourth) {
            this.flagFourth = flagFourth;
            return this;
        }

        public Builder setFlagThird(boolean flagThird) {
            this.flagThird = flagThird;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        public Builder setThemesCarouselLayout(int themesCarouselLayout) {
            this.themesCarouselLayout = themesCarouselLayout;
            return this;
        }

        public Builder setKeyboardsCarouselLayout(int keyboardsCarouselLayout) {
            this.keyboardsCarouselLayout = keyboardsCarouselLayout;
            return this;
        }

        public Builder setSettingsLayout(int settingsLayout) {
            this.settingsLayout = settingsLayout;
            return this;
        }

        public Builder setCsaAdLayout(int csaAdLayout) {
            this.csaAdLayout = csaAdLayout;
            return this;
        }

        public Builder setKeyboardsCarouselAdLayout(int keyboardsCarouselAdLayout) {
            this.keyboardsCarouselAdLayout = keyboardsCarouselAdLayout;
            return this;
        }

        public Builder setThemesCarouselAdLayout(int themesCarouselAdLayout) {
            this.themesCarouselAdLayout = themesCarouselAdLayout;
            return this;
        }
    }
}
