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

    /**
     * Both flags live as long as the view model, across rotation but not across a new process. The
     * keyboard reminder starts armed and the wallpaper reminder starts unshown.
     */
    private boolean forgotApplyVisible;
    private boolean exitPopupEnabled = true;
    private final SingleLiveEvent<Boolean> helpRequests = new SingleLiveEvent<>();

    /**
     * Asks Main to open help.
     */
    public void requestHelp() {
        helpRequests.setValue(true);
    }

    public LiveData<Boolean> getHelpRequests() {
        return helpRequests;
    }

    /**
     * Whether back still reminds the user of the keyboard.
     */
    public boolean isExitPopupEnabled() {
        return exitPopupEnabled;
    }

    public void setExitPopupEnabled(boolean enabled) {
        exitPopupEnabled = enabled;
    }

    public boolean isForgotApplyVisible() {
        return forgotApplyVisible;
    }

    public void setForgotApplyVisible(boolean visible) {
        forgotApplyVisible = visible;
    }
}
