/*
 * Keeps one AdmobNativeLoader for the set-wallpaper native ad and republishes its successful
 * results through the MediatorLiveData returned by getLiveData. The constructor creates the
 * loader, which requests an ad immediately, then registers it as the mediator's source. As with
 * any MediatorLiveData, results flow only while the LiveData has an active observer.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdAnalyticsParams;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;

import java.util.ArrayList;

public class WallpaperViewModel extends AndroidViewModel {
    private AdmobNativeLoader admobNativeLoader;
    private MediatorLiveData mediatorLiveData;

    /**
     * Successful results are posted to the mediator. A null or error result re-creates and re-adds
     * the loader only if the field has been cleared; otherwise nothing happens.
     */
    private final Observer nativeAdObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult nativeAdResult) {
            if (nativeAdResult != null && !nativeAdResult.isError()) {
                mediatorLiveData.postValue(nativeAdResult);
            } else {
                if (admobNativeLoader == null) {
                    admobNativeLoader = getOrCreateAdLoader();
                    mediatorLiveData.addSource(admobNativeLoader, nativeAdObserver);
                }
            }
        }
    };

    private final Observer wallpaperAdObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult nativeAdResult) {
            Log.d("WallpaperViewModel", "getWallpaperNativeAd");
        }
    };

    public WallpaperViewModel(@NonNull Application application) {
        super(application);

        // The loader is built before the mediator exists. getOrCreateAdLoader never touches
        // mediatorLiveData, so this order works.
        admobNativeLoader = getOrCreateAdLoader();

        mediatorLiveData = new MediatorLiveData();
        mediatorLiveData.addSource(admobNativeLoader, nativeAdObserver);
    }

    /**
     * Builds the loader with the set-wallpaper ad unit, AdChoices in the top-right corner, screen
     * "detail_lw" and an empty list, then requests an ad right away. Later calls return the
     * existing loader without a new request.
     */
    private AdmobNativeLoader getOrCreateAdLoader() {
        if (admobNativeLoader == null) {
            admobNativeLoader = new AdmobNativeLoader(getApplication(),
                    getString(R.string.admob_native_set_wallpaper),
                    "admob_native_set_wallpaper", NativeAdOptions.ADCHOICES_TOP_RIGHT,
                    AdAnalyticsParams.newBuilder().setScreen("detail_lw").build(),
                    new ArrayList<>());

            admobNativeLoader.requestAd();
        }

        return admobNativeLoader;
    }

    private String getString(int resId) {
        return getApplication().getString(resId);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    LiveData getLiveData() {
        return mediatorLiveData;
    }
}
