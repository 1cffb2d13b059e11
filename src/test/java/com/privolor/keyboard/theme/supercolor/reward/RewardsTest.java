/*
 * Robolectric tests that drive the daily-reward list and the chest game through their real
 * activities, backed by the test theme server. The private helpers do three jobs. They step the
 * main looper by hand and give the network real time. They lay lists out at a fixed 1080x1920 size
 * so that view holders exist. They send real down/up touches through a row. Reward state is
 * checked through ThemeSettings. How long ago rewards started is set by writing the
 * "key_pref_reward_first_time" preference before an activity reads it.
 */
package com.privolor.keyboard.theme.supercolor.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdActivity;
import com.squareup.picasso.Picasso;
import com.privolor.keyboard.theme.supercolor.Downloads;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.supercolor.reward.chests.RewardChestsActivity;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * Field initializers and the instance block run in textual order for each test's fresh
     * instance, so FreshApp.start() always runs before useThemeServer().
     */
    private final Context context = FreshApp.start();

    {
        FreshApp.useThemeServer();
    }

    /**
     * A claimable slot's light spins without end, so the looper runs a task at a time; when none
     * is due, the clock moves on 5 ms while the network answers.
     */
    private static void runTasksUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 2000 steps. If every step is an idle one, that is about 2000 × 5 ms, roughly 10
        // s of both real and looper time. The loop then ends without failing, and the caller's
        // next assertion reports it.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                // The real sleep lets background network threads make progress, and idleFor moves
                // the looper clock so delayed tasks become due.
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            } else {
                // Only one task runs per step, so the done condition is checked again between
                // tasks.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** A finger's tap on the middle of a view, dispatched from the row that holds it as the screen would. */
    private static void tap(View row, View target) {
        // The target's centre is turned into the row's coordinates by adding each view's offset up
        // the parent chain. For example, a 100x40 target at (20, 30) inside a child at (10, 5) of
        // the row is tapped at x = 50 + 20 + 10 = 80, y = 20 + 30 + 5 = 55. The target must lie
        // inside row, or the walk runs past the top of the hierarchy.
        float x = target.getWidth() / 2f;
        float y = target.getHeight() / 2f;
        for (View view = target; view != row; view = (View) view.getParent()) {
            x += view.getLeft();
            y += view.getTop();
        }
        // Down and up share a point and are 50 ms apart, well under the long-press timeout, so the
        // row's own touch handling sees a click and sets and clears its pressed state.
        long now = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void layOut(RecyclerView list) {
        // An exact measure and layout gives the RecyclerView a size, so it creates and positions
        // its children; without a layout pass findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Taps the claim button of the reward at position; answers the tapped row. */
    private static View tapClaim(RecyclerView list, int position) {
        layOut(list);
        // The first layout gives the list a size to scroll in; scrollToPosition only records the
        // request, so a second layout is needed to bind the target row.
        list.scrollToPosition(position);
        layOut(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        tap(row, row.findViewById(R.id.rewards_item_btn_claim));
        return row;
    }

    private void startedMinutesAgo(long minutes) {
        // commit() stores the backdated first-start time synchronously, so an activity started
        // right after reads it.
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit()
                .putLong("key_pref_reward_first_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes)).commit();
    }

    @Test
    public void aDaysPrizeUnlocksOverTimeAndIsClaimed() throws Exception {
        // Ten minutes after first start is short of the 20-minute first unlock checked in
        // ThemeSettingsTest, so day one must still be locked.
        startedMinutesAgo(10);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        // Waits until the reward items have been fetched and stored.
        runTasksUntil(() -> !ThemeSettings.getRewardItems(context).isEmpty());
        List<RewardItem> items = ThemeSettings.getRewardItems(context);
        assertEquals(RewardsActivity.DAYS, items.size());
        assertFalse(items.get(0).claimable);

        // Moving first start to 21 minutes ago passes the 20-minute mark; show(items) re-evaluates
        // the same item objects, so the flags are read from items directly.
        startedMinutesAgo(21);
        rewards.show(items);
        assertTrue(items.get(0).claimable);
        assertFalse(items.get(1).claimable);

        RecyclerView list = rewards.findViewById(R.id.rewardsList);
        tapClaim(list, 0);
        runTasksUntil(() -> items.get(0).claimed);
        assertTrue(items.get(0).claimed);
        // Claiming makes the claimed item's shortname the current reward.
        assertEquals(items.get(0).attrib.shortname, ThemeSettings.getCurrentReward(context).shortname);
        // The next day stays locked right after a claim, since it opens a day after the claim
        // time.
        assertFalse(items.get(1).claimable);
        long claimTime = items.get(0).claimTime;
        // A second tap on a claimed slot must leave claimTime unchanged; waiting for the pressed
        // state to clear ensures the tap was fully handled first.
        View claimedRow = tapClaim(list, 0);
        runTasksUntil(() -> !claimedRow.isPressed());
        assertEquals(claimTime, items.get(0).claimTime);

        // Pulling the second slot's unlock time 25 hours earlier puts it in the past, so the next
        // show() opens it while the third stays locked.
        items.get(1).unlockTime -= TimeUnit.HOURS.toMillis(25);
        rewards.show(items);
        assertTrue(items.get(1).claimable);
        assertFalse(items.get(2).claimable);
        tapClaim(list, 1);
        runTasksUntil(() -> items.get(1).claimed);
        String second = items.get(1).attrib.shortname;
        assertEquals(second, ThemeSettings.getCurrentReward(context).shortname);

        rewards.finish();
        // The gallery must offer the latest claimed reward first: tapping its first entry opens
        // the download sheet for the second day's shortname.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.mainWallpapers).performClick();
        runTasksUntil(() -> main.findViewById(R.id.wallpaperGallery) != null);
        RecyclerView gallery = main.findViewById(R.id.wallpaperGallery);
        runTasksUntil(() -> gallery.getAdapter().getItemCount() > 0);
        // The test server lists 10 wallpapers.
        assertEquals(10, gallery.getAdapter().getItemCount());
        layOut(gallery);
        gallery.getChildAt(0).performClick();
        runTasksUntil(() -> main.getSupportFragmentManager().findFragmentByTag("DownloadThemeDialogWithAdBSD") != null);
        assertEquals(second, main.getSupportFragmentManager().findFragmentByTag("DownloadThemeDialogWithAdBSD").getArguments().getString("shortname"));
    }

    @Test
    public void aReusedRowStopsTheLightAndDropsThePreviewOfItsFormerSlot() throws Exception {
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        runTasksUntil(() -> !ThemeSettings.getRewardItems(context).isEmpty());
        RecyclerView list = rewards.findViewById(R.id.rewardsList);
        RewardsAdapter adapter = (RewardsAdapter) list.getAdapter();
        List<RewardItem> items = adapter.getItems();
        // The flags are set on the adapter's own items without show(), so binding uses them as
        // they are: slot 1 claimable, slot 0 unlocked.
        items.get(0).unlocked = true;
        items.get(1).claimable = true;
        layOut(list);
        // One holder is rebound by hand to different slots to act as a recycled row.
        RewardsAdapter.ViewHolder row = (RewardsAdapter.ViewHolder) list.findViewHolderForAdapterPosition(2);

        // Binding a claimable slot and then a non-claimable one into the same holder must stop the
        // light. After 3 s of looper time its rotation must be back at exactly 0.
        adapter.onBindViewHolder(row, 1);
        adapter.onBindViewHolder(row, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0f, row.light.getRotation(), 0f);

        // Invalidating the cached preview makes slot 0's bind start a real network load, which is
        // still pending when the holder is rebound to slot 2.
        String preview = AppSettings.getLiveWallpaperUrl(context) + "images/" + items.get(0).attrib.preview_por;
        Picasso.get().invalidate(preview);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 2);
        // The drawable shown for slot 2 after the rebind must still be there once slot 0's request
        // could have finished.
        Drawable locked = row.preview.getDrawable();
        // The same request for a view of the same size ends once the row's own request would have.
        ImageView probe = new ImageView(rewards);
        // The probe is laid out at the row preview's size, so fit().centerCrop() resolves to the
        // same request.
        probe.layout(0, 0, row.preview.getWidth(), row.preview.getHeight());
        Picasso.get().load(preview).fit().centerCrop().into(probe);
        Downloads.runUntil(() -> probe.getDrawable() != null);
        // Runs any main-thread delivery still queued for the row's own request before comparing.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(locked, row.preview.getDrawable());
    }

    @Test
    public void twoOfFourChestsOpenAndTheThirdAfterARewardedAd() throws Exception {
        RewardChestsActivity chests = Robolectric.buildActivity(RewardChestsActivity.class).setup().get();
        RecyclerView list = chests.findViewById(R.id.chestsList);
        runTasksUntil(() -> list.getAdapter() != null);
        layOut(list);
        assertEquals(4, list.getAdapter().getItemCount());

        // Two chests are opened, each given 2 s for its reveal to finish.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String prize = ((TextView) chests.findViewById(R.id.title)).getText().toString();
        // The outcome is not fixed, so the expected title follows whether a current reward was
        // stored.
        boolean won = !ThemeSettings.getCurrentReward(context).isEmpty();
        assertEquals(won ? "\n1 Free Wallpaper (check gallery)" : "Nothing", prize);

        layOut(list);
        // The third chest does not reveal a prize on tap; its label stays empty and an ad screen
        // starts instead.
        TextView third = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.prize);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", third.getText().toString());
        Intent adScreen = shadowOf(chests).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), adScreen.getComponent().getClassName());
        // The ad activity is run through setup, then finished and torn down, as if the user closed
        // the ad; the idle delivers the resulting callbacks to the chest screen.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, adScreen).setup();
        ad.get().finish();
        ad.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Layout, wait and layout again, so the third row is rebound with its revealed prize.
        layOut(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        layOut(list);
        TextView opened = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.prize);
        // Either outcome is accepted, as with the first two chests.
        assertTrue(List.of("WALLPAPER", "EMPTY").contains(opened.getText().toString()));
    }
}
