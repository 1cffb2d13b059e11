/*
 * Drives a user's path end to end under Robolectric: Apply on a theme's download sheet opens the
 * effects screen, a locked effect unlocks after its full-screen ad closes, a background and a
 * touch effect are chosen and loaded into the preview, and Apply starts the system live-wallpaper
 * chooser, whose OK result marks the wallpaper applied. useRecordingPreview swaps the OpenGL
 * preview for RecordingPreview through a fragment factory. The screen's private item list is read
 * by reflection, and analytics events are checked by parsing the FirebaseAnalytics log tag.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentFactory;

import com.google.android.gms.ads.AdActivity;
import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.wallpaper.DownloadThemeDialogWithAdBSD;
import com.privolor.livewallpaper.WallpaperPlaybackManager;
import com.privolor.livewallpaper.vfx.VfxLibrary;
import com.privolor.livewallpaper.vfx.VfxParticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class VfxPickerTest {

    /** Records what the screen loads into its preview; the libgdx preview's surface needs OpenGL. */
    public static class RecordingPreview extends Fragment implements LibgdxNestableFragment {
        /**
         * Both lists keep the order of the calls, so index 0 is the first particle loaded.
         */
        final List<VfxParticle> touch = new ArrayList<>();
        final List<VfxParticle> background = new ArrayList<>();

        @Override
        public Observable getTouchEventStream() {
            // The recording preview draws nothing, so it never emits a touch.
            return Observable.empty();
        }

        @Override
        public void loadTouchParticle(VfxParticle particle) {
            touch.add(particle);
        }

        @Override
        public void loadBackgroundParticles(VfxParticle backgroundParticle) {
            background.add(backgroundParticle);
        }

        @Override
        public Fragment fragment() {
            return this;
        }
    }

    /**
     * From now on the effects screen gets a RecordingPreview where it asks its fragment manager for
     * the libgdx preview.
     */
    public static void useRecordingPreview() {
        // The callback is registered on the application, so it holds for every activity created
        // later in the test.
        Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Other activities keep their default fragment factory.
                if (!(activity instanceof WallpaperPreviewActivity)) {
                    return;
                }
                ((FragmentActivity) activity).getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
                    @NonNull
                    @Override
                    public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                        // Only an exact class-name match is replaced; every other fragment is
                        // built as usual.
                        return VfxPreviewFragment.class.getName().equals(className)
                                ? new RecordingPreview() : super.instantiate(classLoader, className);
                    }
                });
            }

            @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(@NonNull Activity activity) { }
            @Override public void onActivityResumed(@NonNull Activity activity) { }
            @Override public void onActivityPaused(@NonNull Activity activity) { }
            @Override public void onActivityStopped(@NonNull Activity activity) { }
            @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }
            @Override public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }

    /**
     * Items without an effect are skipped; -1 means no title matched yet, which the waits below
     * poll on.
     */
    private static int indexOf(List<VfxItem> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).effect != null && title.equals(items.get(i).effect.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each log message is split on spaces; the first word must be the event and every param must
     * appear among the other words in any order, so "Show_Screen shortname=aurora
     * Screen=screen_effects" matches logged("Show_Screen", "Screen=screen_effects"). A param
     * containing a space can never match.
     */
    private static boolean logged(String event, String... params) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> List.of(item.msg.split(" ")))
                .anyMatch(words -> words.get(0).equals(event) && words.containsAll(List.of(params)));
    }

    @Test
    public void theDownloadSheetsApplyOpensTheEffectsScreenWhichAppliesTheWallpaperWithTheChosenEffects() throws Exception {
        Context context = FreshApp.start();
        FreshApp.useThemeServer();
        useRecordingPreview();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Drains the activity Main started during setup, so the next read sees the one started by
        // Apply.
        shadowOf(main).getNextStartedActivity();
        DownloadThemeDialogWithAdBSD.newInstance("aurora", AppSettings.getResCdnUrl(context) + "aurora.zip",
                AppSettings.getLiveWallpaperUrl(context) + "images/aurora.png").show(main.getSupportFragmentManager(), "sheet");
        // Idling the main looper lets the sheet attach and create its view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DownloadThemeDialogWithAdBSD sheet = (DownloadThemeDialogWithAdBSD) main.getSupportFragmentManager().findFragmentByTag("sheet");
        View apply = sheet.getView().findViewById(R.id.applyTv);
        Downloads.runUntil(() -> apply.getVisibility() == View.VISIBLE);
        apply.performClick();
        Intent effectsScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), effectsScreen.getComponent().getClassName());

        WallpaperPreviewActivity picker = Robolectric.buildActivity(WallpaperPreviewActivity.class, effectsScreen).setup().get();
        new VfxPreviewFragment().onAttach(picker); // the real preview attaches to this screen
        assertTrue(logged("Show_Screen", "shortname=aurora", "Screen=screen_effects"));
        RecordingPreview preview = (RecordingPreview) picker.getSupportFragmentManager().findFragmentById(R.id.wallpaperPreview);
        // The list is read once but is live, so the waits below see items the screen adds later.
        java.lang.reflect.Field itemsField = WallpaperPreviewActivity.class.getDeclaredField("items");
        itemsField.setAccessible(true);
        List<VfxItem> items = (List<VfxItem>) itemsField.get(picker);
        Downloads.runUntil(() -> indexOf(items, "snow_bg") >= 0);
        assertEquals(11 + 3 + 13 + 2, items.size());

        int stars = indexOf(items, "stars_bg");
        assertTrue(items.get(stars).locked);
        picker.onEffectClick(stars);
        Downloads.runUntil(() -> shadowOf(picker).peekNextStartedActivity() != null);
        Intent adScreen = shadowOf(picker).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adScreen.getComponent().getClassName());
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adScreen).setup();
        // finish() must come before destroy: AdActivity reports the close only when it is
        // finishing, and only that close dismisses the ad and lets the unlock happen.
        ad.get().finish();
        ad.pause().stop().destroy();
        // The unlock arrives after the dismissal rather than during it, hence the wait.
        Downloads.runUntil(() -> !items.get(stars).locked);
        assertFalse(items.get(stars).locked);

        int snow = indexOf(items, "snow_bg");
        picker.onEffectClick(snow);
        // The background particle reaches the preview asynchronously, so the test waits for the
        // first load.
        Downloads.runUntil(() -> !preview.background.isEmpty());
        VfxParticle loaded = preview.background.get(0);
        assertEquals("snow_bg", loaded.title);
        assertEquals("vfx/snow_bg/snow_bg/snow_bg.p", loaded.particlePath);
        assertTrue(items.get(snow).selected);
        // Index 15 (11 + 3 + 1) holds TOUCH_EFFECTS[1], as the next assertion checks; adding items
        // ahead of it shifts this index. The touch load is checked without waiting.
        picker.onEffectClick(11 + 3 + 1);
        assertEquals(VfxLibrary.TOUCH_EFFECTS[1], preview.touch.get(0));

        picker.findViewById(R.id.vfxApply).performClick();
        // The apply event names both chosen titles.
        assertTrue(logged("Vfx_Click_Apply", "bg=snow_bg", "touch=" + VfxLibrary.TOUCH_EFFECTS[1].title));
        Intent chooser = shadowOf(picker).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals("com.privolor.livewallpaper.libgdx.LibGdxLiveWallpaper",
                ((ComponentName) chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
        // The wallpaper counts as applied only once the chooser returns RESULT_OK.
        assertFalse(WallpaperPlaybackManager.isApplied(picker));
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, null);
        assertTrue(WallpaperPlaybackManager.isApplied(picker));
    }
}
