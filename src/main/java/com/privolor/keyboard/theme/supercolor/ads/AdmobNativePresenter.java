/*
 * Turns a loaded native ad into a view: it inflates a shared parent layout, inflates the chosen
 * template into its NativeAdView, binds the ad's assets to views found by fixed ids and finally
 * hands the ad to the view. The returned view is the NativeAdView itself, not the outer container.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.utils.FirebaseHelper;

import java.util.List;

public class AdmobNativePresenter {

    private Context context;

    public AdmobNativePresenter(Context context) {
        this.context = context;
    }

    /**
     * Passes false, so a missing icon keeps its space (INVISIBLE) instead of collapsing.
     */
    public View createView(NativeAd nativeAd, int templateRes) {
        return createViewWithOptions(nativeAd, templateRes, false);
    }

    public View createViewWithOptions(NativeAd nativeAd, int templateRes, boolean hideIfErrorImage) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View adContainer = mInflater.inflate(R.layout.admob_native_unified_parent, null);
        NativeAdView adView = adContainer.findViewById(R.id.admob_native_container);
        // attachToRoot true makes the template a child of the NativeAdView, so the asset ids below
        // are found inside it.
        mInflater.inflate(templateRes, adView, true);
        populateView(nativeAd, adView, hideIfErrorImage);
        return adView;
    }

    /**
     * Populates a {@link NativeAdView} with data from a given {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateView(NativeAd nativeAd, NativeAdView adView, boolean hideIfErrorImage) {

        // Registering asset views lets the SDK attach clicks to them; headline and call to action
        // are cast without checks, so the template must give TextViews with these ids.
        adView.setHeadlineView(adView.findViewById(R.id.headline));
        adView.setCallToActionView(adView.findViewById(R.id.call_to_action));
        adView.setIconView(adView.findViewById(R.id.app_icon));
        adView.setMediaView(adView.findViewById(R.id.image));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());


        // No body view is registered in this method, so this branch runs only when getBodyView
        // returns a view.
        if (adView.getBodyView() != null) {
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
        }

        ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (adView.getIconView() != null) {
            View iconButton = adView.getIconView();
            // When the icon is present it is shown; a failure such as the view not being an
            // ImageView is logged and the icon is left as inflated.
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                try {
                    Drawable imgIconDrawable = nativeAd.getIcon().getDrawable();
                    ((ImageView) iconButton).setImageDrawable(imgIconDrawable);
                    iconButton.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    FirebaseHelper.logException(ex);
                }
            } else {
                // GONE collapses the icon's space and INVISIBLE keeps it, which is what
                // hideIfErrorImage chooses between.
                iconButton.setVisibility(hideIfErrorImage ? View.GONE : View.INVISIBLE);
            }
        } else {
            Log.w("AdmobNativePresenter", "populateUnifiedAd > missing icon view");
        }

        // Only the first image is used, and only if an image view is registered on the ad view.
        List<NativeAd.Image> images = nativeAd.getImages();
        if (adView.getImageView() != null && images.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Missing price, store or rating make their views INVISIBLE, so the layout keeps its size.
        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        // Called last, after all asset views are registered and filled, so the SDK sees the
        // finished view.
        adView.setNativeAd(nativeAd);
    }

}
