/*
 * ViewModel that exposes native ad results from the shared MainAdsLoader's buffered native loader
 * as an Observable; it holds no state of its own.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;

import io.reactivex.Observable;

public class CSASettingsViewModel extends AndroidViewModel {


    public CSASettingsViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Each call looks up the application-wide MainAdsLoader instance and asks its buffered loader
     * for a native ad, passing true.
     */
    public Observable observeAds() {
        return MainAdsLoader.getInstance(getApplication()).getBufferedNativeLoader().getNativeAd(true);
    }
}
