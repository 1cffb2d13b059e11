/*
 * ViewModel that exposes a loaded native ad through a MediatorLiveData. The constructor picks a
 * native loader once, either the shared main loader or a dedicated one depending on the Split08
 * flag, and observes it. Successful results are reposted to getResult() observers, while null or
 * error results are dropped.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativeLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.splittest.Split08;

import java.util.ArrayList;
import java.util.List;

public class CallerEndViewModel extends AndroidViewModel {

    private AdmobNativeLoader nativeLoader;
    private MediatorLiveData resultLiveData;


    public CallerEndViewModel(@NonNull Application application) {
        super(application);
        // listen to result
        AdmobNativeLoader loader = createNativeLoader();
        resultLiveData = new MediatorLiveData();
        // The mediator observes the loader only while getResult() has active observers.
        resultLiveData.addSource(loader, adObserver);
    }

    private AdmobNativeLoader createNativeLoader() {
        // Returns the cached loader, so the constructor and the retry path share one instance.
        if (nativeLoader != null) {
            return nativeLoader;
        }
        // The app's main native loader, loaded at the start, is not asked to request an ad here;
        // only the dedicated loader is.
        if (Split08.load().reuseMainNativeLoader) {
            // re-use existing loader
            nativeLoader = MainAdsLoader.getInstance(getApplication()).getNativeLoader();
        } else {
            // use dedicated loader
            List<List<String>> csaAfterCallIds = new ArrayList<>();
            // Passes 0, null and an empty nested id list; requestAd starts loading at once.
            nativeLoader = new AdmobNativeLoader(getApplication(), getStringRes(R.string.admob_native_csa_after_call), "admob_native_csa_after_call", 0, null, csaAfterCallIds);
            nativeLoader.requestAd();
        }
        return nativeLoader;
    }

    private String getStringRes(int resId) {
        return getApplication().getString(resId);
    }

    public LiveData getResult() {
        return resultLiveData;
    }

    private final Observer<NativeAdResult> adObserver = new Observer<NativeAdResult>() {
        @Override
        public void onChanged(NativeAdResult result) {
            // nativeLoader is already set by the constructor, so a new loader is created only if
            // that returned null; otherwise a failed result is simply dropped.
            if (result == null || result.isError()) {
                // failed to load previous ad, re-attempt load
                if (nativeLoader == null) {
                    // not only re-attempt load, but switching to another loader
                    nativeLoader = createNativeLoader();
                    resultLiveData.addSource(nativeLoader, adObserver);
                }
                return;
            }
            resultLiveData.postValue(result);
        }
    };

}
