package com.privolor.keyboard.theme.supercolor.wavenotifications;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Runs once, a while after the first start, when the network is up: a daily check, and the time
 * of this update request.
 */
public class WaveNotificationsWorker extends Worker {

    /**
     * One hour, in seconds.
     */
    public static long initialDelaySeconds = 60 * 60;

    public WaveNotificationsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Without force, the saved set is kept if there is one.
        new WaveNotificationsDailyChecker().runDailyCheck(getApplicationContext(), false);
        // Recorded only after the check has run.
        WaveNotificationsHelper.setLastUpdateRequest(getApplicationContext(), System.currentTimeMillis());
        return Result.success();
    }
}
