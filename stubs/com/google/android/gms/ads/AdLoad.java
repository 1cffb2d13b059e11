/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * How a load answers: on the main thread, after the caller returns, as the SDK does. An empty ad
 * unit id is refused with ERROR_CODE_INVALID_REQUEST (1); any other unit fills.
 */
public final class AdLoad {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static long served;

    public interface Answer {
        void fill(String responseId);

        void fail(LoadAdError error);
    }

    public static void answer(String adUnitId, Answer answer) {
        MAIN.post(() -> {
            // Every non-empty unit fills; the SDK can also answer with no fill.
            if (adUnitId == null || adUnitId.isEmpty()) {
                answer.fail(new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: no ad unit id"));
            } else {
                answer.fill(adUnitId + "#" + (++served));
            }
        });
    }
}
