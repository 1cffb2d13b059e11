/*
 * Drives the keyboard-theme side of the app from Main. It covers font and sound choices answered
 * to a broadcast request, the reminder sheet shown on back, the home cards and more-themes list
 * from ThemeServer, and the premium sheet. The constructor starts a fresh app, points it at
 * ThemeServer and builds Main, so every test begins on the home screen. Broadcasts and activity
 * starts are read back from the shadow application and activity.
 */
package com.privolor.keyboard.theme.supercolor.customization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.helper.ThemeUtils;
import com.privolor.keyboard.theme.supercolor.morethemes.MoreThemesActivity;
import com.privolor.keyboard.theme.supercolor.premiumapp.PremiumAppDetailBSD;
import com.privolor.keyboard.theme.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardThemeTest {

    /**
     * The field initialiser runs before the constructor body, so FreshApp.start has reset the app
     * before Main is built.
     */
    private final Application app = (Application) FreshApp.start();
    private final Main main;

    public KeyboardThemeTest() {
        FreshApp.useThemeServer();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Drops the activity Main starts on launch, so tests read only the starts they cause.
        shadowOf(main).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches from the newest intent backwards, so a repeated action yields its latest broadcast;
     * it returns null when none matches.
     */
    private static Intent lastBroadcast(Application app, String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        return null;
    }

    @Test
    public void aKeyboardAppsPrefsRequestIsAnsweredWithThePickedFontAndSound() {
        main.findViewById(R.id.mainCustomize).performClick();
        idle();
        ViewGroup fonts = main.findViewById(R.id.customizationFonts);
        ViewGroup sounds = main.findViewById(R.id.customizationSounds);
        // Child 1 of the fonts and child 2 of the sounds are the picks that the answer below
        // reports as serif and pop.
        fonts.getChildAt(1).performClick();
        sounds.getChildAt(2).performClick();

        // Addressed to the app's own package, so only this app receives the request and answers
        // with the picked font, sound and override flag.
        app.sendBroadcast(new Intent("com.privolor.keyboard.prefs.REQUEST").setPackage(app.getPackageName()));
        idle();
        Intent answer = lastBroadcast(app, "com.privolor.keyboard.prefs");
        assertEquals("serif", answer.getStringExtra("font"));
        assertEquals("pop", answer.getStringExtra("sound"));
        // The lookup default is true, so a false result means the extra was sent as false.
        assertFalse(answer.getBooleanExtra("override", true));
    }

    @Test
    public void keyboardReminderOnBackOpensTheStoreOrExitsTheApp() {
        // Back from the home screen shows ForgotApplyKeyboardBSD instead of leaving.
        main.onBackPressed();
        idle();
        ForgotApplyKeyboardBSD reminder = (ForgotApplyKeyboardBSD) main.getSupportFragmentManager().findFragmentByTag("ForgotApplyKeyboardBSD");
        reminder.getView().findViewById(R.id.keyboard_forgot_btn_apply).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the keyboard download url with a referrer parameter appended.
        assertTrue(store.getDataString().startsWith(Constants.KEYBOARD_DOWNLOAD_URL + "&referrer="));

        // After the store was opened once, a second back press must not show the reminder again.
        main.onBackPressed();
        idle();
        ForgotApplyKeyboardBSD again = (ForgotApplyKeyboardBSD) main.getSupportFragmentManager().findFragmentByTag("ForgotApplyKeyboardBSD");
        // A missing fragment and one no longer added both count as not shown.
        assertTrue(again == null || !again.isAdded());
    }

    @Test
    public void keyboardReminderCloseExitsTheApp() {
        main.onBackPressed();
        idle();
        ForgotApplyKeyboardBSD reminder = (ForgotApplyKeyboardBSD) main.getSupportFragmentManager().findFragmentByTag("ForgotApplyKeyboardBSD");
        reminder.getView().findViewById(R.id.keyboard_forgot_btn_close).performClick();
        // Closing the reminder finishes Main, which leaves the app.
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeCardsAndMoreThemesListTheServersKeyboardsAndOpenAPairedTheme() {
        ViewPager cards = main.findViewById(R.id.mainCards);
        Downloads.runUntil(() -> cards.getAdapter() != null);
        // The server supplies three keyboards for the home cards.
        assertEquals(3, cards.getAdapter().getCount());

        main.findViewById(R.id.mainMoreThemes).performClick();
        MoreThemesActivity more = Robolectric.buildActivity(MoreThemesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = more.findViewById(R.id.moreThemes);
        Downloads.runUntil(() -> list.getAdapter().getItemCount() > 0);
        // The count is written as a sum of three groups, six rows in all; position 1 is an ad row
        // and position 2 a theme card.
        assertEquals(3 + 2 + 1, list.getAdapter().getItemCount());

        // Measure and layout are repeated on every check, because the ad arrives later and the
        // holder at position 1 must exist and be bound for the lookup to work.
        Downloads.runUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.native_ad_container)).getChildCount() == 1;
        });
        assertEquals(1, ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.native_ad_container)).getChildCount());
        // Tapping a theme card shows the same reminder sheet, this time inside MoreThemesActivity.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageViewCard).performClick();
        idle();
        assertNotNull(more.getSupportFragmentManager().findFragmentByTag("ForgotApplyKeyboardBSD"));
    }

    @Test
    public void premiumSheetPlaysItsPreviewShowsItsAdAndOpensThePremiumApp() {
        main.findViewById(R.id.mainPremium).performClick();
        // The call to action bounces for as long as the sheet shows, so the looper runs one task
        // at a time until the ad is in.
        ViewGroup ad = null;
        // The cap of 500 tasks ends the loop even if the ad never arrives, so the test fails at
        // the assertion instead of hanging; early on the sheet or its view may still be null.
        for (int i = 0; i < 500 && (ad == null || ad.getChildCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            PremiumAppDetailBSD sheet = (PremiumAppDetailBSD) main.getSupportFragmentManager().findFragmentByTag("PremiumAppDetailBSD");
            if (sheet != null && sheet.getView() != null) {
                ad = sheet.getView().findViewById(R.id.wallpaper_detail_native_small);
            }
        }
        assertEquals(View.VISIBLE, ad.getVisibility());
        ((View) ad.getParent()).findViewById(R.id.wallpaper_detail_download).performClick();
        // The started activity must open exactly the premium url from the shipped config.
        assertEquals(ThemeUtils.getPremiumUrl(app), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
