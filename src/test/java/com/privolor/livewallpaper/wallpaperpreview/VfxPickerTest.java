package com.privolor.livewallpaper.wallpaperpreview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdActivity;
import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.livewallpaper.vfx.VfxParticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class VfxPickerTest {

    /** Records what the picker loads; the libgdx preview itself needs OpenGL. */
    public static class RecordingPreview extends Fragment implements LibgdxNestableFragment {
        final List<VfxParticle> touch = new ArrayList<>();
        final List<VfxParticle> background = new ArrayList<>();

        @Override
        public Observable getTouchEventStream() {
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

    public static class PickerWithRecordingPreview extends WallpaperPreviewActivity {
        final RecordingPreview preview = new RecordingPreview();

        @Override
        protected LibgdxNestableFragment createPreview() {
            return preview;
        }
    }

    private static int indexOf(List<VfxItem> items, String title) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).effect != null && title.equals(items.get(i).effect.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void pickerListsServerAndBuiltInEffectsUnlocksPremiumOnesWithARewardAndLoadsTheChosenOne() throws Exception {
        FreshApp.start();
        FreshApp.useThemeServer();
        PickerWithRecordingPreview picker = Robolectric.buildActivity(PickerWithRecordingPreview.class).setup().get();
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
        ad.get().finish();
        ad.pause().stop().destroy();
        Downloads.runUntil(() -> !items.get(stars).locked);
        assertFalse(items.get(stars).locked);

        int snow = indexOf(items, "snow_bg");
        picker.onEffectClick(snow);
        Downloads.runUntil(() -> !picker.preview.background.isEmpty());
        VfxParticle loaded = picker.preview.background.get(0);
        assertEquals("snow_bg", loaded.title);
        assertEquals("vfx/snow_bg/snow_bg/snow_bg.p", loaded.particlePath);
        assertTrue(items.get(snow).visible);

        picker.onEffectClick(items.size() - 3);
        assertEquals(1, picker.preview.touch.size());
    }
}
