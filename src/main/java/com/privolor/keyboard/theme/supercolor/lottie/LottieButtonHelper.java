package com.privolor.keyboard.theme.supercolor.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

public class LottieButtonHelper {

	private LottieDrawable drawable;
	private LottieComposition composition;

	private int clickAnimationPressed;
	private int clickAnimationDone;

	private OnClickAnimationFinishListener clickAnimationFinishListener;

	/**
	 * Read by the animator listener on animation end; only CANCELED and CLICKED cause a reset
	 * there.
	 */
	private State state;

	/**
	 * Finishes a click cycle when the drawable's animation ends, driven by the helper's state.
	 */
	private final AnimatorListenerAdapter animationEndListener = new AnimatorListenerAdapter() {
		/**
		 * <p>Notifies the end of the animation.</p>
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			// A CANCELED end only resets; no listener is told.
			if (State.CANCELED.equals(state)) {
				// if we were canceled, we want to revert the drawable to idle state
				resetState();
			}
			// Reset runs before the listener fires, so the listener sees the button already back in
			// IDLE.
			if (State.CLICKED.equals(state)) {
				// if we were clicked, revert the drawable to idle state and notify the listener
				resetState();
				fireFinishListener();
			}
		}
	};

	private void fireFinishListener() {
		OnClickAnimationFinishListener presenter = clickAnimationFinishListener;
		if (presenter != null) {
			presenter.onFinished();
		}
	}

	/**
	 * Returns to IDLE and reloads the composition, then, when the done frame lies after the
	 * pressed frame, starts playback over that range.
	 */
	private void resetState() {
		state = State.IDLE;
		drawable.setComposition(composition);
		drawable.setRepeatCount(-1);
		drawable.setSpeed(1.0f);
		drawable.setFrame(clickAnimationPressed);
		drawable.setMinAndMaxFrame(clickAnimationPressed, clickAnimationDone);
		// An equal or reversed frame range leaves the drawable parked on the pressed frame without
		// playing.
		if (clickAnimationDone > clickAnimationPressed) {
			drawable.playAnimation();
		}
	}

	public interface OnClickAnimationFinishListener {
		void onFinished();
	}

	public interface OnClickAnimationStartListener {

	}


	public final static class Builder {

	}

	enum State {
		IDLE, PRESSED, CANCELED, CLICKED
	}
}
