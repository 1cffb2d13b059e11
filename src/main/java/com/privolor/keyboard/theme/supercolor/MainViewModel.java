package com.privolor.keyboard.theme.supercolor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.privolor.keyboard.theme.utils.SingleLiveEvent;

/**
 * State of the Main screen that its sheets and dialogs share.
 */
public class MainViewModel extends ViewModel {

    public enum UserAction {
        MAIN
    }

    private boolean forgotApplyVisible;
    private final SingleLiveEvent<Boolean> helpRequests = new SingleLiveEvent<>();

    /**
     * Asks Main to open help.
     */
    public void K() {
        helpRequests.setValue(true);
    }

    public LiveData<Boolean> getHelpRequests() {
        return helpRequests;
    }

    public boolean isForgotApplyVisible() {
        return forgotApplyVisible;
    }

    public void setForgotApplyVisible(boolean visible) {
        forgotApplyVisible = visible;
    }
}
