/*
 * Runs a task once, on a view's next global layout, and can request that layout pass itself.
 */
package com.privolor.keyboard.theme;

import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtil {
    public static void runOnLayout(View view, Runnable runnable) {
        runOnLayoutWithRequest(view, runnable, true);
    }

    public static void runOnLayoutWithRequest(final View view, final Runnable runnable, boolean requestLayout) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running the task, so later layout passes,
                // which can be frequent, never run it again.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        // Without this request, the task waits until something else triggers layout; runOnLayout
        // always passes true.
        if (requestLayout) {
            view.requestLayout();
        }
    }
}
