/*
 * Fetches the effect configuration once when the view model is created and publishes it through
 * LiveData for the UI. The repository stream runs on the IO scheduler, and results go out through
 * postValue, which accepts calls from a background thread. The subscription is disposed when the
 * view model is cleared.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.privolor.livewallpaper.data.VfxServerConfig;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class WallpaperPreviewViewModel extends AndroidViewModel {
    private CompositeDisposable disposables = new CompositeDisposable();
    private MutableLiveData configLiveData = new MutableLiveData();
    private WallpaperPreviewRepository repository;

    public WallpaperPreviewViewModel(@NonNull Application application) {
        super(application);
        repository = new WallpaperPreviewRepository(application);
        loadConfig();
    }

    private void loadConfig() {
        // Observers first receive null, then the fetched or cached config once the stream emits.
        configLiveData.postValue(null);
        disposables.add(repository.fetchConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(this::postConfig, Throwable::printStackTrace));
    }

    private void postConfig(VfxServerConfig config) {
        configLiveData.postValue(config);
    }

    @Override
    protected void onCleared() {
        if (disposables != null)
            disposables.dispose();
        super.onCleared();
    }

    MutableLiveData getConfig() {
        return configLiveData;
    }
}
