package com.privolor.keyboard.theme.supercolor.splittest;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.R;

/**
 * Contains all required configuration split flags
 */
public class SplitHome {

    /**
     * Each flag value is paired with each layout, giving four combinations across v0 to v3.
     */
    public static final SplitHome VARIANT_V0 = SplitHome.builder()
            .setVariant("v0")
            .setFlag(false)
            .setLayoutRes(R.layout.main_loading_v1)
            .build();

    public static final SplitHome VARIANT_V1 = SplitHome.builder()
            .setVariant("v1")
            .setFlag(false)
            .setLayoutRes(R.layout.main_loading_v2)
            .build();

    public static final SplitHome VARIANT_V2 = SplitHome.builder()
            .setVariant("v2")
            .setFlag(true)
            .setLayoutRes(R.layout.main_loading_v1)
            .build();

    public static final SplitHome VARIANT_V3 = SplitHome.builder()
            .setVariant("v3")
            .setFlag(true)
            .setLayoutRes(R.layout.main_loading_v2)
            .build();


    /**
     * String variant id as defined in Firebase console
     */
    public String variant;

    public boolean flag;

    public int layoutRes;

    /**
     * Resolve variant value by getting remote value from Remote Config
     * Internally used default instance of {@link FirebaseRemoteConfig}
     *
     * @return {@link SplitHome} for the current variant
     */
    public static SplitHome resolve() {
        // The fetched value is passed on but has no effect on the result.
        String configVariant = FirebaseRemoteConfig.getInstance().getString("ui_start_buttons");

        return findByVariant(configVariant);
    }

    /**
     * The variant string is currently ignored; always returns {@link #VARIANT_V1}
     *
     * @param configVariant Variant in string
     * @return {@link SplitHome} fixed variant
     */
    private static SplitHome findByVariant(String configVariant) {
        // Callers always get v1, with flag false and the main_loading_v2 layout.
        return VARIANT_V1;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Copies the builder state into a new instance; the fields stay public and mutable.
     */
    private SplitHome(Builder builder) {
        variant = builder.variant;
        flag = builder.flag;
        layoutRes = builder.layoutRes;
    }

    public static final class Builder {
        private String variant;
        private boolean flag;
        private int layoutRes;

        public SplitHome build() {
            return new SplitHome(this);
        }

        public Builder setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder setFlag(boolean flag) {
            this.flag = flag;
            return this;
        }

        public Builder setVariant(String variant) {
            this.variant = variant;
            return this;
        }

        private Builder() {
        }
    }
}
