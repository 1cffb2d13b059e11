/*
 * Holds three fixed offer-dialog configurations, each pairing a variant key with a layout
 * resource, and picks one by a string read from Firebase Remote Config. The three shared instances
 * are built once as static finals through the nested Builder; getActiveOffer reads the
 * "split_offer_dialog" value and findByVariant compares it with each variant in turn.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.R;

public class SplitOfferDialog {

    public String variant;

    public int layoutRes;

    /**
     * Returns one of the shared static instances, so callers all see the same object for a given
     * variant.
     */
    public static SplitOfferDialog getActiveOffer() {
        String offerVariant = FirebaseRemoteConfig.getInstance().getString("split_offer_dialog");
        return findByVariant(offerVariant);
    }

    /**
     * Matching is exact and case-sensitive, so "V2" or an empty value falls through to offerV1;
     * calling equals on the stored key means a null argument simply fails to match.
     */
    private static SplitOfferDialog findByVariant(String offerVariant) {
        if (offerV1.variant.equals(offerVariant)) {
            return offerV1;
        }
        if (offerV2.variant.equals(offerVariant)) {
            return offerV2;
        }
        if (offerV3.variant.equals(offerVariant)) {
            return offerV3;
        }
        return offerV1; // return default if none match
    }

    public static final SplitOfferDialog offerV1 = builder()
            .setVariant("v1")
            .setLayoutRes(R.layout.offer_dialog_fragment_layout_v1)
            .build();

    public static final SplitOfferDialog offerV2 = builder()
            .setVariant("v2")
            .setLayoutRes(R.layout.offer_dialog_fragment_layout_v2)
            .build();

    public static final SplitOfferDialog offerV3 = builder()
            .setVariant("v3")
            .setLayoutRes(R.layout.offer_dialog_fragment_layout_v3)
            .build();

    /**
     * The private constructor means instances come only from builder(); a layout left unset stays
     * 0.
     */
    public static final class Builder {
        private String variant;
        private int layoutRes;

        private Builder() {
        }

        public SplitOfferDialog build() {
            return new SplitOfferDialog(this);
        }

        public Builder setVariant(String val) {
            variant = val;
            return this;
        }

        public Builder setLayoutRes(int val) {
            layoutRes = val;
            return this;
        }
    }

    /**
     * Takes the builder's current values, so later setter calls on that builder do not change this
     * instance.
     */
    private SplitOfferDialog(Builder builder) {
        variant = builder.variant;
        layoutRes = builder.layoutRes;
    }

    public static Builder builder() {
        return new Builder();
    }


}
