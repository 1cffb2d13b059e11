/*
 * Counts events per calendar day by pairing a CounterUtil with a "last_date" timestamp, both kept
 * in the same named multiprocess preferences. Reads and increments first compare the stored
 * timestamp with today and zero the counter when the day has changed, so the count restarts each
 * day.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

public class CalendarDayCounter {

    CounterUtil counterUtil;
    private MultiprocessPreferences.MultiprocessSharedPreferences prefs;

    public CalendarDayCounter(Context context, String prefsName) {
        prefs = MultiprocessPreferences.getSharedPreferences(context, prefsName);
        counterUtil = new CounterUtil(context, prefsName);
    }

    public int getDailyCount() {
        // check if different day, reset then
        long lastDate = prefs.getLong("last_date", System.currentTimeMillis());
        // With no stored date the default is now, so the very first call never counts as a new
        // day.
        boolean differentDay = isNewDay(lastDate);
        if (differentDay) {
            // reset
            prefs.edit().putLong("last_date", System.currentTimeMillis()).apply();
            counterUtil.reset();
            return 0;
        }
        return counterUtil.getCount();
    }

    public int incrementDailyCount() {
        // check if different day, reset then
        long lastDate = prefs.getLong("last_date", System.currentTimeMillis());
        boolean differentDay = isNewDay(lastDate);
        if (differentDay) {
            // reset
            counterUtil.reset();
        }
        // Stored on every increment, so the next day's first call compares against the date of the
        // last increment.
        prefs.edit().putLong("last_date", System.currentTimeMillis()).apply();
        return counterUtil.increment();
    }

    /**
     * Compares year and day-of-year in the default time zone; e.g. a time on Dec 31 checked on Jan
     * 1 differs by year and returns true.
     */
    public boolean isNewDay(long time) {
        Calendar cal = Calendar.getInstance();
        int currentDay = cal.get(Calendar.DAY_OF_YEAR);
        int currentYear = cal.get(Calendar.YEAR);
        cal.setTime(new Date(time));
        int lastDay = cal.get(Calendar.DAY_OF_YEAR);
        int lastYear = cal.get(Calendar.YEAR);
        return (!((lastYear == currentYear) && (lastDay == currentDay)));
    }

}
