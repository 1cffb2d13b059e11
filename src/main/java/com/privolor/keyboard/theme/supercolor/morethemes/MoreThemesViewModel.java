/*
 * Gives the more-themes screen a stream of native ads from the buffered loader that MainAdsLoader
 * holds for the application.
 */
package com.privolor.keyboard.theme.supercolor.morethemes;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;

import io.reactivex.Observable;

public class MoreThemesViewModel extends AndroidViewModel {
    public MoreThemesViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Looks up the loader through MainAdsLoader on each call rather than keeping it in the view
     * model, and passes true to getNativeAd.
     */
    public Observable observeAds() {
        return MainAdsLoader.getInstance(getApplication()).getBufferedNativeLoader().getNativeAd(true);
    }
}
