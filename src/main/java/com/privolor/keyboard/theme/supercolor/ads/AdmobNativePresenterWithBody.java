/*
 * Builds a view for a native ad in the same way as AdmobNativePresenter, but it also registers a
 * body view and fills or hides it. It inflates the shared parent layout, adds the template to the
 * NativeAdView, binds the assets and then registers the ad. The icon is hidden only when it was
 * visible, so a template that hides the icon keeps it hidden.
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

public class AdmobNativePresenterWithBody {

    private Context context;

    public AdmobNativePresenterWithBody(Context context) {
        this.context = context;
    }

    /**
     * Callers choose hideIfErrorImage each time; there is no default overload here.
     */
    public View createView(NativeAd nativeAd, int templateRes, boolean hideIfErrorImage) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View adContainer = mInflater.inflate(R.layout.admob_native_unified_parent, null);
        NativeAdView adView = adContainer.findViewById(R.id.admob_native_container);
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

        adView.setHeadlineView(adView.findViewById(R.id.headline));
        // Unlike the plain presenter, the body view is registered, so the template's body TextView
        // gets the ad text.
        adView.setBodyView(adView.findViewById(R.id.body));
        adView.setCallToActionView(adView.findViewById(R.id.call_to_action));
        adView.setIconView(adView.findViewById(R.id.app_icon));
        adView.setMediaView(adView.findViewById(R.id.image));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());


        if (adView.getBodyView() != null) {
            // A null or empty body hides the view with GONE, so no blank line is left; for example
            // "" gives GONE.
            if (nativeAd.getBody() == null || nativeAd.getBody().isEmpty()) {
                adView.getBodyView().setVisibility(View.GONE);
            } else {
                ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }
        }

        ((TextView)adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        if (adView.getIconView() != null) {
            View iconButton = adView.getIconView();
            if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
                try {
                    Drawable imgIconDrawable = nativeAd.getIcon().getDrawable();
                    ((ImageView) iconButton).setImageDrawable(imgIconDrawable);
                    iconButton.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    FirebaseHelper.logException(ex);
                }
            } else if (iconButton.getVisibility() == View.VISIBLE) {
                iconButton.setVisibility(hideIfErrorImage ? View.GONE : View.INVISIBLE);
            }
        } else {
            Log.w("AdmobNativePresenter", "populateUnifiedAd > missing icon view");
        }

        List<NativeAd.Image> images = nativeAd.getImages();
        if (adView.getImageView() != null && images.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Missing price, store or rating keep their space as INVISIBLE, as in the plain presenter.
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

        // Registered after every asset view is set, so the SDK tracks the finished view.
        adView.setNativeAd(nativeAd);
    }
}
