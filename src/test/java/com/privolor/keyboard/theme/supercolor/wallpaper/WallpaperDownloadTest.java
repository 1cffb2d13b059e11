/*
 * Robolectric tests of the wallpaper flow against the test theme server. Main is started, the
 * gallery is opened, its first wallpaper is tapped, and the test waits for the download sheet's
 * apply button. Tapping apply then starts the effects screen, whose intent names the package.
 * Other tests drive downloads directly: a missing package, a reply that is not a zip, a refused
 * server, the exit reminder that fetches the paired wallpaper, and a bundle version too old to
 * apply. Downloads.runUntil waits on background work; shadow looper idles run main-thread tasks.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdConfigHelper;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.settings.DevSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.livewallpaper.helper.WallpaperDownloadState;
import com.privolor.livewallpaper.helper.WallpaperUtils;
import com.privolor.livewallpaper.wallpaperpreview.VfxPickerTest;
import com.privolor.livewallpaper.wallpaperpreview.WallpaperPreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import themeserver.ThemeServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownloadTest {

    private final Context context = FreshApp.start();
    /**
     * The server handle is kept for its url() in the failed-download test.
     */
    private final ThemeServer server = FreshApp.useThemeServer();

    private Main startMain() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // Discards the activity Main starts during setup, so later getNextStartedActivity calls
        // see only what a test triggers.
        shadowOf(controller.get()).getNextStartedActivity();
        return controller.get();
    }

    /**
     * The package whose effects screen Main opened.
     */
    private static String effectsScreenPackage(Main main) {
        // Fails unless Main has started exactly this effects screen as its next activity; answers
        // the package extra it carries.
        Intent effects = shadowOf(main).getNextStartedActivity();
        assertNotNull(effects);
        assertEquals(WallpaperPreviewActivity.class.getName(), effects.getComponent().getClassName());
        return effects.getStringExtra(WallpaperPreviewActivity.EXTRA_PACKAGE_NAME);
    }

    /** Opens the gallery, taps its first wallpaper and waits for the download sheet's apply button. */
    private static DownloadThemeDialogWithAdBSD downloadTheFirstWallpaper(Main main) {
        main.findViewById(R.id.mainWallpapers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView gallery = main.findViewById(R.id.wallpaperGallery);
        // Waits for the gallery to be filled from the server.
        Downloads.runUntil(() -> gallery.getAdapter().getItemCount() > 0);
        assertEquals(10, gallery.getAdapter().getItemCount());

        // A fixed layout pass makes the first gallery child exist so it can be clicked.
        gallery.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gallery.layout(0, 0, 1080, 1920);
        gallery.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadThemeDialogWithAdBSD sheet = (DownloadThemeDialogWithAdBSD) main.getSupportFragmentManager().findFragmentByTag("DownloadThemeDialogWithAdBSD");
        View applyButton = sheet.getView().findViewById(R.id.applyTv);
        // The apply button becomes visible only once the download is done.
        Downloads.runUntil(() -> applyButton.getVisibility() == View.VISIBLE);
        return sheet;
    }

    @Test
    public void galleryListsTheServersWallpapersAndADownloadOpensItsEffectsScreen() {
        Main main = startMain();
        DownloadThemeDialogWithAdBSD sheet = downloadTheFirstWallpaper(main);
        assertEquals("100%", ((TextView) sheet.getView().findViewById(R.id.percentage)).getText().toString());
        // The package is unpacked under downloadedThemes/<shortname>.
        assertTrue(new File(context.getFilesDir(), "downloadedThemes/aurora/config.json").exists());
        ViewGroup adContainer = sheet.getView().findViewById(R.id.native_ad_container);
        // The native ad loads asynchronously; exactly one ad view is expected.
        Downloads.runUntil(() -> adContainer.getChildCount() > 0);
        assertEquals(1, adContainer.getChildCount());

        sheet.getView().findViewById(R.id.applyTv).performClick();
        assertEquals("aurora", effectsScreenPackage(main));
    }

    @Test
    public void noAdFollowsADownloadOnceTheClickLimitIsReached() {
        Main main = startMain();
        // Sets the click counter to the configured maximum, so the click limit is reached before
        // the download.
        ThemeSettings.setAdsClicksThisSession(context, AdConfigHelper.getMaxAdsClicksPerSession());
        // Consumes the buffered loader's fresh ad, so an ad loaded before the limit was set cannot
        // fill the container.
        MainAdsLoader.getInstance(context).getBufferedNativeLoader().consumeFreshAd();
        DownloadThemeDialogWithAdBSD sheet = downloadTheFirstWallpaper(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) sheet.getView().findViewById(R.id.native_ad_container)).getChildCount());
    }

    @Test
    public void failedDownloadsReportAnError() {
        List<WallpaperDownloadState> missing = new ArrayList<>();
        WallpaperUtils.downloadTheme(context, "nosuchwallpaper", "nosuchwallpaper.zip").subscribe(missing::add);
        // Waits for a final state: the last one emitted is no longer in progress.
        Downloads.runUntil(() -> !missing.isEmpty() && !missing.get(missing.size() - 1).isInProgress());
        assertTrue(missing.get(missing.size() - 1).getError());

        List<WallpaperDownloadState> notAZip = new ArrayList<>();
        // This endpoint's reply is not a package zip, so the download ends with that message
        // rather than unpacking.
        WallpaperUtils.downloadFromUrl(context, "effects", "effects", server.url() + "themes-api.example/api/vfx").subscribe(notAZip::add);
        Downloads.runUntil(() -> !notAZip.isEmpty() && !notAZip.get(notAZip.size() - 1).isInProgress());
        assertEquals("not a package zip", notAZip.get(notAZip.size() - 1).message);
    }

    @Test
    public void exitReminderDownloadsThePairedWallpaperThenOpensItsEffectsScreen() {
        // Both reminder-on-exit tests first set the default input method to the app's keyboard
        // service.
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD, "com.privolor.keyboard/.KeyboardService");
        Main main = startMain();
        // Backing out of Main shows the reminder sheet instead of leaving.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ForgotApplyWallpaperBSD reminder = (ForgotApplyWallpaperBSD) main.getSupportFragmentManager().findFragmentByTag("ForgotApplyWallpaperBSD");
        assertNotNull(reminder);
        reminder.getView().findViewById(R.id.wallpaper_forgot_btn_apply).performClick();
        // The paired wallpaper is stored under its full package name, not the "snowman" shortname.
        Downloads.runUntil(() -> new File(context.getFilesDir(), "downloadedThemes/com.privolor.livewallpaper.snowman/config.json").exists());
        Downloads.runUntil(() -> !reminder.isAdded());
        // The effects screen starts 200 ms of looper time after the reminder closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("com.privolor.livewallpaper.snowman", effectsScreenPackage(main));
    }

    @Test
    public void exitReminderOffersItsButtonsAgainWhenTheDownloadFails() throws Exception {
        android.provider.Settings.Secure.putString(context.getContentResolver(),
                android.provider.Settings.Secure.DEFAULT_INPUT_METHOD, "com.privolor.keyboard/.KeyboardService");
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves it refusing
        // connections, so every download from that server fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DevSettings.setServerUrl(context, "http://127.0.0.1:" + closedPort + "/");
        Main main = startMain();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ForgotApplyWallpaperBSD reminder = (ForgotApplyWallpaperBSD) main.getSupportFragmentManager().findFragmentByTag("ForgotApplyWallpaperBSD");
        View apply = reminder.getView().findViewById(R.id.wallpaper_forgot_btn_apply);
        apply.performClick();
        // The apply button is hidden while the download runs and must come back after the failure,
        // with the close button shown and the progress area gone.
        assertEquals(View.INVISIBLE, apply.getVisibility());
        Downloads.runUntil(() -> apply.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, reminder.getView().findViewById(R.id.wallpaper_forgot_btn_close).getVisibility());
        assertEquals(View.GONE, reminder.getView().findViewById(R.id.wallpaper_forgot_download_parent).getVisibility());
    }

    @Test
    public void aReminderThatKeepsTheAppOpenClosesOnItsCloseControls() {
        Main main = startMain();
        // Each close control is tried on its own fresh reminder; both must dismiss it without
        // finishing Main.
        for (int control : new int[]{R.id.close, R.id.wallpaper_forgot_btn_close}) {
            ForgotApplyWallpaperBSD reminder = ForgotApplyWallpaperBSD.newInstance("snowman",
                    ForgotApplyWallpaperBSD.NextScreen.WALLPAPER_APPLY, false, "gallery");
            reminder.show(main.getSupportFragmentManager(), "ForgotApplyWallpaperBSD");
            shadowOf(Looper.getMainLooper()).idle();
            reminder.getView().findViewById(control).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(reminder.isAdded());
            assertFalse(main.isFinishing());
        }
    }

    @Test
    public void bundlesBelowVersionThreeAreRefused() throws Exception {
        File old = Files.createTempDirectory("old").toFile();
        // A bundleVersion of 2 is refused and 3 accepted; a directory without config.json is
        // refused too.
        Files.writeString(new File(old, "config.json").toPath(), "{\"bundleVersion\": \"2\"}");
        File current = Files.createTempDirectory("current").toFile();
        Files.writeString(new File(current, "config.json").toPath(), "{\"bundleVersion\": \"3\"}");
        assertFalse(WallpaperUtils.isBundleVersionCorrect(old.getPath()));
        assertTrue(WallpaperUtils.isBundleVersionCorrect(current.getPath()));
        assertFalse(WallpaperUtils.isBundleVersionCorrect(Files.createTempDirectory("none").toString()));

        VfxPickerTest.useRecordingPreview();
        Main main = startMain();
        List<WallpaperDownloadState> states = new ArrayList<>();
        WallpaperUtils.downloadTheme(context, "autumnleaves", "autumnleaves.zip").subscribe(states::add);
        Downloads.runUntil(() -> !states.isEmpty() && states.get(states.size() - 1).isSuccess());
        // Applying with the preview screen makes Main start the effects screen, which is then
        // built from that intent.
        main.onApplyPackage(com.privolor.livewallpaper.events.OnApplyPackage.newBuilder().packageName("autumnleaves").showPreviewScreen(true).build());
        WallpaperPreviewActivity effects = Robolectric.buildActivity(WallpaperPreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        effects.findViewById(R.id.vfxApply).performClick();
        // The test expects the served autumnleaves bundle to be refused: a toast appears and no
        // further activity starts.
        assertEquals(context.getString(R.string.old_wallpaper_version), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(effects).getNextStartedActivity());
    }
}
