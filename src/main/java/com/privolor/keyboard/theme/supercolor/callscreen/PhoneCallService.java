/*
 * A foreground service with a minimum-priority notification that registers a call state listener
 * in onCreate and removes it in onDestroy. Every state change goes to onCallState. On ringing it
 * saves the number; if the selected theme is downloaded, it also counts and logs the showing and
 * opens CallScreenActivity. When the phone turns idle from any other state, it broadcasts the
 * call-ended action, which closes the call screen, and opens CallerEndActivity. lastState holds
 * the previous state so that only a real end of a call triggers this.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.helper.FirebaseEventsHelper;

/**
 * Runs while the call screen is enabled and follows the phone's call state: a ringing call shows
 * the selected, downloaded call screen, and when the call is over the after-call screen follows.
 */
public class PhoneCallService extends Service {

    /**
     * Sent only within the app through LocalBroadcastManager; CallScreenActivity finishes on it.
     */
    static final String ACTION_CALL_ENDED = "com.privolor.keyboard.theme.supercolor.CALL_ENDED";
    private static final String CHANNEL = "call_screen";

    private TelephonyManager telephonyManager;
    /**
     * Starts idle because the listener reports the current state as soon as it is registered. An
     * idle report then does not count as a call ending.
     */
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    @SuppressWarnings("deprecation")
    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            onCallState(state, phoneNumber);
        }
    };

    public static void start(Context context) {
        // A foreground start requires startForeground soon after; onCreate makes that call.
        ContextCompat.startForegroundService(context, new Intent(context, PhoneCallService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, PhoneCallService.class));
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate() {
        super.onCreate();
        NotificationManager notifications = getSystemService(NotificationManager.class);
        // Notification channels exist from API 26; on older versions NotificationCompat ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifications.createNotificationChannel(new NotificationChannel(CHANNEL,
                    getString(R.string.call_screen_channel), NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_default)
                .setContentTitle(getString(R.string.call_screen_active))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        startForeground(1, notification);
        telephonyManager = getSystemService(TelephonyManager.class);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so call watching
        // resumes.
        return START_STICKY;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onDestroy() {
        // Removes the listener so telephony no longer calls into the destroyed service.
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void onCallState(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            // A null number is stored as empty, so both call screens always read a string.
            CallerSettings.setLastIncomingNumber(this, phoneNumber == null ? "" : phoneNumber);
            String theme = CallerSettings.getSelectedTheme(this);
            // Without a downloaded theme the ring is only recorded; no screen opens.
            if (CallScreenDownloadHelper.isThemeDownloaded(this, theme)) {
                new CalendarDayCounter(this, "call_screen_shown").incrementDailyCount();
                new FirebaseEventsHelper(this).logCallerAnimationShown();
                startActivity(new Intent(this, CallScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            // Reached on any step into idle from ringing or off-hook, so a call that rang and was
            // never answered also ends here.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_CALL_ENDED));
            startActivity(new Intent(this, CallerEndActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Saved after handling, so the idle check compares with the state before this one.
        lastState = state;
    }
}
