package com.privolor.livewallpaper.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Manages multi tap clicks on single view. Relies on the standard ViewConfiguration
 * tap timeouts to discern tap intervals.
 */
public class MultiTapDetector {

    private Handler handler;
    private OnMultiTapListener listener;
    private int tapCount;
    private long lastTapTime;
    private long pressTime;

    public MultiTapDetector(OnMultiTapListener listener) {
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        this.tapCount = 0;
        this.lastTapTime = 0;
        this.pressTime = 0;
    }

    /**
     * Always returns true so the view keeps receiving the events after ACTION_DOWN.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Any pending delayed single-tap dispatch is dropped on every release, so a
                // further tap inside the window replaces it.
                handler.removeCallbacksAndMessages(null);
                // A press held longer than the tap timeout is not a tap and resets the sequence.
                if (System.currentTimeMillis() - pressTime > ViewConfiguration.getTapTimeout()) {
                    // if user pressed for more than tap timeout cancel everything
                    tapCount = 0;
                    lastTapTime = 0;
                    break;
                }
                // A tap continues the sequence only if it lands within the double-tap timeout of
                // the previous release; otherwise it starts a new count of one.
                if (tapCount > 0 && System.currentTimeMillis() - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    tapCount += 1;
                } else {
                    tapCount = 1;
                }

                lastTapTime = System.currentTimeMillis();

                // The triple tap fires immediately, and since the callbacks were just cleared, the
                // pending dispatch from the first tap never runs.
                if (tapCount == 3 && listener != null) {
                    // handle triple tap
                    listener.onTripleTap();
                } else if (tapCount == 1) {
                    // The single-tap callback runs only if no further tap arrives within the
                    // double-tap timeout.
                    handler.postDelayed(() -> dispatchSingleTap(), ViewConfiguration.getDoubleTapTimeout());
                }
                break;
        }
        return true;
    }

    private void dispatchSingleTap() {
        if (listener != null) {
            listener.onSingleTap();
        }
    }

    public interface OnMultiTapListener {
        public void onSingleTap();
        public void onTripleTap();
    }
}
