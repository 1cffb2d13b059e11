/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
