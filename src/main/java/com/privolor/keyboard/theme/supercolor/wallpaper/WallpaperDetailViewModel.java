/*
 * Exposes native-ad results for a wallpaper detail screen in two forms: LiveData backed by a
 * MediatorLiveData, and an Observable taken from the AdmobNativeLoader field. getNativeAd yields
 * an empty Observable while no loader is set. refreshDetailAd skips while a load is in progress;
 * otherwise it detaches the current loader from the mediator.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;

import io.reactivex.Observable;

public class WallpaperDetailViewModel extends AndroidViewModel {
    private AdmobNativeLoader nativeAdLoader;
    private MediatorLiveData adLiveData;

    /**
     * Drops null results and forwards the rest with postValue, which delivers them on the main
     * thread.
     */
    private final Observer adObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult nativeAdResult) {
            if (nativeAdResult == null) {
                return;
            }
            adLiveData.postValue(nativeAdResult);
        }
    };

    public WallpaperDetailViewModel(@NonNull Application application) {
        super(application);
        adLiveData = new MediatorLiveData();
    }

    public LiveData getAdLiveData() {
        return adLiveData;
    }

    public Observable getNativeAd() {
        if (nativeAdLoader == null) {
            return Observable.empty();
        }

        return nativeAdLoader.getResults();
    }

    void refreshDetailAd() {
        // A load already in progress is left alone, so repeated calls do not restart it.
        if (nativeAdLoader != null && nativeAdLoader.isLoading()) {
            Log.d("DetailFullscreenVM", "refreshDetailAd - already in loading. Skipping.");
            return;
        }
        if (nativeAdLoader != null) {
            adLiveData.removeSource(nativeAdLoader);
        }
        Log.d("DetailFullscreenVM", "refreshDetailAd - ad request");
    }
}
