/*
 * Loads and shows one rewarded ad at a time for a placement, with progress sent through a status
 * SingleLiveEvent and earned rewards through another. load skips work while a load is in flight or
 * an ad is already held, and a successful load stores the ad, attaches the full-screen callback
 * and paid listener, and reports READY. show displays the held ad, and dismissal or a failure to
 * show clears it so the next load fetches a fresh one. Status runs through CREATED, LOADING,
 * READY, OPENED, CLOSED and ERROR.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.LiveData;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.privolor.keyboard.theme.utils.SingleLiveEvent;
import com.privolor.keyboard.theme.utils.StringUtils;

import java.lang.ref.WeakReference;

public class AdmobRewardedLoader {

    private RewardedAd rewardedAd;
    /**
     * A weak reference, so the loader does not keep the context alive; load returns early once it
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    private String placementId;
    private SingleLiveEvent<AdStatus> statusEvent;
    private SingleLiveEvent<RewardItem> rewardEvent;
    private AdAnalyticsHelper analyticsHelper;

    private boolean loading;


    /**
     * Built with the no-argument constructor, so it has event streams but no context, placement or
     * analytics helper.
     */
    public final static AdmobRewardedLoader instance = new AdmobRewardedLoader();

    public AdmobRewardedLoader() {
        initEvents();
    }

    public AdmobRewardedLoader(Context context, String placementId) {
        this.contextRef = new WeakReference<>(context);
        this.loading = false;
        this.analyticsHelper = new AdAnalyticsHelper(context);

        this.placementId = placementId;

        initEvents();
    }

    private AdManagerAdRequest buildRequest() {
        return new AdManagerAdRequest.Builder().build();
    }


    private void initEvents() {
        statusEvent = new SingleLiveEvent<>();
        // LiveData.setValue must run on the main thread, so both constructors need that thread.
        statusEvent.setValue(AdStatus.CREATED);
        rewardEvent = new SingleLiveEvent<>();
    }


    private void onReward(RewardItem rewardItem) {
        rewardEvent.setValue(rewardItem);
    }


    public LiveData<RewardItem> getRewardEvents() {
        return rewardEvent;
    }

    public LiveData<AdStatus> getStatusEvents() {
        return statusEvent;
    }

    /**
     * Returns without a request when there is no placement, the context is gone or a load is
     * running; a held ad only re-emits READY.
     */
    public void load() {

        if (loading) return;
        if (StringUtils.isEmpty(placementId)) return;
        Context context = contextRef.get();
        if (context == null) return;

        // Status stays LOADING until the load callback sets READY or ERROR, which blocks a second
        // request in flight.
        if (AdStatus.LOADING.equals(statusEvent.getValue())) return;

        if (rewardedAd != null) {
            statusEvent.setValue(AdStatus.READY);
            return;
        }

        rewardedAd = null;
        statusEvent.setValue(AdStatus.LOADING);

        AdManagerAdRequest adRequest = buildRequest();
        RewardedAd.load(context, placementId, adRequest, loadCallback);
    }

    /**
     * Does nothing without a loaded ad; an earned reward reaches observers through onReward and
     * rewardEvent.
     */
    public void show(Activity activity) {
        if (rewardedAd == null) return;
        rewardedAd.show(activity, AdmobRewardedLoader.this::onReward);
    }

    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            statusEvent.setValue(AdStatus.CLOSED);
            // Clearing the ad makes the next load fetch a new one instead of re-emitting READY.
            rewardedAd = null;
        }


        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            rewardedAd = null;
            statusEvent.setValue(AdStatus.ERROR);
        }


        @Override
        public void onAdShowedFullScreenContent() {
            statusEvent.setValue(AdStatus.OPENED);
            analyticsHelper.logRewardedShown();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            analyticsHelper.logRewardedInteraction();
        }
    };


    private final RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            rewardedAd = null;
            statusEvent.setValue(AdStatus.ERROR);

        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            super.onAdLoaded(rewardedAd);
            rewardedAd = ad;
            // The callback is attached before READY goes out, so a show triggered by READY already
            // reports its events.
            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
            statusEvent.setValue(AdStatus.READY);

            if (rewardedAd != null) {
                rewardedAd.setOnPaidEventListener(this::onPaidEvent);
            }
        }

        // Uses the held ad's response info and ad unit id for the revenue record.
        private void onPaidEvent(AdValue adValue) {
            AdRevenueManager.trackRevenue(contextRef.get(), adValue, rewardedAd.getResponseInfo(), rewardedAd.getAdUnitId());
        }
    };

}
