/*
 * Checks the app's cold start: the launcher intent must resolve to Main running under WaveApp, and
 * the home screen must show the app name. Once its data arrives, the screen must show a non-empty
 * card pager with the progress and loading views gone. A second Main is then built from the same
 * intent, and its pager's pages must be inflated with that new activity's context.
 */
package com.privolor.keyboard.theme.supercolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void launcherIntentStartsMainUnderWaveAppWithHomeLayout() {
        Context context = ApplicationProvider.getApplicationContext();
        // Done before Main is built, so the home screen's content requests go to the ThemeServer
        // url stored through DevSettings.
        FreshApp.useThemeServer();
        assertSame(context, WaveApp.getInstance());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launch);
        assertEquals(Main.class.getName(), launch.getComponent().getClassName());
        Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
        TextView title = main.findViewById(R.id.mainTitle);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());

        ViewPager cards = main.findViewById(R.id.mainCards);
        // The adapter is only set once content has loaded, so the assertions below would see null
        // without this wait.
        Downloads.runUntil(() -> cards.getAdapter() != null);
        assertTrue(cards.getAdapter().getCount() > 0);
        assertEquals(View.GONE, main.findViewById(R.id.mainProgress).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mainLoadingText).getVisibility());

        Main again = Robolectric.buildActivity(Main.class, launch).setup().get();
        ViewPager newCards = again.findViewById(R.id.mainCards);
        Downloads.runUntil(() -> newCards.getChildCount() > 0);
        // Compared with the pager's own context, so a page built from the first Main's context
        // fails this check.
        assertSame(newCards.getContext(), newCards.getChildAt(0).getContext());
    }
}
