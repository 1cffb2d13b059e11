/*
 * Checks helpers that read local data: the premium app's title, url and preview video from the
 * config shipped with the app, the keyboard list cached by AppContentHelper, and AppVersion
 * ordering. It uses the default application directly, without FreshApp.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.keyboard.data.ThemeAttrib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void premiumAppComesFromTheShippedConfig() {
        assertEquals("Super Color Premium", ThemeUtils.getPremiumTitle(context));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.livewallpaper", ThemeUtils.getPremiumUrl(context));
        assertTrue(ThemeUtils.getPremiumPreviewVideo(context).endsWith("premium.mp4"));
    }

    @Test
    public void cachedListsRoundTripAndAnEmptyCacheIsAnEmptyList() {
        AppContentHelper helper = AppContentHelper.getInstance();
        // Before anything is saved, the cache reads back as an empty list, not null.
        assertTrue(helper.getCachedKeyboards(context).isEmpty());
        ThemeAttrib theme = new ThemeAttrib();
        theme.shortname = "snowman";
        List<ThemeAttrib> keyboards = new ArrayList<>();
        keyboards.add(theme);
        helper.saveKeyboards(context, keyboards);
        // The element is cast on the way out, so the cached list is typed more loosely than
        // ThemeAttrib.
        assertEquals("snowman", ((ThemeAttrib) helper.getCachedKeyboards(context).get(0)).shortname);
    }

    @Test
    public void versionsCompareByMajorMinorPatchAndInvalidOnesCompareEqual() {
        assertTrue(new AppVersion("1.62.5").isOlderThan(new AppVersion("1.62.6")));
        // Parts compare as numbers, not text: 9 is below 62, so 1.9 is older; neither the missing
        // patch part nor the -debug suffix stops the comparison.
        assertTrue(new AppVersion("1.9").isOlderThan(new AppVersion("1.62.0-debug")));
        // The suffix after the patch number is left out of the comparison.
        assertEquals(0, new AppVersion("2.0.0").compareTo(new AppVersion("2.0.0-debug")));
        // An unparsable version compares equal to another version, here 1.0.
        assertEquals(0, new AppVersion("garbage").compareTo(new AppVersion("1.0")));
    }
}
