/*
 * Builds four chests in a two-column grid from at most two server wallpapers, padded with
 * RewardItem.EMPTY and shuffled. Opening chests is handled by RewardChestsAdapter, which calls
 * back through ChestListener. A chest selection stores its position in pendingChest and loads a
 * rewarded ad. The status observer shows the ad once it is READY, and the reward observer hands
 * the stored position to the adapter and clears it.
 */
package com.privolor.keyboard.theme.supercolor.reward.chests;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.http.WThemeApi;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobRewardedLoader;
import com.privolor.keyboard.theme.supercolor.helper.FirebaseEventsHelper;
import com.privolor.keyboard.theme.supercolor.reward.RewardItem;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Four reward chests, two of them holding a live wallpaper: the user opens two, and one more for
 * each rewarded ad watched. A wallpaper won becomes the current reward.
 */
public class RewardChestsActivity extends AppCompatActivity implements RewardChestsAdapter.ChestListener {

    private RewardChestsAdapter adapter;
    private Disposable loading;
    private AdmobRewardedLoader rewarded;
    /**
     * -1 means no chest is waiting on an ad, and both ad observers do nothing in that state.
     */
    private int pendingChest = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_chests);
        RecyclerView chests = findViewById(R.id.chestsList);
        chests.setLayoutManager(new GridLayoutManager(this, 2));
        new FirebaseEventsHelper(this).logDailyRewardDialogShown();
        rewarded = new AdmobRewardedLoader(this, getString(R.string.admob_rewarded_chests));
        rewarded.getStatusEvents().observe(this, status -> {
            // READY alone is not enough: a ready event with no pending chest does not show the ad.
            if (AdStatus.READY.equals(status) && pendingChest >= 0) {
                rewarded.show(this);
            }
        });
        rewarded.getRewardEvents().observe(this, reward -> {
            if (pendingChest >= 0) {
                // The position reaches the adapter only from a reward event. pendingChest then
                // goes back to -1, so a later reward does not open the same chest again.
                adapter.setPendingPosition(pendingChest);
                pendingChest = -1;
            }
        });
        loading = WThemeApi.getApi().getWallpapers(ThemeSettings.getPairedLwShortname(this), 1, "demo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wallpapers -> {
                    List<RewardItem> items = new ArrayList<>();
                    // With fewer than two wallpapers there are fewer prizes, but the loop below
                    // still pads to four chests. For example, one wallpaper gives one prize and
                    // three empty chests.
                    for (int i = 0; i < 2 && i < wallpapers.size(); i++) {
                        items.add(RewardItem.builder().setAttrib(wallpapers.get(i)).build());
                    }
                    while (items.size() < 4) {
                        items.add(RewardItem.EMPTY);
                    }
                    // Shuffling after padding places the prizes at random positions each time the
                    // screen loads.
                    Collections.shuffle(items);
                    // The adapter is created only when wallpapers arrive. Until then it is null,
                    // and it stays null if the call fails, which is why onDestroy checks it.
                    adapter = new RewardChestsAdapter(this, this, items);
                    chests.setAdapter(adapter);
                }, error -> Log.w("RewardChests", "wallpapers", error));
    }

    @Override
    public void onEmptyChest() {
    }

    @Override
    public void onWallpaperWon(RewardItem item) {
        ThemeSettings.setCurrentReward(this, item.attrib);
    }

    @Override
    public void onPrizeWon(int n, String prize) {
        // The title text is replaced with the prize string.
        new FirebaseEventsHelper(this).logDailyRewardChestsPrizeCount(n);
        ((TextView) findViewById(R.id.title)).setText(prize);
    }

    /**
     * Past the two free chests, a chest opens after a rewarded ad.
     */
    @Override
    public void onChestSelected(int pos) {
        // Each selection calls load() again. The ad is shown from the status observer, not from
        // here.
        pendingChest = pos;
        rewarded.load();
    }

    @Override
    protected void onDestroy() {
        // loading is set in onCreate, before any destroy can happen, so it is not null here.
        loading.dispose();
        if (adapter != null) {
            adapter.cancelAnimations();
        }
        super.onDestroy();
    }
}
