/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoad;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/** A rewarded ad: the reward is reported when its screen is closed. */
public class RewardedAd extends FullScreenAd {
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd(String adUnitId, String responseId) {
        super(adUnitId, responseId);
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest request, RewardedAdLoadCallback callback) {
        AdLoad.answer(adUnitId, new AdLoad.Answer() {
            @Override
            public void fill(String responseId) {
                callback.onAdLoaded(new RewardedAd(adUnitId, responseId));
            }

            @Override
            public void fail(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        showAd(activity);
    }

    @Override
    protected String title() {
        return "Rewarded ad";
    }

    @Override
    protected void onClosed() {
        // Fixed 1 "reward" on close; the real SDK takes it from the ad unit.
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
        }
        super.onClosed();
    }
}
