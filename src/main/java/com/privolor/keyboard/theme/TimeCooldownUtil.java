/*
 * Keeps a cooldown as an expiry time in epoch milliseconds. The value lives in a SharedPreferences
 * file named after the cooldown, so each name has its own expiry and it survives restarts.
 * startCooldown and startCooldownFor store now plus a period, and canProceed returns false until
 * the clock passes that expiry.
 */
package com.privolor.keyboard.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.concurrent.TimeUnit;

public class TimeCooldownUtil {
    private final SharedPreferences preferences;
    private long cooldownPeriod;
    private String cooldownName;

    public TimeCooldownUtil(Context context, String cooldownName, long cooldownPeriod) {
        this.preferences = context.getSharedPreferences(cooldownName, Context.MODE_PRIVATE);
        this.cooldownName = cooldownName;
        this.cooldownPeriod = cooldownPeriod;
    }

    public boolean canProceed() {
        long remainingMillis = getRemainingMillis();
        if (remainingMillis > 0) {
            Log.d("TimeCooldownUtil", "cooldown " + cooldownName + " remaining hours " + TimeUnit.MILLISECONDS.toHours(remainingMillis));
            return false;
        }
        return true;
    }

    public long getRemainingMillis() {
        // With no stored expiry, the default 0 makes the result negative, so a fresh cooldown
        // never blocks. Example: an expiry 7 200 000 ms ahead gives 7 200 000, so canProceed logs
        // 2 hours and returns false.
        return preferences.getLong("time_cooldown_expired_ms", 0) - System.currentTimeMillis();
    }

    public void startCooldown() {
        // A zero period from the constructor is refused. startCooldownFor accepts any value, and a
        // zero or negative period lets the next check proceed at once.
        if (cooldownPeriod == 0) {
            throw new RuntimeException("No cooldown period set !");
        }
        startCooldownFor(cooldownPeriod);
    }

    public void startCooldownFor(long cooldownPeriod) {
        long expiredMs = System.currentTimeMillis() + cooldownPeriod;
        saveExpiry(expiredMs);
    }

    private void saveExpiry(long expiredMs) {
        preferences.edit().putLong("time_cooldown_expired_ms", expiredMs).apply();
    }
}
