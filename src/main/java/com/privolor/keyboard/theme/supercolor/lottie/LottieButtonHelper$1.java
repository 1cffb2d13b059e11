package com.privolor.keyboard.theme.supercolor.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Finishes a click cycle when the drawable's animation ends, driven by the helper's state.
 */
class LottieButtonHelper$1 extends AnimatorListenerAdapter {
	LottieButtonHelper helper;

	/**
	 * <p>Notifies the end of the animation.</p>
	 */
	@Override
	public void onAnimationEnd(Animator animation) {
		// A CANCELED end only resets; no listener is told.
		if (LottieButtonHelper.State.CANCELED.equals(LottieButtonHelper.stateOf(helper))) {
			// if we were canceled, we want to revert the drawable to idle state
			LottieButtonHelper.reset(helper);
		}
		// Reset runs before the listener fires, so the listener sees the button already back in
		// IDLE.
		if (LottieButtonHelper.State.CLICKED.equals(LottieButtonHelper.stateOf(helper))) {
			// if we were clicked, revert the drawable to idle state and notify the listener
			LottieButtonHelper.reset(helper);
			LottieButtonHelper.notifyFinish(helper);
		}
	}
}
