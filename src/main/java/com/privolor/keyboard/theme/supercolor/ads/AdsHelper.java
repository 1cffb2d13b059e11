package com.privolor.keyboard.theme.supercolor.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;

public class AdsHelper {

    /**
     * Bounces the view up 15 pixels after a one second delay, then holds it still for one second,
     * and repeats until the set is cancelled or the view leaves its window.
     */
    public static void animateBounce(View view) {
        if(view == null) return;
        ObjectAnimator animBounceUp = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, -15f, 0);
        animBounceUp.setInterpolator(new BounceInterpolator());
        animBounceUp.setStartDelay(1000);
        animBounceUp.setDuration(1000);
        animBounceUp.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator animSame = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0, 0);
        animSame.setDuration(1000);
        animSame.setRepeatMode(ValueAnimator.RESTART);

        // A mutable holder lets the listener see the cancel flag; onAnimationEnd also runs after
        // cancel, so without it the loop would restart.
        final AdsHelper.BooleanValue cancelled = new AdsHelper.BooleanValue(false);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animBounceUp).before(animSame);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled.value = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restart the bounce loop until the set is cancelled or the screen is gone
                if(!cancelled.value && view.isAttachedToWindow()) {
                    animatorSet.start();
                }
            }
        });
        animatorSet.start();
    }


    /**
     * Mutable boolean usable from the anonymous listener.
     */
    private static class BooleanValue {
        boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }
    }

}
