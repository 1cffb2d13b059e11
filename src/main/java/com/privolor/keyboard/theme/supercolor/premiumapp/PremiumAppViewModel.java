package com.privolor.keyboard.theme.supercolor.premiumapp;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;

import io.reactivex.Observable;

public class PremiumAppViewModel extends AndroidViewModel {
    private AdmobNativeLoader nativeLoader;
    /**
     * Holds only non-null results passed on by resultObserver.
     */
    private MediatorLiveData resultLiveData = new MediatorLiveData();
    private final Observer<NativeAdResult> resultObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult result) {
            // A null result is dropped, so the live data never holds null.
            if (result == null) {
                return;
            }
            resultLiveData.m(result);
        }
    };

    public PremiumAppViewModel(@NonNull Application application) {
        super(application);
    }

    LiveData getResults() {
        return resultLiveData;
    }

    /**
     * With no loader the stream completes at once, so an ad that zips on it never shows.
     */
    Observable<NativeAdResult> getNativeAds() {
        // nativeLoader is never assigned in this class, so it stays null and this branch is always
        // taken.
        if (nativeLoader == null) {
            return Observable.empty();
        }
        return nativeLoader.getResults();
    }
}
