package com.privolor.keyboard.theme.supercolor;

import androidx.lifecycle.ViewModel;

/**
 * State of the Main screen that its sheets and dialogs share.
 */
public class MainViewModel extends ViewModel {

    public enum UserAction {
        MAIN
    }

    private boolean forgotApplyVisible;

    public boolean isForgotApplyVisible() {
        return forgotApplyVisible;
    }

    public void setForgotApplyVisible(boolean visible) {
        forgotApplyVisible = visible;
    }
}
