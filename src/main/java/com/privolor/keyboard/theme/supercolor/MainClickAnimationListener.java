package com.privolor.keyboard.theme.supercolor;

import com.privolor.keyboard.theme.supercolor.lottie.LottieButtonHelper;

/**
 * Implements LottieButtonHelper's click-animation-start listener and keeps the Main instance
 * passed at construction in a public final field.
 */
public final class MainClickAnimationListener implements LottieButtonHelper.OnClickAnimationStartListener {
    public final Main main;

    public MainClickAnimationListener(Main main) {
        this.main = main;
    }
}
