/*
 * Drives the main screen's drawer under Robolectric and checks where each item leads, then opens
 * the About and Settings screens to check their content. Each test gets a fresh Main built against
 * the local theme server. Taps go through tapInDrawer, and the activities Main starts are read in
 * order from its shadow.
 */
package com.privolor.keyboard.theme.supercolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.about.AboutActivity;
import com.privolor.keyboard.theme.supercolor.callscreen.CallscreensCarouselActivity;
import com.privolor.keyboard.theme.supercolor.help.HelpActivity;
import com.privolor.keyboard.theme.supercolor.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private final Main main;

    public DrawerTest() {
        FreshApp.start();
        FreshApp.useThemeServer();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Takes any activity Main started during setup, so the next started intent a test reads
        // comes from the drawer.
        shadowOf(main).getNextStartedActivity();
    }

    private void tapInDrawer(int item) {
        main.findViewById(R.id.mainMenu).performClick();
        // Idling the main looper runs the pending transaction that shows the DrawerBSD fragment,
        // which must exist before its item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        DrawerBSD drawer = (DrawerBSD) main.getSupportFragmentManager().findFragmentByTag("DrawerBSD");
        drawer.getView().findViewById(item).performClick();
        // A second idle lets the click's fragment change or activity start complete before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends android.app.Activity> T startedFromMain(Class<T> activity) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(activity.getName(), started.getComponent().getClassName());
        // The activity is built from the intent Main started, so it receives whatever extras Main
        // put there.
        return Robolectric.buildActivity(activity, started).setup().get();
    }

    @Test
    public void drawerReachesEachItem() {
        tapInDrawer(R.id.drawer_my_wallpapers);
        // My wallpapers swaps a fragment into Main instead of starting an activity.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("WallpaperGallery"));
        tapInDrawer(R.id.drawer_callscreens);
        assertEquals(CallscreensCarouselActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapInDrawer(R.id.drawer_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapInDrawer(R.id.drawer_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapInDrawer(R.id.drawer_help);
        // Help is built and set up so its text can be checked. The other screens are checked only
        // by the intent Main started.
        HelpActivity help = startedFromMain(HelpActivity.class);
        assertEquals(help.getString(R.string.help_text), ((TextView) help.findViewById(R.id.helpText)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionOpensItsLinksAndListsTheCredits() {
        tapInDrawer(R.id.drawer_about);
        AboutActivity about = startedFromMain(AboutActivity.class);
        // The About screen's WaveLink text must contain the app's version name.
        assertTrue(((TextView) about.findViewById(R.id.WaveLink)).getText().toString().contains("5.15.2"));
        about.findViewById(R.id.TermsOfService).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.app-publisher.example/terms-and-conditions.html", terms.getDataString());

        about.findViewById(R.id.Credits).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View credits = about.getSupportFragmentManager().findFragmentByTag("CreditsDialog").getView();
        assertEquals(20, ((RecyclerView) credits.findViewById(R.id.libraries)).getAdapter().getItemCount());
    }

    @Test
    public void settingsShowMyData() {
        tapInDrawer(R.id.drawer_settings);
        SettingsActivity settings = startedFromMain(SettingsActivity.class);
        settings.findViewById(R.id.my_data).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String myData = ((TextView) settings.getSupportFragmentManager().findFragmentByTag("MyDataFragment").getView().findViewById(R.id.my_data)).getText().toString();
        // The My data text must include its First start entry, and the message argument prints the
        // whole text on failure.
        assertTrue(myData, myData.contains("First start"));
        assertEquals(settings.getString(R.string.my_data), settings.getSupportActionBar().getTitle().toString());
    }
}
