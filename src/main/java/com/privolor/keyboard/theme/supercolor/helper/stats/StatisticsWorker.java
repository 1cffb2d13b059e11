/*
 * Schedules one unique background job ten minutes ahead. When the job runs, it compares the
 * installed-app count with the count stored in ThemeSettings and logs any increase as a Firebase
 * Analytics event. It then stores the current count and adds one to a run counter. enqueue and
 * doWork share state only through ThemeSettings.
 */
package com.privolor.keyboard.theme.supercolor.helper.stats;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.utils.Utility;

import java.util.concurrent.TimeUnit;

/**
 * Runs a while after an ad click: counts the installed apps against the count stored at the click
 * and reports the apps installed since, then stores the new count.
 */
public class StatisticsWorker extends Worker {

    public StatisticsWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static void enqueue(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatisticsWorker.class)
                .setInitialDelay(10, TimeUnit.MINUTES)
                .build();
        // REPLACE cancels a pending job of the same name. Repeated calls within ten minutes
        // therefore push the run back to ten minutes after the last call.
        WorkManager.getInstance(context).enqueueUniqueWork("statistics_install_count", ExistingWorkPolicy.REPLACE, request);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        int count = Utility.getInstalledAppsCount(context);
        int previous = ThemeSettings.getPrevInstallCount(context);
        // A stored count of 0 skips the event, so such a run only records the baseline. For
        // example, previous 40 and now 43 logs installed=3, while a drop to 38 logs nothing but
        // still stores 38.
        if (previous > 0 && count > previous) {
            Bundle bundle = new Bundle();
            bundle.putInt("installed", count - previous);
            FirebaseAnalytics.getInstance(context).logEvent("install_after_ad_click", bundle);
        }
        ThemeSettings.setPrevInstallCount(context, count);
        ThemeSettings.setInstallCountJobTotalRuns(context, ThemeSettings.getInstallCountJobTotalRuns(context) + 1);
        // Always succeeds, so WorkManager never retries this job.
        return Result.success();
    }
}
