/*
 * Covers the caller-screen feature: picking and downloading a theme in the carousel, the
 * READ_PHONE_STATE grant and the settings switch. It also covers PhoneCallService reacting to
 * ringing and idle call states, the after-call screen, the per-day counter and the broadcast sent
 * to another installed app. Each test starts a fresh app pointed at ThemeServer. Calls are played
 * by setting the shadow TelephonyManager's state while a service exists. Each screen the app asks
 * to start is read back from the shadow application or activity and built with that same intent.
 * Tests that create PhoneCallService destroy it at their end.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.about.CreditsDialog;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.BatteryOptimizationDialog;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.DownloadCallerThemeBSD;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.PhoneStatePermissionDialog;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.PostNotificationsPermissionDialog;
import com.privolor.keyboard.theme.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CallScreenTest {

    private final Context context = FreshApp.start();
    /**
     * The same object as context, cast once so shadowOf gives the shadow application used for
     * permissions, started activities, services and broadcasts.
     */
    private final Application app = (Application) context;

    {
        // The instance initialiser runs after the field initialisers above, so the server url is
        // stored on the app that FreshApp.start has just created.
        FreshApp.useThemeServer();
    }

    private CallscreensCarouselActivity openCarouselFromMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Main starts an activity of its own on launch; that start is read and dropped so the next
        // read is the one the click causes.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.mainCallScreens).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallscreensCarouselActivity.class.getName(), started.getComponent().getClassName());
        // Built with the intent Main produced, so whatever that intent carries reaches the
        // carousel.
        return Robolectric.buildActivity(CallscreensCarouselActivity.class, started).setup().get();
    }

    /** Rings the phone on a running call service; answers the call screen it shows. */
    private CallScreenActivity ring(TelephonyManager telephony) {
        // Callers create PhoneCallService first, so something is in place to react to the new call
        // state.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555 0100");
        // Read from the application, not from an activity, because the service is what asks for
        // the call screen.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), shown.getComponent().getClassName());
        return Robolectric.buildActivity(CallScreenActivity.class, shown).setup().get();
    }

    private static String playedVideo(CallScreenActivity screen) {
        // The call screen's video fragment sits in wallpaperView, and its arg_video_url argument
        // names the file it plays, which the tests match by path suffix.
        return screen.getSupportFragmentManager().findFragmentById(R.id.wallpaperView).getArguments().getString("arg_video_url");
    }

    @Test
    public void carouselListsCallScreensAndAppliesTheCentredOneAfterThePhonePermission() {
        CallscreensCarouselActivity carousel = openCarouselFromMain();
        RecyclerView list = carousel.findViewById(R.id.carousel);
        // Waits for the list to load from the server, which offers three call screens.
        Downloads.runUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(3, list.getAdapter().getItemCount());
        // RecyclerView places no children until it is measured and laid out, so findViewByPosition
        // would return null without this; a width of 480 puts the centre at 240.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View second = list.getLayoutManager().findViewByPosition(1);
        // Scrolls so the second item's centre lands on the list's centre: an item with left 300
        // and width 360 gives 300 + 180 - 240 = 240 pixels to the right, making it the centred
        // item that pos_btn applies.
        list.scrollBy(second.getLeft() + second.getWidth() / 2 - 240, 0);

        // The button shows DownloadCallerThemeBSD through a fragment transaction, which only runs
        // once the looper is idled.
        carousel.findViewById(R.id.pos_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadCallerThemeBSD sheet = (DownloadCallerThemeBSD) carousel.getSupportFragmentManager().findFragmentByTag("DownloadCallerThemeBSD");
        View apply = sheet.getView().findViewById(R.id.applyTv);
        // The apply button appears only after the theme has downloaded, which the next line
        // confirms on disk.
        Downloads.runUntil(() -> apply.getVisibility() == View.VISIBLE);
        assertTrue(CallScreenDownloadHelper.isThemeDownloaded(context, "snowfallcallscreen"));
        ViewGroup adContainer = sheet.getView().findViewById(R.id.native_ad_container);
        // The sheet also loads a native ad into its container, and exactly one view is expected
        // there.
        Downloads.runUntil(() -> adContainer.getChildCount() > 0);
        assertEquals(1, adContainer.getChildCount());

        apply.performClick();
        // Applying asks for the phone permission first instead of enabling the feature right away.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(carousel).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(CallerSettings.isEnabled(context));
        // The result is fed in by hand because Robolectric does not answer permission requests; a
        // denial must leave the caller screen off.
        carousel.onRequestPermissionsResult(CsaSettingsActivity.REQUEST_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(CallerSettings.isEnabled(context));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The grant is registered on the shadow app before the result is passed in, so a
        // permission check in the handler sees it. The handler then selects the centred theme,
        // enables the feature and starts PhoneCallService.
        carousel.onRequestPermissionsResult(CsaSettingsActivity.REQUEST_PHONE_STATE, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("snowfallcallscreen", CallerSettings.getSelectedTheme(context));
        assertTrue(CallerSettings.isEnabled(context));
        assertEquals(PhoneCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        CallscreensCarouselActivity reopened = openCarouselFromMain();
        RecyclerView relisted = reopened.findViewById(R.id.carousel);
        Downloads.runUntil(() -> relisted.getAdapter().getItemCount() > 0);
        relisted.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        relisted.layout(0, 0, 480, 800);
        assertEquals(3, relisted.getAdapter().getItemCount());
        // The reopened carousel marks the applied second item with its active badge.
        assertEquals(View.VISIBLE, relisted.getLayoutManager().findViewByPosition(1).findViewById(R.id.active_badge).getVisibility());

        // Created before ringing so the service is in place when the call state changes.
        ServiceController<PhoneCallService> service = Robolectric.buildService(PhoneCallService.class).create();
        // The played video lies in the downloaded theme's folder under files, so the applied theme
        // is the one the call screen uses.
        assertTrue(playedVideo(ring(context.getSystemService(TelephonyManager.class))).endsWith("callerThemes/snowfallcallscreen/snowfall.mp4"));
        service.destroy();
    }

    @Test
    public void settingsTurnTheCallScreenOnOnlyWithThePhonePermissionAndDownloadTheDefaultTheme() {
        CsaSettingsActivity settings = Robolectric.buildActivity(CsaSettingsActivity.class).setup().get();
        CompoundButton enabled = settings.findViewById(R.id.csaEnabled);
        // Without the permission the switch does not stick: the setting stays off and the switch
        // is turned back off.
        enabled.setChecked(true);
        assertFalse(CallerSettings.isEnabled(context));
        assertFalse(enabled.isChecked());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        enabled.setChecked(true);
        assertTrue(CallerSettings.isEnabled(context));
        // Enabling with no theme chosen selects neonlinescallscreen and starts its download, so
        // the test waits for that theme's config.json to appear.
        assertEquals("neonlinescallscreen", CallerSettings.getSelectedTheme(context));
        Downloads.runUntil(() -> new File(context.getFilesDir(), "callerThemes/neonlinescallscreen/config.json").exists());
        ServiceController<PhoneCallService> service = Robolectric.buildService(PhoneCallService.class).create();
        assertTrue(playedVideo(ring(context.getSystemService(TelephonyManager.class))).endsWith("callerThemes/neonlinescallscreen/neonlines.mp4"));
        service.destroy();

        // Turning the switch off also stops PhoneCallService, which the shadow app records as a
        // stopped service.
        enabled.setChecked(false);
        assertFalse(CallerSettings.isEnabled(context));
        assertEquals(PhoneCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theDialogsAlsoShowInsideAScreen() {
        CsaSettingsActivity settings = Robolectric.buildActivity(CsaSettingsActivity.class).setup().get();
        // Each dialog is added as a plain fragment into the activity's content view rather than
        // shown as a dialog, and it must then inflate its view into that container.
        for (DialogFragment dialog : new DialogFragment[]{new BatteryOptimizationDialog(), new PhoneStatePermissionDialog(),
                new PostNotificationsPermissionDialog(), new CreditsDialog()}) {
            settings.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).commitNow();
            assertSame(settings.findViewById(android.R.id.content), dialog.getView().getParent());
        }
    }

    @Test
    public void aCallShowsTheSelectedThemeAndItsEndTheAfterCallScreenWithItsAd() {
        CallerSettings.setSelectedTheme(context, "neonlinescallscreen");
        // The theme folder is created by hand, so this test needs no download.
        new File(context.getFilesDir(), "callerThemes/neonlinescallscreen").mkdirs();
        ServiceController<PhoneCallService> service = Robolectric.buildService(PhoneCallService.class).create();
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "555 0100");
        assertEquals(CallScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Showing the call screen adds one to today's call_screen_shown count.
        assertEquals(1, new CalendarDayCounter(context, "call_screen_shown").getDailyCount());

        // Going back to idle after ringing ends the call, and the app then starts
        // CallerEndActivity with the caller's number.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "555 0100");
        Intent afterCall = shadowOf(app).getNextStartedActivity();
        assertEquals(CallerEndActivity.class.getName(), afterCall.getComponent().getClassName());
        CallerEndActivity end = Robolectric.buildActivity(CallerEndActivity.class, afterCall).setup().get();
        // Idled so the after-call screen's native ad is in its container before the count below.
        shadowOf(Looper.getMainLooper()).idle();
        // The number set with the ringing state travels through the intent to the after-call
        // screen's text.
        assertEquals("555 0100", ((android.widget.TextView) end.findViewById(R.id.txt)).getText().toString());
        assertEquals(1, ((ViewGroup) end.findViewById(R.id.native_ad_container)).getChildCount());
        service.destroy();
    }

    @Test
    public void dailyCounterStartsAgainOnANewDay() {
        CalendarDayCounter counter = new CalendarDayCounter(context, "daily");
        // The first increment returns 1 and the second 2, so incrementDailyCount returns the new
        // count.
        counter.incrementDailyCount();
        assertEquals(2, counter.incrementDailyCount());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // A time from yesterday counts as a new day, the current time does not.
        assertTrue(counter.isNewDay(yesterday.getTimeInMillis()));
        assertFalse(counter.isNewDay(System.currentTimeMillis()));
        // Writes yesterday as the last count date into the preferences file named after the
        // counter; commit is synchronous, so the next read sees a new day and returns 0.
        MultiprocessPreferences.getSharedPreferences(context, "daily").edit().putLong("last_date", yesterday.getTimeInMillis()).commit();
        assertEquals(0, counter.getDailyCount());
    }

    @Test
    public void otherAppsAreToldToStopTheirCallerAndAnOldWallpaperAppBlocksEnabling() {
        PackageInfo sister = new PackageInfo();
        sister.packageName = "com.privolor.othertheme";
        shadowOf(context.getPackageManager()).installPackage(sister);
        // The one installed package is sent the disable-caller broadcast addressed to it alone,
        // and it is the first broadcast recorded.
        CallerCheckOtherApps.disableCallerFromOtherApps(context);
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.privolor.action.DISABLE_CALLER", broadcast.getAction());
        assertEquals("com.privolor.othertheme", broadcast.getPackage());

        PackageInfo oldWallpaper = new PackageInfo();
        oldWallpaper.packageName = Constants.WALLPAPER_PACKAGE;
        oldWallpaper.versionCode = 50;
        // With version code 50 installed under the wallpaper package, setEnabled(true) is refused
        // and the setting stays off.
        shadowOf(context.getPackageManager()).installPackage(oldWallpaper);
        CallerSettings.setEnabled(context, true);
        assertFalse(CallerSettings.isEnabled(context));
    }

    @Test
    public void selectionFallsBackToThePairedCallScreenAndDefaultMeansNeonLines() {
        // With nothing selected, the default fills in neonlinescallscreen.
        CallerSettings.selectDefaultThemeIfEmpty(context);
        assertEquals("neonlinescallscreen", CallerSettings.getSelectedTheme(context));
        // The literal value default is read back as neonlinescallscreen.
        CallerSettings.setSelectedTheme(context, "default");
        assertEquals("neonlinescallscreen", CallerSettings.getSelectedTheme(context));
        CallerSettings.setSelectedTheme(context, "bubblescallscreen");
        // A theme already chosen is kept, because selectDefaultThemeIfEmpty only fills an empty
        // selection.
        CallerSettings.selectDefaultThemeIfEmpty(context);
        assertEquals("bubblescallscreen", CallerSettings.getSelectedTheme(context));
    }
}
