package com.privolor.keyboard.theme.supercolor.wavenotifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.palette.graphics.Palette;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.TextContent;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotification;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotificationSet;
import com.privolor.keyboard.theme.utils.FirebaseHelper;
import com.privolor.keyboard.theme.utils.StringUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Mostly static helpers; persistent state lives in MultiprocessPreferences and in the saved set
 * that WaveNotificationsDailyChecker loads and stores.
 */
public class WaveNotificationsHelper {

    private static final String logTag = "WaveNotificationsHelper";
    /**
     * The image file names from each WaveNotification are appended directly to the value
     * AppSettings.hostUrl returns for this base.
     */
    private static final String apiFilesUrl = "https://cdn.example/api/sys-files/";
    /**
     * Intent extra key that carries the WaveNotification into Main when the user taps the
     * notification.
     */
    private static final String EXTRA_NOTIFICATION_DATA = "extra_notification_data";

    /**
     * Picasso keeps only weak references to Target objects, so these static fields are what keep a
     * download chain's targets alive until their callbacks run; releaseTargets clears them.
     */
    private static CoverDownloadTarget coverTarget;
    /**
     * Only one chain is tracked at a time: each prepareNotification call overwrites this field.
     */
    private static IconDownloadTarget iconTarget;

    /**
     * apply() returns without waiting for the write to reach storage.
     */
    public static void putIntPreference(Context context, String intName, int intValue) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putInt(intName, intValue).apply();
    }

    public static int getIntPreference(Context context, String intName, int defaultValue) {
        return MultiprocessPreferences.getDefaultSharedPreferences(context).getInt(intName, defaultValue);
    }

    public static void putStringPreference(Context context, String stringName, String stringValue) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putString(stringName, stringValue).apply();
    }

    public static String getStringPreference(Context context, String stringName, String defaultValue) {
        return MultiprocessPreferences.getDefaultSharedPreferences(context).getString(stringName, defaultValue);
    }

    /**
     * Указывает, что приложение впервые установлено.
     *
     * @return true, пока первичная инициализация не выполнена
     */
    public static boolean isJustInstalled(Context context) {
        // The flag defaults to "yes" when it has never been written, and initFirstTime sets it to
        // "no", so this returns true until that call has run.
        return "yes".equals(getStringPreference(context, "just_installed_verification_notifs", "yes"));
    }

    public static long getLastUpdateRequest(Context context) {
        // Returns 0 when no update request has ever been recorded.
        return MultiprocessPreferences.getDefaultSharedPreferences(context).getLong("key_pref_last_update_request", 0L);
    }

    public static void saveCurrentDay(int day, Context context) {
        putIntPreference(context, "current_day", day);
    }

    public static int getCurrentDay(Context context) {
        // Defaults to 0 when no day has been saved yet.
        return getIntPreference(context, "current_day", 0);
    }

    public static void saveIteration(int iteration, Context context) {
        putIntPreference(context, "iteration", iteration);
    }

    /**
     * selectNextNotification compares this counter with the set's recurrence and stops selecting
     * once it is higher; it defaults to 0.
     */
    public static int getIteration(Context context) {
        return getIntPreference(context, "iteration", 0);
    }

    public static void setLastUpdateRequest(Context context, long lastUpdateRequest) {
        // Uses commit(), so the timestamp is written synchronously before returning, unlike the
        // other setters here, which use apply().
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit().putLong("key_pref_last_update_request", lastUpdateRequest).commit();
    }

    /**
     * Never returns null: a read failure, an empty asset or JSON that does not parse all lead to a
     * new set with recurrence 0, which selectNextNotification treats as disabled. The asset is
     * parsed again on every call.
     */
    public static WaveNotificationSet loadNotificationSet(Context context) {
        StringBuilder buf = new StringBuilder();
        InputStream json;
        BufferedReader in = null;
        try {
            // If opening fails, in stays null, the finally block skips close, and buf stays empty,
            // so parsing falls through to the default set below.
            json = context.getAssets().open("notifications.json");
            in = new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8));
            String str;
            while ((str = in.readLine()) != null) {
                // Lines are joined without separators; JSON needs no line breaks between tokens.
                buf.append(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        Gson gson = new GsonBuilder().create();
        WaveNotificationSet notificationSet = null;
        try {
            // An empty buffer makes Gson return null and malformed JSON throws; both cases reach
            // the fallback below.
            notificationSet = gson.fromJson(String.valueOf(buf), WaveNotificationSet.class);
            if (notificationSet != null) {
                return notificationSet;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notificationSet = new WaveNotificationSet();
        // Recurrence 0 is the disabled marker checked first by selectNextNotification.
        notificationSet.recurrence = 0;
        return notificationSet;
    }

    /**
     * Очищает все сохраненное значение shown пушей и сразу же сохраняет
     *
     * @param context
     */
    public static void resetShownFlags(Context context) {
        // Works on the set persisted by WaveNotificationsDailyChecker, not on the asset copy; a
        // missing set or a missing list leaves storage untouched.
        WaveNotificationSet set = WaveNotificationsDailyChecker.loadSavedNotificationSet(context);
        if (set == null) {
            return;
        }
        if (set.notifications == null) {
            return;
        }
        for (WaveNotification n : set.notifications) {
            n.shown = false;
        }
        WaveNotificationsDailyChecker.saveNotificationSet(context, set);
    }

    /**
     * Выбирает следующий показ: последний из сегодняшних, время которых уже прошло.
     * @param context контекст
     * @return следующий показ или WaveNotification.EMPTY
     */
    public static WaveNotification selectNextNotification(Context context) {
        WaveNotification nextNotification = WaveNotification.EMPTY;

        // Проверка, проходим ли мы периодически.
        WaveNotificationSet notificationSet = loadNotificationSet(context);
        // With recurrence 3, iterations 0 to 3 pass and 4 stops selection, because the test below
        // is strictly greater than.
        if (notificationSet.recurrence == 0) {
            Log.d(logTag, "No recurrence. Skipping.");
            return nextNotification;
        }
        int iteration = getIteration(context);
        if (iteration > notificationSet.recurrence) {
            Log.d(logTag, "recurrence exceeded");
            return nextNotification;
        }

        // Today's entries come from the daily checker; a null or empty list ends selection with
        // EMPTY.
        ArrayList<WaveNotification> notificationsToShowToday = WaveNotificationsDailyChecker.getTodayNotifications(context);
        ArrayList<WaveNotification> notificationsToShow = new ArrayList<>();
        if (notificationsToShowToday != null && notificationsToShowToday.size() > 0) {
            long now = System.currentTimeMillis();
            for (WaveNotification notif : notificationsToShowToday) {
                String time = notif.time;
                DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
                DateTime nowTime = new DateTime(DateTimeZone.getDefault());
                // Each entry's HH:mm time is appended to today's day, month and year in the
                // default time zone and parsed into epoch millis; a time that does not fit the
                // pattern makes parseDateTime throw IllegalArgumentException, which is not caught
                // here.
                long notificationTimestamp = formatter.parseDateTime(nowTime.getDayOfMonth() + "/" + nowTime.getMonthOfYear() + "/" + nowTime.getYear() + " " + time).getMillis();
                // Strictly after: an entry is due once the clock has passed the start of its
                // minute.
                if (now > notificationTimestamp) {
                    notificationsToShow.add(notif);
                }
            }
        } else {
            Log.d(logTag, "selectNextNotification - no notifications found today");
            return nextNotification;
        }

        Log.d(logTag, "selectNextNotification - notificationsToShow: " + notificationsToShow.size());

        if (notificationsToShow.size() == 0) {
            Log.d(logTag, "selectNextNotification - nothing to show. Skipping.");
            return nextNotification;
        }

        int notificationIndexToShow = 0;
        if (notificationsToShow.size() > 1) {
            Log.d(logTag, "selectNextNotification - more then one notification, showing the last one");
            // When several entries are due, the last in list order wins; e.g. entries at 09:00 and
            // 14:00 listed in that order give the 14:00 one at 15:00, and because posting marks
            // every passed entry as shown, the 09:00 one is not offered later.
            notificationIndexToShow = notificationsToShow.size() - 1;
        }

        nextNotification = notificationsToShow.get(notificationIndexToShow);
        // The type must be in KNOWN_TYPES; an app_screen entry also needs its shortName in
        // KNOWN_ACTIONS.
        boolean unknownType = !WaveNotification.KNOWN_TYPES.contains(nextNotification.type);
        boolean unknownAction = "app_screen".equals(nextNotification.type) && !WaveNotification.KNOWN_ACTIONS.contains(nextNotification.shortName);

        // Checks run in this order and the first match replaces the pick with EMPTY; no earlier
        // due entry is tried in its place.
        if (nextNotification.shown) {
            Log.d(logTag, "selectNextNotification - Already shown. Skipping.");
            nextNotification = WaveNotification.EMPTY;
        } else if (unknownType) {
            Log.d(logTag, "selectNextNotification - Unknown type " + nextNotification.type + ". Skipping.");
            nextNotification = WaveNotification.EMPTY;
        } else if (unknownAction) {
            Log.d(logTag, "selectNextNotification - Unknown action " + nextNotification.shortName + ". Skipping.");
            nextNotification = WaveNotification.EMPTY;
        } else {
            Log.d(logTag, "selectNextNotification - Showing notification");
        }

        return nextNotification;
    }

    /**
     * Sets shown on every saved entry whose id matches one of today's entries whose time has
     * passed, then saves the set. Matching is by id, so saved entries sharing an id are all
     * marked, and each saved entry needs a non-null id for the equals call.
     */
    private static void markPastNotificationsShown(Context context) {
        long nowMillis = System.currentTimeMillis();
        ArrayList<WaveNotification> notifToShowToday = WaveNotificationsDailyChecker.getTodayNotifications(context);
        ArrayList<WaveNotification> nowPastNotifications = new ArrayList<>();
        for (WaveNotification notif : notifToShowToday) {
            String time = notif.time;

            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm");
            DateTime nowTime = new DateTime(DateTimeZone.getDefault());
            DateTime notificationTime = formatter.parseDateTime(nowTime.getDayOfMonth() + "/" + nowTime.getMonthOfYear() + "/" + nowTime.getYear() + " " + time);
            long notificationDateMillis = notificationTime.getMillis();
            if (nowMillis > notificationDateMillis) nowPastNotifications.add(notif); // это уже в прошлом
        }
        WaveNotificationSet set = WaveNotificationsDailyChecker.loadSavedNotificationSet(context);
        for (WaveNotification n : nowPastNotifications) {
            String notifId = n.id;
            for (WaveNotification n2 : set.notifications) {
                if (n2.id.equals(notifId)) {
                    n2.shown = true;
                }
            }
        }
        WaveNotificationsDailyChecker.saveNotificationSet(context, set);
    }

    /**
     * Flattens the notification's fields into string parameters under fixed keys for the analytics
     * event.
     */
    public static Bundle buildAnalyticsBundle(String action, WaveNotification wn) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("type", wn.type);
        bundle.putString("day", wn.day);
        bundle.putString("time", wn.time);
        bundle.putString("title", wn.getTitle());
        bundle.putString("shortname", wn.shortName);
        return bundle;
    }

    /**
     * Any exception is logged and reported so analytics never interrupts the posting that called
     * this.
     */
    private static void sendFirebaseEvent(Context context, String key, String action, WaveNotification wn) {
        try {
            Bundle bundle = buildAnalyticsBundle(action, wn);
            FirebaseAnalytics.getInstance(context).logEvent(key, bundle);
        } catch (Exception e) {
            Log.e(logTag, "sendFirebaseEvent", e);
            FirebaseHelper.logException(e);
        }
    }

    /**
     * Создает и (если нужно) показывает уведомление.
     *
     * @param context
     * @param notificationAction уведомление, передаваемое в Main при нажатии
     */
    public static void postNotification(Context context, WaveNotification notificationAction, int type, String title, String subtitle, Bitmap largeIcon, Bitmap bigImage) {
        PendingIntent contentIntent = createContentIntent(context, notificationAction);
        // Returning here happens before anything is marked or logged.
        if (contentIntent == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence channelName = context.getString(R.string.wave_notifications_channel_name);
        // Channels exist only from Android O; creating a channel whose id already exists does not
        // add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = null;

        switch (type) {
            case 1:
                RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.notification_small_1);
                RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.notification_large_1);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_stat_default)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(contentViewSmall)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setChannelId("my_channel_01");
                    notification = notificationBuilder.build();
                    // Id 1 means a new post replaces an earlier notification with id 1 instead of
                    // stacking beside it.
                    notificationManager.notify(1, notification);
                } else {
                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_stat_default)
                            .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                            .setCustomContentView(contentViewSmall)
                            .setContentIntent(contentIntent)
                            .setAutoCancel(true)
                            .setChannelId("my_channel_01");
                    notification = notificationBuilder.build();
                    notificationManager.notify(1, notification);
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = new NotificationCompat.Builder(context)
                            .setContentTitle(title)
                            .setContentText(subtitle)
                            .setSmallIcon(R.drawable.ic_stat_default)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigImage))
                            .setContentIntent(contentIntent)
                            .setChannelId("my_channel_01")
                            .build();
                    notificationManager.notify(1, notification);
                } else {
                    notification = new NotificationCompat.Builder(context, "msg")
                            .setContentTitle(title)
                            .setContentText(subtitle)
                            .setContentIntent(contentIntent)
                            .setSmallIcon(R.drawable.ic_stat_default)
                            .setLargeIcon(largeIcon)
                            .setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bigImage))
                            .build();
                    // This branch posts with id 0, so it does not replace a notification posted
                    // with id 1.
                    notificationManager.notify(0, notification);
                }
                break;
            default:
                // do nothing
                break;
        }

        // маркируем прошедшие
        markPastNotificationsShown(context);

        // firebase event
        sendFirebaseEvent(context, "Notification", "show", notificationAction);

    }

    /**
     * Returns right away; the notification appears later from the target callbacks, via
     * postNotification with the given type, or not at all if either download fails.
     */
    public static void prepareNotification(Context context, WaveNotification notification, int type) {
        Log.d(logTag, "createNotif");

        // текст на языке системы, иначе на английском
        String title = "";
        String subtitle = "";
        // The device language code is compared as-is with each text's language; the first match
        // wins.
        String curLang = Locale.getDefault().getLanguage();
        for (TextContent t : notification.texts) {
            if (curLang.equals(t.getLanguage())) {
                title = t.getTitle();
                subtitle = t.getSubtitle();
                break;
            }
        }
        // English is tried only when the device-language title is empty, even if its subtitle was
        // set; a found English entry replaces both values, and without one the earlier subtitle is
        // kept.
        if (StringUtils.isEmpty(title)) {
            for (TextContent t : notification.texts) {
                if ("en".equals(t.getLanguage())) {
                    title = t.getTitle();
                    subtitle = t.getSubtitle();
                    break;
                }
            }
        }
        // Skips only when both are empty, so a subtitle alone is enough; the stored set's JSON, or
        // an empty set's JSON when none is stored, goes to FirebaseHelper's log.
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(subtitle)) {
            Log.w(logTag, "createNotif - empty title & subtitle. Skipping.");
            String existingSet = getStringPreference(context, "notifications_saved", new Gson().toJson(new WaveNotificationSet()));
            FirebaseHelper.log(logTag, existingSet);
            return;
        }

        try {
            NotificationWrapper nw = new NotificationWrapper();
            nw.context = context;
            nw.notification = notification;
            nw.title = title;
            nw.text = subtitle;
            nw.style = type;
            // The icon loads first; its target then loads the cover and posts the notification.
            iconTarget = new IconDownloadTarget(nw);
            // Picasso requires into() to be called on the main thread and throws otherwise, which
            // the catch below logs; download failures do not throw here but arrive in
            // onBitmapFailed.
            Picasso.get().load(AppSettings.hostUrl(apiFilesUrl) + notification.iconImage).into(iconTarget);
        } catch (Exception e) {
            Log.e(logTag, "createNotif", e);
        }
    }

    /**
     * Mutable carrier filled step by step along a download chain. The Picasso path sets largeIcon
     * and bigImage but never palette; the Rx path sets bigImage, paletteBitmap and palette, and
     * showNotification dereferences palette, so only that path can feed it.
     */
    private static class NotificationWrapper {
        Context context;
        WaveNotification notification;
        String title;
        String text;
        Bitmap largeIcon;
        Bitmap bigImage;
        /**
         * The type value forwarded to postNotification.
         */
        int style;
        Palette palette;
        Bitmap paletteBitmap;
    }

    /**
     * First step of the Picasso chain: on success it stores the icon and starts the cover download
     * with a new CoverDownloadTarget; on failure it drops both targets and nothing is posted.
     */
    private static class IconDownloadTarget implements Target {

        private NotificationWrapper node;

        IconDownloadTarget(NotificationWrapper nw) {
            node = nw;
        }

        @Override
        public void onBitmapLoaded(Bitmap largeIcon, Picasso.LoadedFrom from) {
            Log.d(logTag, "onBitmapLoaded - icon");
            node.largeIcon = largeIcon;
            // The cover target is stored in the static field before into(), so something strong
            // holds it while it loads.
            setCoverTarget(new CoverDownloadTarget(node));
            Picasso.get().load(AppSettings.hostUrl(apiFilesUrl) + node.notification.coverImage).into(getCoverTarget());
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.d(logTag, "onBitmapFailed - icon");
            releaseTargets();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Last step of the Picasso chain: posts with both bitmaps, then releases the static targets; a
     * failed cover download posts nothing.
     */
    private static class CoverDownloadTarget implements Target {

        private NotificationWrapper node;

        public CoverDownloadTarget(NotificationWrapper nw) {
            node = nw;
        }

        @Override
        public void onBitmapLoaded(Bitmap bigImage, Picasso.LoadedFrom from) {
            Log.d(logTag, "onBitmapLoaded - cover");
            node.bigImage = bigImage;
            postNotification(node.context, node.notification, node.style, node.title, node.text, node.largeIcon, bigImage);
            // Releasing after posting means the static fields no longer hold the targets or the
            // context inside the wrapper.
            releaseTargets();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Log.d(logTag, "onBitmapFailed - cover");
            releaseTargets();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

    /**
     * Order matters only loosely: the alarm is registered and one check runs synchronously, then
     * the flag makes isJustInstalled return false, then the worker is enqueued.
     */
    public void initFirstTime(Context context) {
        Log.d(logTag, "firstTimeInit");

        scheduleDailyChecker(context);

        // отмечаем, что не первый раз ставится
        putStringPreference(context, "just_installed_verification_notifs", "no");

        scheduleWorker(context);
    }

    /**
     * Registers a repeating RTC alarm that broadcasts to WaveNotificationsDailyChecker every 24
     * hours from 10:00:00 today, then runs one check right away; from KitKat on, setRepeating
     * delivery is inexact.
     */
    private void scheduleDailyChecker(Context context) {
        Log.d(logTag, "setDailyChecker");

        // Set the alarm to start at 10:00 and repeat daily
        Calendar updateTime = Calendar.getInstance();
        updateTime.setTimeInMillis(System.currentTimeMillis());
        Calendar calendar = Calendar.getInstance();
        // Today's date with the time set to 10:00:00, milliseconds left as they were; if 10:00 has
        // already passed, the first trigger lies in the past and the alarm fires immediately.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        Intent intent = new Intent(context, WaveNotificationsDailyChecker.class);
        // The fixed request code 258 with FLAG_UPDATE_CURRENT yields the same PendingIntent on
        // repeated calls, so setRepeating replaces the earlier alarm instead of adding one; from
        // API 31 a mutability flag is mandatory, hence FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 258, intent,
                android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; RTC alarms do not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(),
                1000 * 60 * 60 * 24,
                pendingIntent);

        (new WaveNotificationsDailyChecker()).runDailyCheck(context, false);
    }

    /**
     * Enqueues one WaveNotificationsWorker that runs after initialDelaySeconds and only with a
     * network connection; REPLACE cancels any pending request under the same unique name, so
     * repeated calls leave a single one, and retries back off linearly from 30 seconds (30, 60,
     * 90...).
     */
    private void scheduleWorker(Context context) {
        Data.Builder myData = new Data.Builder();
        myData.putString("worker_name", "WaveNotificationsJobService");
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();
        OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(WaveNotificationsWorker.class)
                .setInitialDelay(WaveNotificationsWorker.initialDelaySeconds, TimeUnit.SECONDS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.SECONDS)
                .setConstraints(constraints)
                .setInputData(myData.build())
                .build();
        WorkManager.getInstance(context)
                .enqueueUniqueWork("WaveNotificationsJobService", ExistingWorkPolicy.REPLACE, myWorkRequest);
    }

    /**
     * Shared tap target for both posting paths; putExtra requires WaveNotification to be
     * Serializable or Parcelable. With a fixed request code and FLAG_UPDATE_CURRENT every call
     * updates one PendingIntent, whose extras hold the most recently posted item.
     */
    private static PendingIntent createContentIntent(Context context, WaveNotification notification) {
        Intent intent = new Intent(context, Main.class);
        intent.putExtra(EXTRA_NOTIFICATION_DATA, notification);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from outside an activity, and CLEAR_TASK
        // finishes whatever is already in the target task before Main opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return PendingIntent.getActivity(context, 654654, intent,
                android.os.Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Posts the Rx path's notification with custom collapsed and expanded layouts on the
     * "wave_announcements" channel with id 2, so it does not replace postNotification's id 1 or 0;
     * nw.palette must be non-null, and afterwards past entries are marked shown and the event is
     * logged.
     */
    private static void showNotification(NotificationWrapper nw) {
        Context context = nw.context;
        WaveNotification notificationAction = nw.notification;

        PendingIntent contentIntent = createContentIntent(context, notificationAction);
        if (contentIntent == null) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence channelName = context.getString(R.string.wave_notifications_channel_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "wave_announcements";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (nw.palette.getVibrantSwatch() == null) {
            nw.palette.getLightVibrantSwatch();
        }

        RemoteViews contentViewSmall = new RemoteViews(context.getPackageName(), R.layout.custom_notification_teal);
        contentViewSmall.setTextViewText(R.id.title, nw.title);
        contentViewSmall.setTextViewText(R.id.title2, "");
        contentViewSmall.setTextViewText(R.id.text, nw.text);

        RemoteViews contentViewBig = new RemoteViews(context.getPackageName(), R.layout.custom_notification_teal_big);
        contentViewBig.setTextViewText(R.id.title, nw.title);
        contentViewBig.setTextViewText(R.id.title2, "");
        contentViewBig.setTextViewText(R.id.text, nw.text);
        // The downloaded cover appears only in the expanded layout.
        contentViewBig.setImageViewBitmap(R.id.notif_wave_big_image, nw.bigImage);

        // The channel id here matches the one created above; from Android O a notification posted
        // to a channel that does not exist is not shown.
        NotificationCompat.Builder compatBuilder = new NotificationCompat.Builder(context, "wave_announcements")
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_stat_default)
                .setAutoCancel(true)
                .setContent(contentViewSmall)
                .setCustomBigContentView(contentViewBig);

        Notification nextNotification = compatBuilder.build();
        notificationManager.notify(2, nextNotification);

        // маркируем прошедшие
        markPastNotificationsShown(context);

        // firebase event
        sendFirebaseEvent(context, "Notification", "show", notificationAction);
    }

    /**
     * Загружает два битмапа (обложка и картинка для палитры) и формирует палитру из второго.
     * После показывает уведомление.
     *
     * @param ctx контекст
     * @param wn  уведомление, подготоавливаемое к показу
     */
    public static void loadAndShowNotification(Context ctx, WaveNotification wn) {
        // Same text selection as prepareNotification; afterwards both images download in parallel,
        // a Palette is built from the icon, and showNotification runs on the main thread, all
        // after this method has returned.
        Log.d(logTag, "createNotif");

        // текст на языке системы, иначе на английском
        String title = "";
        String subtitle = "";
        String curLang = Locale.getDefault().getLanguage();
        for (TextContent t : wn.texts) {
            if (curLang.equals(t.getLanguage())) {
                title = t.getTitle();
                subtitle = t.getSubtitle();
                break;
            }
        }
        if (StringUtils.isEmpty(title)) {
            for (TextContent t : wn.texts) {
                if ("en".equals(t.getLanguage())) {
                    title = t.getTitle();
                    subtitle = t.getSubtitle();
                    break;
                }
            }
        }
        if (StringUtils.isEmpty(title) && StringUtils.isEmpty(subtitle)) {
            Log.w(logTag, "createNotif - empty title & subtitle. Skipping.");
            String existingSet = getStringPreference(ctx, "notifications_saved", new Gson().toJson(new WaveNotificationSet()));
            FirebaseHelper.log(logTag, existingSet);
            return;
        }

        NotificationWrapper nw = new NotificationWrapper();
        nw.context = ctx;
        nw.notification = wn;
        nw.title = title;
        nw.text = subtitle;

        Picasso picasso = Picasso.get();
        // The cover is the notification's big image and the icon is used for the palette.
        String coverUrl = AppSettings.hostUrl(apiFilesUrl) + wn.coverImage;
        String iconUrl = AppSettings.hostUrl(apiFilesUrl) + wn.iconImage;

        // обложка и картинка для палитры
        Single<Bitmap> cover = loadBitmapSingle(picasso, coverUrl);
        Single<Bitmap> icon = loadBitmapSingle(picasso, iconUrl);

        // The container exists only inside this call, so nothing outside can cancel the chain; the
        // success handler disposes it after posting.
        CompositeDisposable disposables = new CompositeDisposable();

        // zip waits for both downloads; if either fails, the other is disposed and logError
        // receives the error, so nothing is posted.
        Single<NotificationWrapper> aggregate = Single.zip(cover, icon,
                (coverBitmap, iconBitmap) -> {
                    nw.bigImage = coverBitmap;
                    nw.paletteBitmap = iconBitmap;
                    return nw;
                }
        ).subscribeOn(Schedulers.io())
                .flatMap(nwp -> paletteSingle(nw.paletteBitmap).observeOn(Schedulers.computation()).map(
                        pal -> {
                            // paletteSingle has no subscribeOn, so flatMap runs Palette generation
                            // on the IO thread that delivered the zip result;
                            // observeOn(computation) moves only this map step.
                            nw.palette = pal;
                            return nw;
                        }
                )).observeOn(AndroidSchedulers.mainThread());

        // Nothing runs until this subscribe; because of the final observeOn, showNotification is
        // called on the main thread.
        disposables.add(aggregate.subscribe(n -> {
                    showNotification(n);
                    disposables.dispose();
                }, WaveNotificationsHelper::logError)
        );
    }

    private static Single<Bitmap> loadBitmapSingle(Picasso picasso, String url) {
        // Wraps Picasso's blocking get(), which throws when called on the main thread; the
        // subscribeOn(io) in loadAndShowNotification supplies the background thread. The disposed
        // check skips the download when the subscriber is already gone.
        return Single.create(subscriber -> {
            try {
                if (subscriber.isDisposed()) {
                    return;
                }
                Bitmap bitmap = picasso.load(url).get();
                subscriber.onSuccess(bitmap);
            } catch (Throwable e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Error sink for the Rx chain: failures are logged only, with no retry and no notification.
     */
    private static void logError(Throwable throwable) {
        Log.e(logTag, "createNotifReactive", throwable);
    }

    private static Single<Palette> paletteSingle(Bitmap img) {
        // Generates the Palette synchronously on the subscribing thread; any exception, such as
        // one for an unusable bitmap, is turned into onError.
        return Single.create(emitter -> {
            try {
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onSuccess(Palette.from(img).generate());
            } catch (Throwable e) {
                emitter.onError(e);
            }
        });
    }

    static CoverDownloadTarget getCoverTarget() {
        // Read by IconDownloadTarget right after setting it, to pass the stored target to Picasso.
        return coverTarget;
    }

    static void setCoverTarget(CoverDownloadTarget coverTarget) {
        WaveNotificationsHelper.coverTarget = coverTarget;
    }

    /**
     * Called at every end of the Picasso chain, after a posted notification or a failed download.
     */
    static void releaseTargets() {
        clearTargets();
    }

    private static void clearTargets() {
        if (iconTarget != null) {
            iconTarget = null;
        }
        if (coverTarget != null) {
            coverTarget = null;
        }
    }

}
