/*
 * Supplies the customization screen with LiveData for a native ad and for the close of a shared
 * interstitial. Construction builds the native loader and requests an ad at once. The native
 * loader is attached as a source of a mediator, and only successful results are reposted to it.
 * The interstitial loader comes from MainAdsLoader, and its status is reduced to a single false
 * value when it closes. The package-private getters expose these streams plus the loader's raw Rx
 * results.
 */
package com.privolor.keyboard.theme.supercolor.customization;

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
import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobInterstitialLoader;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.SplitNativeFullscreenStartAndFill;

import io.reactivex.Observable;

import java.util.ArrayList;

public class CustomizationViewModel extends AndroidViewModel {
    private AdmobNativeLoader nativeAdLoader;
    private MediatorLiveData nativeAdLiveData;
    private AdmobInterstitialLoader interstitialLoader;
    private MediatorLiveData interstitialLiveData;

    public CustomizationViewModel(@NonNull Application application) {
        super(application);

        Application context = getApplication();

        // This sets the nativeAdLoader field and starts the first ad request, so the local
        // variable and the field hold the same loader.
        AdmobNativeLoader admobNativeLoader = createNativeAdLoader();

        nativeAdLiveData = new MediatorLiveData();
        // nativeAdObserver is already non-null here because instance field initializers run before
        // the constructor body, even though the field is declared further down.
        nativeAdLiveData.addSource(admobNativeLoader, nativeAdObserver);

        interstitialLoader = MainAdsLoader.getInstance(context).getApplyKeyboardInterstitialLoader();

        interstitialLiveData = new MediatorLiveData();
        interstitialLiveData.addSource(interstitialLoader.getStatus(), new Observer<AdStatus>() {
            @Override
            public void onChanged(AdStatus adStatus) {

                Log.d("CustomizationViewModel", "customizationInterstitial status changed " + adStatus);
                // Every other status is only logged, so observers of interstitialLiveData see a
                // value only after a close, and that value is false.
                if(adStatus == AdStatus.CLOSED)
                    interstitialLiveData.postValue(false);
            }
        });
    }

    private final Observer<NativeAdResult> nativeAdObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult nativeAdResult) {

            // Null or error results are never posted, so observers keep the last good ad. A new
            // loader is built only when the field is still null.
            if (nativeAdResult == null || nativeAdResult.isError()) {
                //retry
                if (nativeAdLoader == null) {
                    AdmobNativeLoader admobNativeLoader = createNativeAdLoader();
                    nativeAdLiveData.addSource(admobNativeLoader, nativeAdObserver);
                }

            } else {
                nativeAdLiveData.postValue(nativeAdResult);
            }

        }
    };

    /**
     * Creates the loader at most once and reuses it afterwards. The AdChoices placement is top
     * right when the latest split variant has ads enabled, else 0.
     */
    private AdmobNativeLoader createNativeAdLoader() {
        if (nativeAdLoader == null) {
            boolean adsOnLatestVariant = SplitNativeFullscreenStartAndFill.getLatestVariant().adsEnabled;

            nativeAdLoader = new AdmobNativeLoader(getApplication(),
                    getString(R.string.admob_native_apply_keyboard),
                    "admob_native_apply_keyboard",
                    adsOnLatestVariant ? NativeAdOptions.ADCHOICES_TOP_RIGHT : 0,
                    AdAnalyticsParams.newBuilder().setScreen("detail_kb").build(),
                    new ArrayList<>()
            );


            // The request starts as soon as the loader is created. Results reach nativeAdObserver
            // through the mediator source.
            nativeAdLoader.requestAd();
        }
        return nativeAdLoader;
    }

    private String getString(int res) {
        return getApplication().getString(res);
    }


    LiveData getNativeAdResults() {
        return nativeAdLiveData;
    }

    Observable getNativeAdStream() {
        // Returns an empty Observable when no loader exists. Otherwise it returns the loader's Rx
        // results, which bypass the mediator's error filtering.
        return nativeAdLoader == null? Observable.empty() : nativeAdLoader.getResults();
    }

    /**
     * Emits only false, once per interstitial close.
     */
    LiveData getInterstitialStatus() {
        return interstitialLiveData;
    }
}
