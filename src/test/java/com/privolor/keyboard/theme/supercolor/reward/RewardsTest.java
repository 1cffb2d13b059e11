package com.privolor.keyboard.theme.supercolor.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.callscreen.MultiprocessPreferences;
import com.privolor.keyboard.theme.supercolor.reward.chests.RewardChestsActivity;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    private final Context context = FreshApp.start();

    {
        FreshApp.useThemeServer();
    }

    /** A claimable slot's light spins without end, so the looper runs a task at a time. */
    private static void runTasksUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private void startedMinutesAgo(long minutes) {
        MultiprocessPreferences.getDefaultSharedPreferences(context).edit()
                .putLong("key_pref_reward_first_time", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes)).commit();
    }

    @Test
    public void aDaysPrizeUnlocksOverTimeAndIsClaimed() throws Exception {
        startedMinutesAgo(10);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        runTasksUntil(() -> !ThemeSettings.getRewardItems(context).isEmpty());
        List<RewardItem> items = ThemeSettings.getRewardItems(context);
        assertEquals(RewardsActivity.DAYS, items.size());
        assertFalse(items.get(0).claimable);

        startedMinutesAgo(30);
        rewards.show(items);
        assertTrue(items.get(0).claimable);
        assertFalse(items.get(1).claimable);

        rewards.claim(items.get(0));
        assertTrue(items.get(0).claimed);
        assertEquals(items.get(0).attrib.shortname, ThemeSettings.getCurrentReward(context).shortname);
        assertFalse(items.get(1).claimable);

        items.get(1).unlockTime -= TimeUnit.HOURS.toMillis(25);
        rewards.show(items);
        assertTrue(items.get(1).claimable);
        assertFalse(items.get(2).claimable);
    }

    @Test
    public void twoOfFourChestsOpenAndTheThirdOnlyAsks() throws Exception {
        RewardChestsActivity chests = Robolectric.buildActivity(RewardChestsActivity.class).setup().get();
        RecyclerView list = chests.findViewById(R.id.chestsList);
        runTasksUntil(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(4, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String prize = ((TextView) chests.findViewById(R.id.title)).getText().toString();
        boolean won = !ThemeSettings.getCurrentReward(context).isEmpty();
        assertEquals(won ? "\n1 Free Wallpaper (check gallery)" : "Nothing", prize);

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView third = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.prize);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", third.getText().toString());
    }
}
