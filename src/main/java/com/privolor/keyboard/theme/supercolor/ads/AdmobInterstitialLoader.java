/*
 * Loads and shows one interstitial ad at a time, publishing its lifecycle as AdStatus values
 * through a LiveData and an Rx subject that are always updated together. loadAd checks per-session
 * impression caps, publishes LOADING and requests an ad. loadCallback then stores the ad in
 * loadedAd with the full-screen callback and revenue listener attached and publishes READY, or
 * publishes ERROR. showAd displays loadedAd; once it is on screen the ad moves to shownAd and
 * impressions are counted. Dismissal or a failed show publishes CLOSED, logs the show duration and
 * can schedule the next load. The context is held weakly, so steps that need it are skipped once
 * it has been collected.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.privolor.keyboard.theme.supercolor.helper.stats.StatisticsWorker;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class AdmobInterstitialLoader {
    /**
     * Shared instance built by the private constructor, which sets only the two status streams to
     * CREATED.
     */
    public static final AdmobInterstitialLoader instance = new AdmobInterstitialLoader();
    /**
     * Held weakly so the loader does not keep the context alive, which means get() can return null
     * at any later call.
     */
    private WeakReference<Context> contextRef;
    private String adUnitId;
    /**
     * Ad that has loaded and not yet been shown; null while loading, after a failure and once
     * shown.
     */
    private InterstitialAd loadedAd;
    /**
     * Ad currently or last on screen, kept after dismissal so paid events that arrive later can
     * still read its response info and ad unit.
     */
    private InterstitialAd shownAd;
    private MutableLiveData<AdStatus> statusLiveData;
    /**
     * Serialized so onNext calls from different threads are delivered one at a time.
     */
    private Subject<AdStatus> statusSubject;
    private String placementName;
    private AdAnalyticsParams analyticsParams = AdAnalyticsParams.DEFAULT;
    private boolean reloadOnClose;
    private AdAnalyticsHelper analyticsHelper;

    /**
     * Attached to every ad in onAdLoaded, so these callbacks refer to whichever ad was last
     * loaded.
     */
    private final FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        private void reloadAd() {
            AdmobInterstitialLoader.this.loadAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Moving the ad out of loadedAd makes isReady false and stops showAd from showing the
            // same ad twice.
            shownAd = loadedAd;
            loadedAd = null;
            // The show-duration clock starts here; it is logged when the ad is dismissed.
            shownTimeMillis = System.currentTimeMillis();
            
            Context context = contextRef.get();
            if (context != null) {
                ThemeSettings.incrementInterstImpressionsThisSession(context);
                ThemeSettings.incrementAdsImpressionsThisSession(context);
            }
            
            analyticsHelper.logAdImpression(analyticsParams.adType);
        }

        @Override
        public void onAdClicked() {
            // Without a context all click counters are skipped, but the analytics event below
            // still fires.
            Context context = contextRef.get();
            if (context != null) {
                ThemeSettings.incrementAdsClicksThisSession(context);
                ThemeSettings.incrementInterstitialClickCount(context);
                ThemeSettings.incrementInterstitialAdsClicksThisSession(context);
                
                ThemeSettings.saveFirstTimeTotalInstalledApps(context);
                
                StatisticsWorker.enqueue(context);
            }
            
            // Fire analytics event
            analyticsHelper.logAdClicked(analyticsParams.adType);
            super.onAdClicked();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // The status is posted because the dismissal callback may not arrive on the main
            // thread.
            statusLiveData.postValue(AdStatus.CLOSED);
            statusSubject.onNext(AdStatus.CLOSED);
            
            // Track show duration
            trackShowDuration();
            // Reset so a later dismissal without a new show, such as the failed-show path, logs no
            // second duration.
            shownTimeMillis = 0;
            
            if (reloadOnClose) {
                // The 100 ms reload goes through the main-thread handler, so loadAd and its ad
                // request start on the main looper.
                mainHandler.postDelayed(this::reloadAd, 100);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // The ad is dropped and the failure ends it as a dismissal would, so observers waiting
            // for CLOSED go on and a reload follows when set.
            loadedAd = null;
            onAdDismissedFullScreenContent();
        }

    };

    // Start time used to compute the show duration reported on dismissal; 0 when unset.
    private long shownTimeMillis;
    /**
     * Bound to the main looper; used only to schedule the reload after an ad closes.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the ad loader; call loadAd to request an ad.
     *
     * @param adUnitId      interstitial object id from admob account.
     * @param reloadOnClose Reload ad when clicks on close.
     */
    public AdmobInterstitialLoader(Context context,
                                   String adUnitId,
                                   String placementName,
                                   boolean reloadOnClose,
                                   AdAnalyticsParams analyticsParams) {
        this.contextRef = new WeakReference<>(context);
        this.placementName = placementName;
        this.reloadOnClose = reloadOnClose;
        // A null argument keeps AdAnalyticsParams.DEFAULT.
        if (analyticsParams != null) {
            this.analyticsParams = analyticsParams;
        }
        this.analyticsHelper = new AdAnalyticsHelper(context);

        this.adUnitId = adUnitId;
        statusLiveData = new MutableLiveData<>();
        // The initial value is set directly so getStatus reads CREATED immediately after
        // construction.
        statusLiveData.setValue(AdStatus.CREATED);
        // A BehaviorSubject replays its latest value, so a new subscriber receives the current
        // status at once.
        statusSubject = BehaviorSubject.<AdStatus>create().toSerialized();
        statusSubject.onNext(AdStatus.CREATED);
    }

    public LiveData<AdStatus> getStatus() {
        return statusLiveData;
    }

    public Observable<AdStatus> getStatusObservable() {
        return statusSubject;
    }

    /**
     * The later statuses are posted, so getValue can still return the previous status until the
     * main thread delivers the post.
     */
    public boolean isError() {
        return AdStatus.ERROR.equals(statusLiveData.getValue());
    }

    /**
     * Both checks are needed: after a show, loadedAd is null while the status can still read
     * READY.
     */
    public boolean isReady() {
        if (loadedAd == null) {
            return false;
        }
        return AdStatus.READY.equals(statusLiveData.getValue());
    }

    /**
     * A context that has been collected, or either cap being reached, returns early without
     * publishing a status, so observers see no LOADING, READY or ERROR for that call.
     */
    public void loadAd() {
        // Skip loading when the interstitial impression cap is exceeded
        Context context = contextRef.get();
        if (context != null) {
            int impressions = ThemeSettings.getInterstImpressionsThisSession(context);
            long maxImpressions = AdConfigHelper.getMaxInterstitialImpressions();
            // Both caps apply only when they are positive; for example, with a max of 3, a load
            // still happens at 2 impressions and is skipped at 3.
            if (maxImpressions > 0 && impressions >= maxImpressions) {
                return;
            }
        }

        // Skip loading when the impression cap across all ad types is exceeded
        if (context != null) {
            int totalImpressions = ThemeSettings.getAdsImpressionsThisSession(context);
            long globalMaxImpressions = AdConfigHelper.getMaxAdsImpressions();
            if (globalMaxImpressions > 0 && totalImpressions >= globalMaxImpressions) {
                return;
            }
        }

        if (context == null) {
            return;
        }

        statusLiveData.postValue(AdStatus.LOADING);
        statusSubject.onNext(AdStatus.LOADING);

        AdManagerAdRequest.Builder builder = new AdManagerAdRequest.Builder();
        // The request carries no extra targeting or options.
        AdManagerAdRequest adRequest = builder.build();

        InterstitialAd.load(
                context, adUnitId,
                adRequest,
                loadCallback
        );
    }

    /**
     * Does nothing when no ad is loaded; logAdShown fires as soon as the show is requested, before
     * onAdShowedFullScreenContent reports the impression.
     */
    public void showAd(Activity activity) {
        if (loadedAd != null) {
            loadedAd.show(activity);
            analyticsHelper.logAdShown();
        }
    }

    private final InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            Log.e("AdmobInterstitialLoader", "adListener - onAdFailedToLoad " + adError.getCode());
            // Clearing the ad keeps isReady false, and ERROR lets isError report the failure.
            loadedAd = null;
            statusLiveData.postValue(AdStatus.ERROR);
            statusSubject.onNext(AdStatus.ERROR);
        }

        // Reports against shownAd rather than loadedAd, because paid events belong to the ad that
        // was displayed; before the first show the value is dropped.
        private void reportAdRevenue(AdValue adValue) {
            if (shownAd != null) {
                AdRevenueManager.trackRevenue(
                        contextRef.get(),
                        adValue,
                        shownAd.getResponseInfo(),
                        shownAd.getAdUnitId()
                );
            }
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // A second load that finishes later replaces this ad, and the newest load decides
            // which ad is shown.
            loadedAd = interstitialAd;
            loadedAd.setFullScreenContentCallback(fullScreenCallback);
            loadedAd.setOnPaidEventListener(adValue -> {
                reportAdRevenue(adValue);
            });
            statusLiveData.postValue(AdStatus.READY);
            statusSubject.onNext(AdStatus.READY);
        }
    };

    /**
     * Logs nothing without a context or a start time; for example, 4900 ms on screen converts to 4
     * seconds, since toSeconds truncates.
     */
    private void trackShowDuration() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (shownTimeMillis <= 0) {
            return;
        }
        long duration = System.currentTimeMillis() - shownTimeMillis;
        // The reported click count is the stored interstitial click count plus the native ad click
        // count, not just clicks on this ad.
        int clickCount = ThemeSettings.getInterstitialClickCount(context) + ThemeSettings.getNativeAdClickCount(context);
        analyticsHelper.logShowDuration(placementName, TimeUnit.MILLISECONDS.toSeconds(duration), clickCount);
    }

    /**
     * Sets up only the status streams, each starting at CREATED.
     */
    private AdmobInterstitialLoader() {
        statusLiveData = new MutableLiveData<>();
        statusLiveData.setValue(AdStatus.CREATED);
        statusSubject = BehaviorSubject.<AdStatus>create().toSerialized();
        statusSubject.onNext(AdStatus.CREATED);
    }
}
