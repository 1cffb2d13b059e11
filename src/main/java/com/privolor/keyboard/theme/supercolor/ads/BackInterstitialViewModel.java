/*
 * Holds a stream of user actions for a back interstitial screen, where triggerMainAction emits
 * MAIN to observers of getActionEvents.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.privolor.keyboard.theme.supercolor.MainViewModel;

public class BackInterstitialViewModel extends AndroidViewModel {
    /**
     * No sources are added to this MediatorLiveData, so it only carries values posted by
     * triggerMainAction.
     */
    private MediatorLiveData<MainViewModel.UserAction> actionEvents;

    public BackInterstitialViewModel(@NonNull Application application) {
        super(application);

        actionEvents = new MediatorLiveData<>();
    }

    public LiveData<MainViewModel.UserAction> getActionEvents() {
        return actionEvents;
    }

    public void triggerMainAction() {
        // Posts the value, so it may be called from any thread.
        actionEvents.postValue(MainViewModel.UserAction.MAIN);
    }

}
