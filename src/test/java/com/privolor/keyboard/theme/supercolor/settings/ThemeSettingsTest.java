/*
 * Robolectric tests of ThemeSettings' preference-backed values on the plain application context.
 * They cover the per-session ad click cap and its reset when the app's onCreate runs again, and
 * setters that ignore empty values. They also cover updateRewardTimes, which derives each reward
 * slot's unlock time from the first start or the previous claim, and the paired wallpaper read
 * from the shipped config.
 */
package com.privolor.keyboard.theme.supercolor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.theme.supercolor.WaveApp;
import com.privolor.keyboard.theme.supercolor.reward.RewardItem;
import com.privolor.livewallpaper.reward.RewardSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void clickCapIsReachedAtTheConfiguredMaximumAndANewStartResetsIt() {
        // With the configured maximum of three clicks, two stay under the cap and the third
        // reaches it.
        for (int i = 0; i < 2; i++) {
            ThemeSettings.incrementAdsClicksThisSession(context);
        }
        assertFalse(ThemeSettings.isAdsClickLimitReached(context));
        ThemeSettings.incrementAdsClicksThisSession(context);
        assertTrue(ThemeSettings.isAdsClickLimitReached(context));

        ThemeSettings.incrementAdsImpressionsThisSession(context);
        ((WaveApp) context).onCreate();
        assertFalse(ThemeSettings.isAdsClickLimitReached(context));
        assertEquals(0, ThemeSettings.getAdsImpressionsThisSession(context));
    }

    @Test
    public void emptyValuesLeaveTheStoredSettingAlone() {
        ThemeSettings.setMainFeature(context, "lw");
        // Both "" and null are ignored, so "lw" stays stored.
        ThemeSettings.setMainFeature(context, "");
        ThemeSettings.setMainFeature(context, null);
        assertTrue(ThemeSettings.isMainFeatureLw(context));

        // Nothing has set a color here, so this is the default.
        assertEquals("nocolor", ThemeSettings.getColor(context));
        ThemeSettings.setKeyboardApp(context, "");
        assertEquals("", ThemeSettings.getKeyboardApp(context));
    }

    @Test
    public void firstRewardUnlocksTwentyMinutesAfterFirstStartAndTheNextADayAfterAClaim() {
        long first = RewardSettings.getFirstTimeMillis(context);
        List<RewardItem> items = new ArrayList<>();
        items.add(RewardItem.builder().build());
        items.add(RewardItem.builder().build());
        ThemeSettings.setRewardItems(context, items);

        // The first slot unlocks 20 minutes after first start, still in the future, so it is not
        // enabled. The second gets 0 because nothing before it has been claimed.
        items = ThemeSettings.updateRewardTimes(context, ThemeSettings.getRewardItems(context));
        assertEquals(first + TimeUnit.MINUTES.toMillis(20), items.get(0).unlockTime);
        assertFalse(items.get(0).enabled);
        assertEquals(0, items.get(1).unlockTime);

        long claimedAt = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25);
        items.get(0).claimTime = claimedAt;
        items.get(0).claimed = true;
        // The return value is not used; the test expects updateRewardTimes to update the given
        // items in place.
        ThemeSettings.updateRewardTimes(context, items);
        // The next unlock is claim time + 24 h. With the claim at now − 25 h, that is now − 1 h,
        // already past, so the slot is enabled.
        assertEquals(claimedAt + TimeUnit.HOURS.toMillis(24), items.get(1).unlockTime);
        assertTrue(items.get(1).enabled);
    }

    @Test
    public void pairedWallpaperComesFromTheShippedConfigAndCountsAsDownloadedOnceUnpacked() {
        assertEquals("snowman", ThemeSettings.getPairedLwShortname(context));
        assertEquals("snowman.zip", ThemeSettings.getPairedLW(context).resource);
        // A fresh install has not unpacked the paired wallpaper yet.
        assertFalse(ThemeSettings.isPairedWallpaperDownloaded(context));
    }
}
