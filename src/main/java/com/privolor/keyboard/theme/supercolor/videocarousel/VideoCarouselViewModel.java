/*
 * Exposes ad streams and ad readiness through the MainAdsLoader obtained from the application on
 * each call; no loader is kept in a field. Both observe methods return the buffered native
 * loader's getNativeAd stream with the given preload flag. Most readiness checks ask that same
 * loader, while isInterstitialReady asks the apply-keyboard interstitial loader. The view model
 * keeps no state of its own.
 */
package com.privolor.keyboard.theme.supercolor.videocarousel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;

import io.reactivex.Observable;

public class VideoCarouselViewModel extends AndroidViewModel {

    public VideoCarouselViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * No fields are held, so nothing beyond the superclass cleanup runs here.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Returns a raw Observable, so callers get no element type from this signature.
     */
    public Observable observeRewardedAds(boolean preload) {
       return  MainAdsLoader.getInstance(getApplication())
               .getBufferedNativeLoader()
               .getNativeAd(preload);
    }

    public Observable observeInterstitialAds(boolean preload) {
        return  MainAdsLoader.getInstance(getApplication())
                .getBufferedNativeLoader()
                .getNativeAd(preload);
    }

    public boolean isInterstitialReady() {
        return  MainAdsLoader.getInstance(getApplication())
                .getApplyKeyboardInterstitialLoader()
                .isReady();
    }

    public boolean isRewardedReady() {
        return  MainAdsLoader.getInstance(getApplication())
                .getBufferedNativeLoader()
                .isRewardedReady();
    }

    public boolean isBannerReady() {
        return  MainAdsLoader.getInstance(getApplication())
                .getBufferedNativeLoader()
                .isBannerReady();
    }

    /**
     * Native ads count as ready when the loader's fresh buffer is not empty, which is the negation
     * of isFreshEmpty.
     */
    public boolean isNativeReady() {
        return !MainAdsLoader.getInstance(getApplication())
                .getBufferedNativeLoader()
                .isFreshEmpty();
    }
}
