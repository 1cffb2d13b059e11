/*
 * Robolectric tests of the daily notification checker and its worker. How far back first start is
 * set selects the current day of the notification cycle. The posted notification's tap intent
 * carries its WaveNotification data to Main, which then opens the rewards screen. The first-start
 * time shares the reward preference key used by RewardsTest.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.supercolor.reward.RewardsActivity;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DailyNotificationsTest {

    private final Context context = FreshApp.start();

    {
        FreshApp.useThemeServer();
    }

    private void startedDaysAgo(long days) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit()
                .putLong("key_pref_reward_first_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days) - 1000).commit();
    }

    @Test
    public void theDailyCheckPostsTodaysNotificationAndItsTapOpensMainWithItsData() {
        startedDaysAgo(0);
        new WaveNotificationsDailyChecker().runDailyCheck(context, false);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Posting is asynchronous, so the test waits until the shadow manager holds a
        // notification.
        Downloads.runUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your daily reward is ready", posted.extras.getCharSequence(NotificationCompat.EXTRA_TITLE).toString());

        // The PendingIntent's saved intent is what a tap on the notification delivers.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        WaveNotification data = (WaveNotification) tap.getSerializableExtra("extra_notification_data");
        assertEquals("d1-rewards", data.id);
        Main main = Robolectric.buildActivity(Main.class, tap).setup().get();
        boolean rewardsOpened = false;
        // Main may start other screens as well, so every started activity is drained and checked
        // for the rewards screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            rewardsOpened |= RewardsActivity.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(rewardsOpened);
    }

    @Test
    public void theCycleOfDaysStartsAgainAfterItsLastDay() {
        startedDaysAgo(4);
        new WaveNotificationsDailyChecker().runDailyCheck(context, false);
        // Day counts start at 1 on the first-start day (0 days back is d1, 2 days back is day 3).
        // Four days back is day five, which the test expects as day 2 of the second iteration.
        assertEquals(2, WaveNotificationsHelper.getCurrentDay(context));
        assertEquals(2, WaveNotificationsHelper.getIteration(context));
        List<WaveNotification> today = WaveNotificationsDailyChecker.getTodayNotifications(context);
        assertEquals("d2-wallpaper", today.get(0).id);
    }

    @Test
    public void theWorkerRunsTheCheckAndRecordsTheUpdate() {
        startedDaysAgo(2);
        // doWork() is called directly on the test thread, so its result and side effects are
        // checked right after.
        WaveNotificationsWorker worker = TestWorkerBuilder.from(context, WaveNotificationsWorker.class, Executors.newSingleThreadExecutor()).build();
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // Two days after first start is day 3; the worker must also store a positive last-update
        // time.
        assertEquals(3, WaveNotificationsHelper.getCurrentDay(context));
        assertTrue(WaveNotificationsHelper.getLastUpdateRequest(context) > 0);
    }
}
