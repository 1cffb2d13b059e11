/*
 * Exercises the ad loaders that MainAdsLoader hands out. Each test starts a fresh app, so the
 * singleton and its loaders are rebuilt. Loads are driven by draining the main looper, and the
 * checks cover statuses, the session counters in ThemeSettings and the loaded ads. Showing a
 * full-screen ad is played by reading the activity the host was asked to start, then building and
 * tearing down an AdActivity. The caps are tested by setting the session counters to their limits
 * before any load.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.privolor.keyboard.theme.supercolor.FreshApp;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Field initialisers run for every test instance, so each test gets a reset MainAdsLoader
     * singleton and a re-created WaveApp before ads is fetched.
     */
    private final Context context = FreshApp.start();
    private final MainAdsLoader ads = MainAdsLoader.getInstance(context);

    private static void idle() {
        // Load callbacks are posted to the main looper; until it is drained, the loaders' ready
        // flags and statuses do not change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the ad screen that show() asked for, then closes it. */
    private static void watchAndClose(Activity host) {
        // Reading the next started activity also removes it from the shadow's record, so a later
        // read sees only later starts.
        assertEquals(AdActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class).setup();
        screen.get().finish();
        // Finishing and destroying the ad screen plays the user's close, and idle() then delivers
        // the callbacks that follow from it.
        screen.pause().stop().destroy();
        idle();
    }

    @Test
    public void interstitialLoadsShowsCountsAndReloadsAfterClose() {
        AdmobInterstitialLoader loader = ads.getApplyKeyboardInterstitialLoader();
        // Asking to show before anything is loaded still starts a load, as the isReady check after
        // idle shows.
        ads.showApplyKeyboardInterstitial();
        idle();
        assertTrue(loader.isReady());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loader.showAd(host);
        watchAndClose(host);
        // The shown ad is counted in the same session counter that interstitialCapStopsLoads
        // pushes past its cap.
        assertEquals(1, ThemeSettings.getInterstImpressionsThisSession(context));
        // The reload after the close is expected within 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(loader.isReady());
    }

    @Test
    public void interstitialCapStopsLoads() {
        // Set to one above the maximum, e.g. a cap of 3 gives 4; the cast is needed because the
        // maximum comes back as a type wider than int.
        ThemeSettings.setInterstImpressionsThisSession(context, (int) AdConfigHelper.getMaxInterstitialImpressions() + 1);
        AdmobInterstitialLoader loader = ads.getApplyKeyboardInterstitialLoader();
        ads.showApplyKeyboardInterstitial();
        idle();
        // CREATED means the loader never moved on to loading.
        assertEquals(AdStatus.CREATED, loader.getStatus().getValue());
    }

    @Test
    public void bufferedLoaderServesAFreshAdAndMovesItToUsedOnceConsumed() {
        AdmobNativeBufferedLoader loader = ads.getBufferedNativeLoader();
        idle();
        // No loadAd call is made here: the buffered loader is expected to start filling on its own
        // once the looper runs.
        assertFalse(loader.isFreshEmpty());
        TestObserver<NativeAdResultAdmobUnified> served = loader.getNativeAd(true).test();
        idle();
        served.assertValueCount(1);
        // Consuming moves the served ad out of the fresh pool into the used pool, which the next
        // assertion sees.
        loader.consumeFreshAd();
        assertFalse(loader.isUsedEmpty());
    }

    @Test
    public void aFailingPlacementMovesToTheNextOfTheWaterfall() {
        // Set before the loader is created so it reads this list, one waterfall of two unit ids;
        // the test expects the served ad to come from the second.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("native_ad_ids", "[[\"\",\"unit/second\"]]"));
        AdmobNativeBufferedLoader loader = ads.createBufferedNativeLoader(context);
        loader.loadAd();
        idle();
        TestObserver<NativeAdResultAdmobUnified> served = loader.getNativeAd(false).test();
        idle();
        // Checked by prefix of the response id, so the served ad must trace back to unit/second.
        assertTrue(served.values().get(0).nativeAd.getResponseInfo().getResponseId().startsWith("unit/second"));
    }

    @Test
    public void clickCapStopsNativeLoads() {
        // The count equals the maximum, not above it, and that already blocks loads.
        ThemeSettings.setAdsClicksThisSession(context, AdConfigHelper.getMaxAdsClicksPerSession());
        AdmobNativeBufferedLoader loader = ads.createBufferedNativeLoader(context);
        loader.loadAd();
        idle();
        assertTrue(loader.isFreshEmpty());
    }

    @Test
    public void singleNativeLoaderFillsAPresenterTemplateAndReportsItsClick() {
        // Taken before the request so timestampMillis can be checked as set at or after it.
        long requested = System.currentTimeMillis();
        AdmobNativeLoader loader = ads.getNativeLoader();
        List<AdStatus> statuses = new ArrayList<>();
        // Subscribed before requestAd so every status from this request is captured in order.
        loader.getStatuses().subscribe(statuses::add);
        loader.requestAd();
        idle();
        assertTrue(loader.isResultReady());
        NativeAdResultAdmobUnified result = (NativeAdResultAdmobUnified) loader.getValue();
        assertTrue(result.isSuccess());

        // Both presenters fill the same small layout; the plain one sets the headline and the body
        // variant also sets the body text.
        View view = new AdmobNativePresenter(context).createView(result.nativeAd, R.layout.admob_native_small);
        assertEquals(result.nativeAd.getHeadline(), ((TextView) view.findViewById(R.id.headline)).getText().toString());
        View withBody = new AdmobNativePresenterWithBody(context).createView(result.nativeAd, R.layout.admob_native_small, false);
        assertEquals(result.nativeAd.getBody(), ((TextView) withBody.findViewById(R.id.body)).getText().toString());
        // The click must report IMPRESSION then CLICK in that order and raise the session click
        // count to 1, the counter that clickCapStopsNativeLoads relies on.
        view.findViewById(R.id.call_to_action).performClick();
        assertEquals(List.of(AdStatus.IMPRESSION, AdStatus.CLICK), statuses);
        assertTrue(result.timestampMillis >= requested);
        assertEquals(1, ThemeSettings.getAdsClicksThisSession(context));
    }

    @Test
    public void rewardedAdReportsItsRewardWhenClosed() {
        // Built directly rather than through MainAdsLoader, so this loader is not shared with
        // other tests.
        AdmobRewardedLoader loader = new AdmobRewardedLoader(context, context.getString(R.string.admob_native_main));
        List<RewardItem> rewards = new ArrayList<>();
        // observeForever needs no lifecycle owner, so reward items arrive without an activity
        // observing them.
        loader.getRewardEvents().observeForever(rewards::add);
        loader.load();
        idle();
        assertEquals(AdStatus.READY, loader.getStatusEvents().getValue());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loader.show(host);
        watchAndClose(host);
        // The close delivers exactly one reward item and leaves the status at CLOSED.
        assertEquals(1, rewards.size());
        assertEquals(AdStatus.CLOSED, loader.getStatusEvents().getValue());
    }
}
