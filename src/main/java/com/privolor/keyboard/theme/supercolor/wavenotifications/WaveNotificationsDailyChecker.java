/*
 * Keeps the notification set as JSON in a string preference and reloads it through
 * WaveNotificationsHelper when forced or empty. The cycle length is the largest day number in the
 * set. Whole days since the first start, taken from RewardSettings, give today's day in the cycle
 * and the iteration count. A new iteration resets the shown flags, then the current day is saved
 * and the helper picks the notification to prepare. getTodayNotifications reads the saved day
 * back, so it reflects the last check.
 */
package com.privolor.keyboard.theme.supercolor.wavenotifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotification;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotificationSet;
import com.privolor.livewallpaper.reward.RewardSettings;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Runs each morning (the daily alarm) and when the worker runs: works out the day of the
 * notification cycle since the first start, and posts the notification due today.
 */
public class WaveNotificationsDailyChecker extends BroadcastReceiver {

    private static final String KEY_SAVED = "notifications_saved";

    @Override
    public void onReceive(Context context, Intent intent) {
        runDailyCheck(context, false);
    }

    /**
     * With force, the set is read again from the app's notifications file.
     */
    public void runDailyCheck(Context context, boolean force) {
        WaveNotificationSet set = loadSavedNotificationSet(context);
        // An empty saved set, as before the first check, also triggers the load. The loaded set is
        // saved for later checks and for getTodayNotifications.
        if (force || set.notifications.isEmpty()) {
            set = WaveNotificationsHelper.loadNotificationSet(context);
            saveNotificationSet(context, set);
        }
        int cycleLength = 0;
        for (WaveNotification notification : set.notifications) {
            // Each day must be a decimal number string, or parseInt throws NumberFormatException.
            // An empty set, or one whose days are all 0 or below, leaves 0 and ends the check.
            cycleLength = Math.max(cycleLength, Integer.parseInt(notification.day));
        }
        if (cycleLength == 0) {
            return;
        }
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - RewardSettings.getFirstTimeMillis(context));
        // Elapsed days are rounded down to whole days. For example, a cycle of 7 and 15 days give
        // day 2 (15 % 7 + 1) of iteration 3 (15 / 7 + 1), so day runs from 1 to the cycle length.
        int day = (int) (days % cycleLength) + 1;
        int iteration = (int) (days / cycleLength) + 1;
        // Comparing with the stored iteration resets the shown flags once per new cycle, not on
        // every check.
        if (iteration != WaveNotificationsHelper.getIteration(context)) {
            WaveNotificationsHelper.saveIteration(iteration, context);
            WaveNotificationsHelper.resetShownFlags(context);
        }
        WaveNotificationsHelper.saveCurrentDay(day, context);

        WaveNotification next = WaveNotificationsHelper.selectNextNotification(context);
        Log.d("WaveNotificationsDailyChecker", "day " + day + " of " + cycleLength + ", iteration " + iteration + ": " + next.id);
        // EMPTY, compared by identity, means nothing is due today.
        if (next != WaveNotification.EMPTY) {
            WaveNotificationsHelper.prepareNotification(context, next, 2);
        }
    }

    /**
     * The set as last saved; an empty set before the first check.
     */
    public static WaveNotificationSet loadSavedNotificationSet(Context context) {
        String json = WaveNotificationsHelper.getStringPreference(context, KEY_SAVED, "");
        // Empty text skips parsing, and both empty text and a null parse result give a new empty
        // set.
        WaveNotificationSet set = json.isEmpty() ? null : new Gson().fromJson(json, WaveNotificationSet.class);
        return set == null ? new WaveNotificationSet() : set;
    }

    public static void saveNotificationSet(Context context, WaveNotificationSet set) {
        WaveNotificationsHelper.putStringPreference(context, KEY_SAVED, new Gson().toJson(set));
    }

    /**
     * The saved notifications of the current day of the cycle.
     */
    public static ArrayList<WaveNotification> getTodayNotifications(Context context) {
        // Days are matched as strings, so a stored day of 01 would not match today's 1.
        String today = String.valueOf(WaveNotificationsHelper.getCurrentDay(context));
        ArrayList<WaveNotification> todays = new ArrayList<>();
        for (WaveNotification notification : loadSavedNotificationSet(context).notifications) {
            if (today.equals(notification.day)) {
                todays.add(notification);
            }
        }
        return todays;
    }
}
