/*
 * Turns a loaded AdMob native ad into a view. inflate takes a NativeAdView from a fixed parent
 * layout and inflates a caller-chosen layout into it. populateAdView then registers asset views by
 * id, fills them from the ad and links the ad to the view. The returned view is the NativeAdView
 * itself, not the parent container inflated around it.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.privolor.keyboard.theme.supercolor.R;

import java.util.List;

public class NativeFullscreenPresenter {

    private Context context;

    public NativeFullscreenPresenter(Context context) {
        this.context = context;
    }

    /**
     * layoutRes must contain views with ids headline and call_to_action, because those are cast
     * and written without null checks. app_icon and image may be absent.
     */
    public View inflate(NativeAd nativeAd, int layoutRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no root, so the container is not attached anywhere. It is only used to
        // find the NativeAdView.
        View container = inflater.inflate(R.layout.admob_native_unified_parent, null);
        NativeAdView nativeAdView = container.findViewById(R.id.admob_native_container);

        // inflate custom layout
        inflater.inflate(layoutRes, nativeAdView, true);

        // populate views
        populateAdView(nativeAd, nativeAdView);
        return nativeAdView;
    }

    /**
     * Registers only the headline, call to action, icon and image slots. The body, price, store
     * and rating branches below act only when those slots already hold views.
     */
    private void populateAdView(NativeAd nativeAd, NativeAdView nativeAdView) {
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.headline));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.app_icon));
        nativeAdView.setImageView(nativeAdView.findViewById(R.id.image));

        ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAdView.getBodyView() != null) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        ((TextView)nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // getIcon can be null for ads without an icon, so both the view and the icon are checked.
        if (nativeAdView.getIconView() != null && nativeAd.getIcon() != null) {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }else{
            // Logged when the layout has no app_icon view or the ad has no icon; the icon view is
            // then left as it is.
            Log.d("NativeFullPresenter","install ad  :geticonview is null");
        };

        List<NativeAd.Image> imgs = nativeAd.getImages();
        // Shows only the first image. An empty list leaves the image view untouched.
        if (nativeAdView.getImageView() != null && imgs.size() > 0) {
            ((ImageView) nativeAdView.getImageView()).setImageDrawable(imgs.get(0).getDrawable());
        }

        if (nativeAdView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                // INVISIBLE rather than GONE, so the missing price keeps its space and the layout
                // does not shift.
                nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (nativeAdView.getStoreView() != null) {
            // Same rule as price: a missing store keeps its space but shows nothing.
            if (nativeAd.getStore() == null) {
                nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                nativeAdView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (nativeAdView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }
        // Called last, after every asset view is registered and filled, so the ad is linked to the
        // finished view.
        nativeAdView.setNativeAd(nativeAd);
    }
}
