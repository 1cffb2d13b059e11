/*
 * Relays native ad results from the application's shared AdmobNativeLoader in two forms: a
 * LiveData that forwards every non-null result, and the loader's own Observable through
 * getNativeAds. The loader is fetched once in the constructor and added as the MediatorLiveData's
 * source. Results therefore flow only while the mediator has active observers.
 */
package com.privolor.keyboard.theme.supercolor.premiumapp;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;

import io.reactivex.Observable;

public class PremiumAppViewModel extends AndroidViewModel {
    private AdmobNativeLoader nativeLoader;
    private MediatorLiveData resultLiveData = new MediatorLiveData();
    private final Observer<NativeAdResult> resultObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult result) {
            // Null values are skipped so observers never receive null. postValue may be called
            // from any thread and delivers on the main thread; if several values are posted before
            // delivery, only the last arrives.
            if (result == null) {
                return;
            }
            resultLiveData.postValue(result);
        }
    };

    public PremiumAppViewModel(@NonNull Application application) {
        super(application);
        nativeLoader = MainAdsLoader.getInstance(application).getNativeLoader();
        resultLiveData.addSource(nativeLoader, resultObserver);
    }

    /**
     * Exposed as LiveData, whose setters are protected, so callers can observe but not post into
     * the mediator.
     */
    LiveData getResults() {
        return resultLiveData;
    }

    /**
     * The results of the app's main native loader; with no loader the stream completes at once.
     */
    Observable<NativeAdResult> getNativeAds() {
        if (nativeLoader == null) {
            return Observable.empty();
        }
        return nativeLoader.getResults();
    }
}
