/*
 * Keeps a buffer of loaded native ads and hands them to callers as one-item observables. It serves
 * a fresh ad first, then a previously shown ad, and finally waits for the next load. Loads run
 * through an AdmobNativeLoader whose result and status streams feed onResult and onStatus. A
 * success appends to the fresh deque and starts further loads until the buffer target is met,
 * while errors and clicks move along the waterfalls, each a list of placement ids.
 * requestInProgress allows one outstanding request, and loadAd and requestNewLoad stop early on
 * configured caps. A served fresh ad stays at the head until consumeFreshAd moves it to the used
 * deque.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.helper.stats.SessionStats;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdmobNativeBufferedLoader {

    private static final String TAG = "AdmobNativeBuffered";

    /**
     * Shared instance made by the no-argument constructor: it carries no context, waterfalls or
     * builder, which only instances made through Builder get, and initLoader reads them.
     */
    public static final AdmobNativeBufferedLoader instance = new AdmobNativeBufferedLoader();

    private Context context;
    private AdmobNativeLoader nativeLoader;
    private String placementId;
    /**
     * Ordered tiers of placement ids; waterfallIndex and placementIndex point at the current tier
     * and entry, and both stay -1 when no waterfall is configured, which hasValidPlacement treats
     * as no waterfall at all.
     */
    private List<List<String>> waterfalls;
    private int waterfallIndex = -1;
    private int placementIndex = -1;
    private Builder builder;

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Loaded ads not yet consumed; it is a blocking deque so emitFreshNative can wait on an io
     * thread until onResult appends one.
     */
    private BlockingDeque<NativeAdResultAdmobUnified> freshAds = new LinkedBlockingDeque<>();
    /**
     * Ads already consumed from the fresh deque, served again to on-screen callers when nothing
     * fresh is left; accessed without locking.
     */
    private Deque<NativeAdResultAdmobUnified> usedAds = new ArrayDeque<>();

    /**
     * Allows one outstanding request at a time: set by the compare-and-set in loadAd or
     * requestNewLoad, cleared by onResult or an ERROR status.
     */
    private AtomicBoolean requestInProgress = new AtomicBoolean(false);
    /**
     * requestCount counts every attempt past the in-progress gate, including ones the caps then
     * reject; loadedCount counts successful results; impressionCount counts IMPRESSION statuses.
     */
    private AtomicInteger requestCount = new AtomicInteger(0);
    private AtomicInteger loadedCount = new AtomicInteger(0);
    private AtomicInteger pendingCount = new AtomicInteger(0);
    private AtomicInteger spareCount = new AtomicInteger(0);
    private AtomicInteger impressionCount = new AtomicInteger(0);

    /**
     * Whether the last ad handed out came from the used deque; a click only triggers a downgrade
     * when it did.
     */
    private boolean servedUsed = false;

    /**
     * When true, one fresh ad is enough to stop loading; when false, loading continues until the
     * fresh deque reaches the configured target.
     */
    private boolean freshMode = true;
    /**
     * firstLoad limits the performance trace to the first request; firstResponse lets the no-fill
     * analytics event fire at most once, and not after any success.
     */
    private boolean firstLoad = true;
    private boolean firstResponse = true;
    private Trace loadTrace;

    /**
     * Counts getNativeAd calls made while both deques were empty, to pace requestNewLoad.
     */
    private AtomicInteger callCount = new AtomicInteger(0);

    /**
     * Raised by callers through incrementConsumeCount and reset by consumeFreshAd.
     */
    private AtomicInteger consumeCount = new AtomicInteger(0);

    private final Consumer<NativeAdResult> resultObserver = this::onResult;

    private AtomicBoolean initialized = new AtomicBoolean(false);

    private final Consumer<AdStatus> statusObserver = this::onStatus;


    /**
     * Keeps the default loader until initLoader replaces it with one built from the Builder
     * settings.
     */
    private AdmobNativeBufferedLoader() {
        nativeLoader = AdmobNativeLoader.defaultLoader;
    }

    /**
     * Runs on an io thread (subscribeOn in getNativeAd) and blocks until the fresh deque has an
     * ad; taking and re-inserting at the head peeks without consuming it. An interrupt completes
     * the stream with no item.
     */
    private void emitFreshNative(ObservableEmitter<NativeAdResultAdmobUnified> emitter) {
        try {
            // Waits for an ad and puts it back so it stays in the fresh buffer
            NativeAdResultAdmobUnified nativeAd = freshAds.takeFirst();
            freshAds.offerFirst(nativeAd);

            // Sorting ascending by timestamp and then pushing each ad onto the head leaves the
            // newest first: timestamps 1, 3, 2 sort to 1, 2, 3 and end as 3, 2, 1. The ad already
            // picked for emission is not changed by this.
            if (AdConfigHelper.isFreshSortEnabled()) {
                List<NativeAdResultAdmobUnified> sortedList = new ArrayList<>(freshAds);
                Collections.sort(sortedList, AdmobNativeBufferedLoader::compareFreshAds);

                freshAds.clear();
                for (NativeAdResultAdmobUnified ad : sortedList) {
                    freshAds.offerFirst(ad);
                }
            }

            if (emitter.isDisposed()) {
                return;
            }
            emitter.onNext(nativeAd);
            emitter.onComplete();
        } catch (InterruptedException e) {
            Log.v(TAG, "getFreshNativeWhenAvailable", e);
            if (emitter.isDisposed()) {
                return;
            }
            emitter.onComplete();
        }
    }

    private void onSubscribed(Disposable disposable) {
    }

    private void onDisposed() {
    }

    private void onTerminated() {
    }

    private static void logResult(String displayMessage, NativeAdResult input) {
    }

    /**
     * Receives each loader result. An error walks the waterfall; a success fills the buffer and
     * keeps loading, and each further loadAd call returns at once when the buffer is full or a
     * request is pending.
     */
    private void onResult(NativeAdResult adResult) {
        // Cleared first so the loads started below can pass the in-progress gate.
        requestInProgress.set(false);
        Log.d(TAG, "request in progress set false");

        if (adResult instanceof NativeAdResultError) {
            // An error counts as a final no-fill only on the last placement of the last waterfall,
            // or with no waterfalls; only then is the trace stopped as failed.
            if (isLastWaterfall()) {
                if (firstResponse) {
                    firstResponse = false;

                    FirebaseAnalytics ga = FirebaseAnalytics.getInstance(context);
                    Bundle bundle = new Bundle();
                    ga.logEvent("user_rev_no_fill", bundle);
                }


                if (loadTrace != null) {
                    loadTrace.putAttribute("load_success", "false");
                    loadTrace.stop();
                }
            }


            // Moves down the waterfall when placement retry is configured or nothing is buffered;
            // with ads buffered and no retry, the position stays.
            if (AdConfigHelper.shouldRetryPlacements() || freshAds.size() == 0) {
                downgradePlacement();
            }
        } else if (adResult instanceof NativeAdResultAdmobUnified) {
            if (loadTrace != null) {
                loadTrace.putAttribute("load_success", "true");
                loadTrace.stop();
            }

            if (firstResponse) {
                firstResponse = false;
            }

            freshAds.offerLast((NativeAdResultAdmobUnified) adResult);
            loadedCount.incrementAndGet();


            // After a success on the last waterfall, wraps back to the first placement of the
            // first waterfall (notifyPlacementChanged also loads); if that first tier is empty, it
            // just loads.
            if (hasValidPlacement() && AdConfigHelper.shouldWrapWaterfall()) {
                if (waterfallIndex == waterfalls.size() - 1) {
                    List<String> firstWaterfallPlacementList = waterfalls.get(0);
                    if (firstWaterfallPlacementList.size() > 0) {
                        placementId = firstWaterfallPlacementList.get(0);
                        waterfallIndex = 0;
                        placementIndex = 0;
                        notifyPlacementChanged();
                    } else {
                        loadAd();
                    }
                }
            }

            // With retry on, returns to the first placement of the current waterfall; otherwise
            // keeps the placement and loads the next ad.
            if (hasValidPlacement() && AdConfigHelper.shouldRetryPlacements()) {
                retryPlacements();
            } else {
                loadAd();
            }

        }
    }

    /**
     * Starts one request if the buffer needs more and none is pending. Each cap uses a strict
     * greater-than and is off at zero or less: with max requests 5, attempts 1 to 5 go out and the
     * sixth returns; with max loads 3, a request still goes out after three loads.
     */
    public void loadAd() {
        if (!initialized.get()) {
            initLoader();
        }

        if (hasEnoughFreshAds()) {
            return;
        }


        if (ThemeSettings.isAdsClickLimitReached(context)) {
            return;
        }

        // Every early return below must release the flag, or no request could start until a result
        // or ERROR status cleared it.
        if (requestInProgress.compareAndSet(false, true)) {
            // set true

            int currentRequestCount = requestCount.incrementAndGet();
            long maxRequests = AdConfigHelper.getMaxRequests();
            if (maxRequests > 0 && currentRequestCount > maxRequests) {
                requestInProgress.set(false);
                return;
            }


            int currentLoadCount = loadedCount.get();
            long maxLoads = AdConfigHelper.getMaxLoads();
            if (maxLoads > 0 && currentLoadCount > maxLoads) {
                requestInProgress.set(false);
                return;
            }


            int currentImpressionCount = impressionCount.get();
            long maxImpressionCount = AdConfigHelper.getMaxImpressions();
            if (maxImpressionCount > 0 && currentImpressionCount > maxImpressionCount) {
                requestInProgress.set(false);
                return;
            }

            // Session-wide impressions kept in settings, separate from this loader's
            // impressionCount; skipped when there is no context.
            if (context != null) {
                int currentAdsImpressionCount = ThemeSettings.getAdsImpressionsThisSession(context);
                long maxAdsImpressionCount = AdConfigHelper.getMaxAdsImpressions();
                if (maxAdsImpressionCount > 0 && currentAdsImpressionCount > maxAdsImpressionCount) {
                    requestInProgress.set(false);
                    return;
                }
            }

            // Only the first request is traced, named by whether this is the first session, and
            // onResult stops it; later requests null the field so onResult leaves it alone.
            if (firstLoad) {
                boolean isFirstLaunch = SessionStats.isFirstSession(context);
                String traceName = isFirstLaunch ? "f_waterfall_response" : "waterfall_response";
                loadTrace = FirebasePerformance.getInstance().newTrace(traceName);
                loadTrace.start();
                firstLoad = false;
            } else {
                loadTrace = null;
            }

            nativeLoader.requestAd();
        }
    }

    /**
     * Same gates as loadAd but starts no trace. With retry configured and a waterfall active, it
     * releases the flag and lets retryPlacements load through loadAd, which passes the gates again
     * and counts one more request.
     */
    public void requestNewLoad() {
        if (!initialized.get()) {
            initLoader();
        }

        if (hasEnoughFreshAds()) {
            return;
        }

        if (ThemeSettings.isAdsClickLimitReached(context)) {
            return;
        }


        if (requestInProgress.compareAndSet(false, true)) {
            Log.d(TAG, "request in progress set true from newload");
            // set true

            int currentRequestCount = requestCount.incrementAndGet();
            long maxRequests = AdConfigHelper.getMaxRequests();
            if (maxRequests > 0 && currentRequestCount > maxRequests) {
                requestInProgress.set(false);
                return;
            }


            int currentLoadCount = loadedCount.get();
            long maxLoads = AdConfigHelper.getMaxLoads();
            if (maxLoads > 0 && currentLoadCount > maxLoads) {
                requestInProgress.set(false);
                return;
            }


            int currentImpressionCount = impressionCount.get();
            long maxImpressionCount = AdConfigHelper.getMaxImpressions();
            if (maxImpressionCount > 0 && currentImpressionCount > maxImpressionCount) {
                requestInProgress.set(false);
                return;
            }

            if (context != null) {
                int currentAdsImpressionCount = ThemeSettings.getAdsImpressionsThisSession(context);
                long maxAdsImpressionCount = AdConfigHelper.getMaxAdsImpressions();
                if (maxAdsImpressionCount > 0 && currentAdsImpressionCount > maxAdsImpressionCount) {
                    requestInProgress.set(false);
                    return;
                }
            }


            if (hasValidPlacement() && AdConfigHelper.shouldRetryPlacements()) {
                requestInProgress.set(false);
                Log.d(TAG, "request in progress set false");
                retryPlacements();
            } else {
                nativeLoader.requestAd();
            }
        }

    }

    private void onStatus(AdStatus status) {
        // A click on an ad served from the used deque removes that deque's head; once it is empty
        // the placement moves down, to the next waterfall from a tier's last placement, else to
        // the next placement.
        if (AdStatus.CLICK.equals(status) && AdConfigHelper.shouldDowngradeOnClick() && servedUsed) {
            if (usedAds.size() > 0) {
                usedAds.pollFirst();
            }

            if (usedAds.size() == 0 && waterfallIndex > -1) {
                if (waterfalls.get(waterfallIndex).indexOf(placementId) ==
                        waterfalls.get(waterfallIndex).size() - 1) {
                    downgradeWaterfall();
                } else {
                    downgradePlacement();
                }
            }
        }

        if (AdStatus.IMPRESSION.equals(status)) {
            impressionCount.incrementAndGet();
        }

        // An error status also ends the pending request so a new one can start.
        if (AdStatus.ERROR.equals(status)) {
            requestInProgress.set(false);
            Log.d(TAG, "request in progress set false from ERROR");
        }
    }

    private static void logError(String displayMessage, Throwable t) {
        Log.e(TAG, displayMessage, t);
    }

    /**
     * Keeps a consumed ad for reuse. In single-slot mode only one used ad is kept and later ones
     * are dropped; otherwise the ad goes to the tail or head by config, then the deque may be
     * re-sorted.
     */
    private void recycleAd(NativeAdResultAdmobUnified ad) {
        if (ad == null) {
            return;
        }
        if (!AdConfigHelper.isSingleUsedSlot() || usedAds.size() < 1) {
            if (AdConfigHelper.isUsedAppendLast()) {
                usedAds.offerLast(ad);
            } else {
                usedAds.offerFirst(ad);
            }
            sortUsedAds();
        }
    }

    /**
     * Steps to the next placement in the current waterfall and reloads. From the last placement it
     * moves to the next waterfall only when no used ads remain; otherwise nothing changes.
     * Example: tier [a, b, c] on b moves to c; on c with an empty used deque it moves to the next
     * tier's first entry.
     */
    private void downgradePlacement() {
        Log.d(TAG, "check onDowngradePlacementInWaterfall");
        //downgrade placement
        if (!hasValidPlacement()) {
            //waterfall and placement blank so bail
            return;
        }
        List<String> currentWaterfallPlacementList = waterfalls.get(waterfallIndex);

        if (usedAds.size() == 0 && currentWaterfallPlacementList.indexOf(placementId) ==
                currentWaterfallPlacementList.size() - 1) {
            //used ads are empty and we are on the last level of the waterfall
            downgradeWaterfall();
        } else {
            int newPlacementIndex = placementIndex + 1;

            if (currentWaterfallPlacementList.size() > newPlacementIndex) {
                placementIndex = newPlacementIndex;
                placementId = currentWaterfallPlacementList.get(placementIndex);

                notifyPlacementChanged();
            }

        }
    }

    /**
     * Moves to the first placement of the next waterfall and reloads; on the last waterfall, or if
     * the next one is empty, the position stays.
     */
    private void downgradeWaterfall() {
        Log.d(TAG, "check onDowngradeWaterfall");
        if (!hasValidPlacement()) {
            return;
        }
        int newWaterfallIndex = waterfallIndex + 1;
        if (waterfalls.size() > newWaterfallIndex) {
            List<String> newWaterfallPlacementList = waterfalls.get(newWaterfallIndex);
            if (newWaterfallPlacementList.size() > 0) {
                waterfallIndex = newWaterfallIndex;
                placementIndex = 0;
                placementId = newWaterfallPlacementList.get(0);

                notifyPlacementChanged();
            }
        }
    }

    private Consumer<Throwable> errorLogger(String displayMessage) {
        return throwable -> logError(displayMessage, throwable);
    }

    /**
     * Points the loader at the new placement and tries a load, so every placement move also starts
     * a request when the gates allow.
     */
    private void notifyPlacementChanged() {
        Log.d(TAG, "onPlacementChanged; current waterfall = " + waterfallIndex + " ; current placement = " + placementIndex + " placementId = " + placementId);
        nativeLoader.changePlacement(placementId);
        loadAd();
    }

    /**
     * Resets to the first placement of the current waterfall. With no waterfall or a
     * single-placement tier it just loads, as it does when already on the first placement.
     */
    private void retryPlacements() {
        Log.d(TAG, "entered check onRetryPlacementsInWaterfall");
        if (!hasValidPlacement()) {
            loadAd();
            Log.d(TAG, "onRetryPlacementsInWaterfall - no waterfall - load");
            return;
        }

        List<String> waterfallPlacementList = waterfalls.get(waterfallIndex);
        if (waterfallPlacementList.size() <= 1) {
            loadAd();
            Log.d(TAG, "onRetryPlacementsInWaterfall - waterfall size 0 or 1 - load");
            return;
        }


        placementIndex = 0;
        if (!placementId.equals(waterfallPlacementList.get(placementIndex))) {
            placementId = waterfallPlacementList.get(placementIndex);
            notifyPlacementChanged();
        } else {
            loadAd();
        }
    }

    /**
     * Ascending by load time; callers push the sorted ads onto the head, so the newest ends up
     * first.
     */
    private static int compareFreshAds(NativeAdResultAdmobUnified item1, NativeAdResultAdmobUnified item2) {
        return Long.compare(item1.timestampMillis, item2.timestampMillis);
    }

    /**
     * Applies the same newest-first ordering as the fresh sort, only when configured.
     */
    private void sortUsedAds() {
        if (AdConfigHelper.isUsedSortEnabled()) {
            List<NativeAdResultAdmobUnified> sortedList = new ArrayList<>(usedAds);
            Collections.sort(sortedList, AdmobNativeBufferedLoader::compareUsedAds);

            usedAds.clear();
            for (NativeAdResultAdmobUnified ad : sortedList) {
                usedAds.offerFirst(ad);
            }
        }
    }

    private static int compareUsedAds(NativeAdResultAdmobUnified item1, NativeAdResultAdmobUnified item2) {
        return Long.compare(item1.timestampMillis, item2.timestampMillis);
    }

    public static Builder newBuilder(Context context) {
        return new Builder().setContext(context);
    }

    /**
     * Moves the head to the tail before a used ad is peeked: with [A, B, C] the caller gets B and
     * the deque becomes [B, C, A], so repeated calls cycle through all used ads.
     */
    private void rotateUsedAds() {
        if (usedAds.size() > 1 && AdConfigHelper.isRotateUsedEnabled()) {
            NativeAdResultAdmobUnified ad = usedAds.pollFirst();
            usedAds.offerLast(ad);
        }
    }

    /**
     * Evaluated at subscription through defer; it peeks without removing, so the same fresh ad is
     * served until consumeFreshAd takes it.
     */
    private Observable<NativeAdResultAdmobUnified> freshAdSource() {
        if (freshAds.isEmpty()) {
            return Observable.empty();
        } else {
            servedUsed = false;
            return Observable.just(freshAds.peekFirst());
        }
    }

    /**
     * Subscribed only when the earlier sources in getNativeAd's concat complete empty; it then
     * waits for the next loaded ad.
     */
    private Observable<NativeAdResultAdmobUnified> newAdSource() {
        return Observable.create(this::emitFreshNative);
    }

    private Consumer<NativeAdResult> resultLogger(String displayMessage) {
        return input -> logResult(displayMessage, input);
    }

    /**
     * servedUsed is set before the caller shows the ad, so a later click is attributed to the used
     * deque.
     */
    private Observable<NativeAdResultAdmobUnified> usedAdSource() {
        if (usedAds.isEmpty()) {
            return Observable.empty();
        } else {
            rotateUsedAds();
            servedUsed = true; //Assume that if we reach here then used ad WILL be served
            return Observable.just(usedAds.peekFirst());
        }

    }

    /**
     * Builds the real loader from the Builder settings and subscribes onResult and onStatus to its
     * streams, holding both in disposables. It reads builder and context, so it needs an instance
     * made through Builder.
     */
    private void initLoader() {
        if (initialized.get()) {
            return;
        }
        resolveInitialPlacement();
        Log.d(TAG, "init placementId = " + placementId);

        nativeLoader = new AdmobNativeLoader(
                builder.context,
                placementId,
                builder.screenKey,
                builder.adChoicesPlacement,
                builder.analyticsParams,
                builder.waterfalls);

        disposables.add(nativeLoader.getResults()
                .subscribe(
                        resultObserver,
                        errorLogger("Native Ad observer")
                ));

        disposables.add(nativeLoader.getStatuses()
                .subscribe(
                        statusObserver,
                        errorLogger("Native Ad Status observer")
                ));

        // Set last, so the flag is true only once both subscriptions exist.
        initialized.set(true);
    }

    /**
     * Defaults to the main native placement from resources; a non-empty first waterfall overrides
     * it and sets both indices to 0. Otherwise both indices stay -1 and waterfall moves are
     * skipped.
     */
    private void resolveInitialPlacement() {

        placementId = context.getString(R.string.admob_native_main);

        if (waterfalls != null && waterfalls.size() > 0) {
            List<String> firstWaterfallPlacementList = waterfalls.get(0);
            if (firstWaterfallPlacementList.size() > 0) {
                placementId = firstWaterfallPlacementList.get(0);
                waterfallIndex = 0;
                placementIndex = 0;
            }
        }
    }

    /**
     * True when placementId is the last entry of the last waterfall, or when there are no
     * waterfalls: with [[a, b], [c, d]] only d gives true.
     */
    private boolean isLastWaterfall() {
        boolean onLastWaterfall = true;

        if (waterfalls != null && !waterfalls.isEmpty()) {
            List<String> lastWaterfallPlacementList = waterfalls.get(waterfalls.size() - 1);
            int currentIndex = lastWaterfallPlacementList.indexOf(placementId);

            onLastWaterfall = currentIndex == lastWaterfallPlacementList.size() - 1;
        }

        return onLastWaterfall;
    }

    public boolean isFreshEmpty() {
        return freshAds == null || freshAds.isEmpty();
    }

    public boolean isUsedEmpty() {
        return usedAds == null || usedAds.isEmpty();
    }

    public boolean hasValidPlacement() {
        return placementIndex > -1 && waterfallIndex > -1;
    }

    public boolean isPlacementInList() {
        return AdConfigHelper.getPlacementList().contains(placementId);
    }

    /**
     * Turning fresh mode off raises the buffer target, so a load is requested right away to top it
     * up.
     */
    public void setFreshMode(boolean enabled) {
        this.freshMode = enabled;
        if (!enabled) {
            requestNewLoad();
        }
    }

    /**
     * True once this loader reached its load or impression cap, so it loads no more ads.
     */
    public boolean isAdLimitReached() {
        long maxLoads = AdConfigHelper.getMaxLoads();
        long maxImpressions = AdConfigHelper.getMaxImpressions();
        return (maxLoads > 0 && loadedCount.get() > maxLoads)
                || (maxImpressions > 0 && impressionCount.get() > maxImpressions);
    }

    /**
     * The buffer holds native ads only: a rewarded ad or a banner is never ready from it.
     */
    public boolean isRewardedReady() {
        return false;
    }

    public boolean isBannerReady() {
        return false;
    }

    public int incrementConsumeCount() {
        return consumeCount.incrementAndGet();
    }

    /**
     * Example: with freshMode off, a target of 3 and two buffered ads this is false, so loading
     * continues.
     */
    private boolean hasEnoughFreshAds() {
        return freshMode ? freshAds.size() >= 1 : freshAds.size() >= AdConfigHelper.getFreshTarget();
    }

    /**
     * Called once the head fresh ad has been shown: it moves that ad to the used deque (a null
     * from an empty deque is ignored by recycleAd) and asks for a replacement.
     */
    public void consumeFreshAd() {
        //reset consume count
        consumeCount.set(0);

        recycleAd(freshAds.pollFirst());

        requestNewLoad();
    }

    /**
     * Collects the settings that initLoader passes to the loader; analytics params default to
     * AdAnalyticsParams.DEFAULT, and newBuilder sets the context.
     */
    public static final class Builder {



        private Context context;
        private String screenKey;
        private List<List<String>> waterfalls;
        private int adChoicesPlacement;
        private AdAnalyticsParams analyticsParams = AdAnalyticsParams.DEFAULT;

        private Builder() {
        }

        public Builder setAdChoicesPlacement(int adChoicesPlacement) {
            this.adChoicesPlacement = adChoicesPlacement;

            return this;
        }

        public Builder setAnalyticsParams(AdAnalyticsParams analyticsParams) {
            this.analyticsParams = analyticsParams;
            return this;
        }

        public AdmobNativeBufferedLoader build() {
            return new AdmobNativeBufferedLoader(this);
        }

        public Builder setContext(Context val) {
            context = val;
            return this;
        }

        public Builder setScreenKey(String val) {
            screenKey = val;
            return this;
        }

        public Builder setWaterfalls(List<List<String>> val) {
            waterfalls = val;
            return this;
        }
    }

    /**
     * Keeps the builder for initLoader and copies context and waterfalls; no loader is built until
     * the first load.
     */
    private AdmobNativeBufferedLoader(Builder builder) {
        this.builder = builder;
        context = builder.context;
        waterfalls = builder.waterfalls;

    }

    /**
     * Emits at most one ad, on the main thread. It takes the fresh head first, then a rotated used
     * ad only when on screen, and otherwise waits on an io thread for the next load. concat
     * subscribes each source only after the previous one completes empty, and firstElement stops
     * after the first ad.
     */
    public Observable<NativeAdResultAdmobUnified> getNativeAd(boolean isOnScreen) {
        long interval = AdConfigHelper.getRequestInterval();
        // Pacing while both deques are empty: with interval 3, the third, sixth and later such
        // calls start requestNewLoad; zero or less disables it.
        if (interval > 0) {
            if (freshAds.size() == 0 && usedAds.size() == 0) {
                if (callCount.incrementAndGet() % interval == 0) {
                    requestNewLoad();
                }
            }
        }

        Observable<NativeAdResultAdmobUnified> adSource;
        if (isOnScreen) {
            adSource = Observable.concat(
                    Observable.defer(this::freshAdSource).doOnNext(resultLogger("getFreshNative() - Served FRESH ad!")),
                    Observable.defer(this::usedAdSource).doOnNext(resultLogger("getSeenNative() - Served USED ad!")),
                    newAdSource().subscribeOn(Schedulers.io()));
        } else {

            adSource = Observable.concat(
                    Observable.defer(this::freshAdSource).doOnNext(resultLogger("getFreshNative() - Served FRESH ad!")),
                    newAdSource().subscribeOn(Schedulers.io()));
        }

        return adSource
                .firstElement().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::onSubscribed)
                .doOnDispose(this::onDisposed)
                .doOnTerminate(this::onTerminated);

    }
}
