/*
 * Shows up to seven reward slots in a list. Slots saved in ThemeSettings are shown as they are;
 * otherwise the first seven demo wallpapers from the server become new slots. show() has
 * ThemeSettings update the slot times, derives claimable, saves the list and passes it to the
 * adapter. claim() changes one slot and runs it through show() again.
 */
package com.privolor.keyboard.theme.supercolor.reward;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.http.WThemeApi;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.livewallpaper.data.AppAttrib;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The daily rewards: one live wallpaper a day. The first unlocks twenty minutes after the first
 * start, each next one a day after the previous was claimed; claiming one makes it the current
 * reward.
 */
public class RewardsActivity extends AppCompatActivity {

    static final int DAYS = 7;

    private RewardsAdapter adapter;
    private List<RewardItem> items = new ArrayList<>();
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        // Opening this screen marks the daily rewards as seen, whether or not the loading that
        // follows succeeds.
        ThemeSettings.setDailyRewardsSeen(this, true);
        RecyclerView list = findViewById(R.id.rewardsList);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RewardsAdapter(items);
        adapter.setOnItemClickListener((view, position, item) -> claim(item));
        list.setAdapter(adapter);

        List<RewardItem> saved = ThemeSettings.getRewardItems(this);
        // Saved slots skip the network call, which leaves loading null; onDestroy checks for that.
        if (saved != null && !saved.isEmpty()) {
            show(saved);
            return;
        }
        loading = WThemeApi.getApi().getWallpapers(ThemeSettings.getPairedLwShortname(this), 1, "demo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wallpapers -> {
                    List<RewardItem> rewards = new ArrayList<>();
                    // subList caps the slots at DAYS. With 3 wallpapers only 3 slots are built,
                    // and with 10 only the first 7 are used.
                    for (AppAttrib wallpaper : wallpapers.subList(0, Math.min(DAYS, wallpapers.size()))) {
                        rewards.add(RewardItem.builder().setAttrib(wallpaper).build());
                    }
                    show(rewards);
                }, error -> Log.w("Rewards", "wallpapers", error));
    }

    /**
     * Works out each slot's state from its unlock and claim times, and keeps the list.
     */
    void show(List<RewardItem> rewards) {
        // Runs first, so claimable below is derived from enabled and claimed as they stand after
        // the update.
        ThemeSettings.updateRewardTimes(this, rewards);
        for (RewardItem item : rewards) {
            item.claimable = item.enabled && !item.claimed;
        }
        ThemeSettings.setRewardItems(this, rewards);
        // items must point at the list that was shown, because claim() iterates it and passes it
        // back to show().
        items = rewards;
        adapter.setItems(rewards);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ignores a slot that is not claimable, so a second tap on a claimed slot does nothing.
     * Otherwise it clears every selection, and marks this slot claimed, unlocked and selected with
     * the current time. It stores the slot's wallpaper as the current reward, and show() saves the
     * change.
     */
    void claim(RewardItem item) {
        if (!item.claimable) {
            return;
        }
        for (RewardItem other : items) {
            other.selected = false;
        }
        item.claimed = true;
        item.claimTime = System.currentTimeMillis();
        item.unlocked = true;
        item.selected = true;
        ThemeSettings.setCurrentReward(this, item.attrib);
        show(items);
    }

    @Override
    protected void onDestroy() {
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroy();
    }
}
