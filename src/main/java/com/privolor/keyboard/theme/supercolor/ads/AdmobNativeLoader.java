/*
 * Loads AdMob native ads for one placement and publishes each outcome twice: as this LiveData's
 * value and on an RxJava subject that replays the latest result. The constructor only builds the
 * AdLoader through startLoad; nothing is fetched until requestAd is called. A successful load
 * wraps the ad, finds its placement group and attaches a revenue listener before publishing it,
 * while a failure publishes the shared error result. The listener callbacks feed the status and
 * event streams and the session counters, and the time of a click is kept so the next close can
 * log how long the user was away.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.privolor.keyboard.theme.supercolor.helper.stats.SessionStats;
import com.privolor.keyboard.theme.supercolor.helper.stats.StatisticsWorker;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdmobNativeLoader extends MutableLiveData<NativeAdResult>{

    /**
     * Cleared by requestAd and set only by a successful load, so a value left over from an earlier
     * request is not reported as ready.
     */
    private boolean adLoaded;

    /**
     * Wall-clock milliseconds of the last click; 0 means no click is pending, and onAdClosed
     * resets it after logging.
     */
    private long clickTime;
    /**
     * Lets only the first request made with the home backup screen key start a performance trace.
     */
    private boolean firstLoad = true;
    private AdLoader adLoader;
    private Trace loadTrace;
    private String screenKey;
    private int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    private String placementId;
    /**
     * The result and status subjects replay their latest item to new subscribers, while the event
     * subject only reaches current ones; toSerialized lets any thread emit into them.
     */
    private Subject<NativeAdResult> resultSubject;
    private Subject<AdEvent> eventSubject;
    private Subject<AdStatus> statusSubject;
    private Context context;
    private AdAnalyticsHelper analyticsHelper;
    private AdAnalyticsParams analyticsParams = AdAnalyticsParams.DEFAULT;
    /**
     * Lists of placement ids; the index of the first list holding the loaded placement goes into
     * revenue logging, or -1 if no list holds it.
     */
    private List<List<String>> groupPlacements;

    /**
     * Built by the private constructor, so its result stream completes at once with no items and
     * every other field stays unset.
     */
    public final static AdmobNativeLoader defaultLoader = new AdmobNativeLoader();


    /**
     * The AdLoader is built here but no request is sent; call requestAd to start loading.
     */
    public AdmobNativeLoader(Context context, String placementId, String screenKey, int adChoicesPlacement, AdAnalyticsParams params, List<List<String>> groupPlacements) {
        this.context = context;
        this.resultSubject = BehaviorSubject.<NativeAdResult>create().toSerialized();
        this.statusSubject = BehaviorSubject.<AdStatus>create().toSerialized();
        this.eventSubject = PublishSubject.<AdEvent>create().toSerialized();
        this.adChoicesPlacement = adChoicesPlacement;
        this.screenKey = screenKey;

        analyticsHelper = new AdAnalyticsHelper(context);
        this.groupPlacements = groupPlacements;
        // A null params argument keeps AdAnalyticsParams.DEFAULT.
        if (params != null) this.analyticsParams = params;

        startLoad(placementId);
    }

    private AdmobNativeLoader() {
        this.resultSubject = BehaviorSubject.<NativeAdResult>create().toSerialized();
        this.resultSubject.onComplete();
    }

    public Observable<AdEvent> getEvents() {
        return eventSubject;
    }

    public Observable<NativeAdResult> getResults() {
        // Late subscribers still receive the latest result, delivered on the main thread.
        return resultSubject.observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<AdStatus> getStatuses() {
        return statusSubject;
    }


    /**
     * For example, after one successful load a second requestAd clears adLoaded, so this returns
     * false while getValue still holds the older ad.
     */
    public boolean isResultReady() {
        if (!adLoaded) return false;
        NativeAdResult result = this.getValue();
        return result != null && !result.isError();
    }

    public boolean isLoading() {
        return adLoader.isLoading();
    }


    public void requestAd() {
        adLoaded = false;
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // screenKey must be non-null here; the trace name differs in the user's first session.
        if(firstLoad && screenKey.equals("admob_backup_native_home")){
            String traceName = SessionStats.isFirstSession(context)
                    ? "f_backup_native_response"
                    : "backup_native_response";
            loadTrace = FirebasePerformance.getInstance().newTrace(traceName);
            loadTrace.start();
            firstLoad = false;
        } else {
            // Cleared so the callbacks of this load do not stop a trace that already finished.
            loadTrace = null;
        }

        adLoader.loadAd(adRequest);
    }

    /**
     * LiveData.setValue must run on the main thread, so results are published from the SDK
     * callbacks on that thread.
     */
    private void publishResult(NativeAdResult result) {
        this.setValue(result);
        resultSubject.onNext(result);
    }


    private void onNativeAdLoaded(String placement, NativeAd ad) {
        Log.d("AdmobNativeLoader", "onAdLoaded placementId = " + placementId);
        adLoaded = true;
        if(loadTrace != null) {
            loadTrace.putAttribute("load_success", "true");
            loadTrace.stop();
        }
        // For example, groups [[a, b], [c]] and placement c give index 1; a placement found in no
        // group keeps -1.
        int groupIndex = -1;
        if(groupPlacements != null && !groupPlacements.isEmpty()) {
            for (int i = 0; i < groupPlacements.size(); i++) {
                if(groupPlacements.get(i).contains(placement)) {
                    groupIndex = i;
                    break;
                }
            }
        }

        NativeAdResultAdmobUnified resultAdmobUnified = NativeAdResultAdmobUnified.newBuilder()
                .set(false, ad)
                .build();

        final int adGroupIndex = groupIndex;
        // The listener holds the published result object so the paid event can stamp its time
        // later.
        ad.setOnPaidEventListener(value -> onPaidEvent(resultAdmobUnified, ad, placement, adGroupIndex, value));
        publishResult(resultAdmobUnified);
    }


    /**
     * Stamps the published result with the paid event's time, then logs revenue with the group
     * index found at load time.
     */
    private void onPaidEvent(NativeAdResultAdmobUnified resultAdmobUnified,
                             NativeAd ad, String placementId, int groupIndex, AdValue adValue) {
        resultAdmobUnified.timestampMillis = System.currentTimeMillis();
        AdRevenueManager.logNativeAdRevenue(context, adValue, ad.getResponseInfo(), placementId, true, groupIndex);
    }

    /**
     * Each call replaces adLoader; the placement captured by forNativeAd is the one the loader was
     * built with, even after a later changePlacement.
     */
    private void startLoad(String placementId) {
        this.placementId = placementId;
        adLoader = new AdLoader.Builder(context, placementId)
                .forNativeAd(ad -> onNativeAdLoaded(placementId, ad))
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdImpression() {
                        Log.d("AdmobNativeLoader","onAdImpression placementId = " + AdmobNativeLoader.this.placementId);
                        analyticsHelper.logNativeAdImpression(analyticsParams.analyticsName);
                        statusSubject.onNext(AdStatus.IMPRESSION);
                        ThemeSettings.incrementAdsImpressionsThisSession(context);
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AdmobNativeLoader","onAdFailedToLoad errorCode " +  loadAdError.getCode() + " placementId = " + AdmobNativeLoader.this.placementId);
                        if(loadTrace != null) {
                            loadTrace.putAttribute("load_success", "false");
                            loadTrace.stop();
                        }
                        // Failure publishes the shared error instance and leaves adLoaded false,
                        // so isResultReady stays false.
                        publishResult(NativeAdResultError.INSTANCE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d("AdmobNativeLoader","onAdOpened placementId = " + AdmobNativeLoader.this.placementId);
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d("AdmobNativeLoader","onAdClosed placementId = " + AdmobNativeLoader.this.placementId);
                        // Logs the time between the click and the return only when a click was
                        // recorded.
                        logElapsedTime(context);
                        // Reset so a later close without a new click logs nothing.
                        clickTime = 0L;
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        Log.d("AdmobNativeLoader","onAdClicked placementId = " + AdmobNativeLoader.this.placementId);
                        eventSubject.onNext(AdEvent.OPEN);
                        clickTime = System.currentTimeMillis();

                        ThemeSettings.incrementAdsClicksThisSession(context);
                        // The returned running total is used as the click count in the analytics
                        // event.
                        int clicksCount = ThemeSettings.incrementNativeAdClickCount(context);
                        ThemeSettings.incrementNativeAdsClicksThisSession(context);
                        ThemeSettings.saveFirstTimeTotalInstalledApps(context);
                        StatisticsWorker.enqueue(context);

                        String screenName = ThemeSettings.getCurrVisibleScreen(context);
                        String shortTitle = ThemeSettings.getCurrVisibleCarouselShortname(context);
                        analyticsHelper.logNativeAdClick(clicksCount, analyticsParams.analyticsName, screenName, shortTitle);

                        statusSubject.onNext(AdStatus.CLICK);
                        super.onAdClicked();
                    }


                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(adChoicesPlacement).build())
                .build();
    }

    /**
     * For example, clickTime 10000 and now 75500 give 65500 ms, which toSeconds truncates to 65;
     * the count sums interstitial and native clicks.
     */
    private void logElapsedTime(Context context) {
        if(context == null || clickTime <= 0) return;
        long elapsedMs = System.currentTimeMillis() - clickTime;
        int clicksCount = ThemeSettings.getInterstitialClickCount(context) + ThemeSettings.getNativeAdClickCount(context);
        analyticsHelper.logReturnAfterClick(screenKey, TimeUnit.MILLISECONDS.toSeconds(elapsedMs), clicksCount);
    }

    /**
     * Only rebuilds the loader; a new ad is fetched for the new id once requestAd is called.
     */
    public void changePlacement(String placementIdNew) {
        Log.d("AdmobNativeLoader","replacing placementId " + placementId + " with placementId " + placementIdNew);
        startLoad(placementIdNew);
    }
}
