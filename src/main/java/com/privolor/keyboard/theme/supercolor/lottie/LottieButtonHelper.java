package com.privolor.keyboard.theme.supercolor.lottie;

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

	// Accessors used by the animator listener in LottieButtonHelper$1.
	static State stateOf(LottieButtonHelper helper) {
		return helper.state;
	}

	static void notifyFinish(LottieButtonHelper helper) {
		helper.fireFinishListener();
	}

	static void reset(LottieButtonHelper helper) {
		helper.resetState();
	}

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
