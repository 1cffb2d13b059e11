/*
 * Keeps one shared set of AdMob loaders for the app: two interstitial loaders that init creates, a
 * main native loader, and a buffered native loader built from ad id waterfalls. Only the
 * application context is held, through a weak reference. Each getter returns a shared default
 * object when its loader has not been created or the context is gone. init must run before the
 * interstitial getters return real loaders. The native getters build their loaders on first use.
 */
package com.privolor.keyboard.theme.supercolor.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.splittest.SplitWTA;
import com.privolor.keyboard.theme.utils.FirebaseHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Controller class for ad instances
 */
public class MainAdsLoader {
    /**
     * Created by the first getInstance call. Later calls return it unchanged and ignore their
     * context argument.
     */
    private static MainAdsLoader instance;

    /**
     * A weak reference, so this singleton does not keep the context alive. Every use checks get()
     * for null first, except getString.
     */
    private WeakReference<Context> contextRef;
    /**
     * Stays null until init runs. Until then, getPremiumInterstitialLoader returns the shared
     * default and showPremiumInterstitial does nothing.
     */
    private AdmobInterstitialLoader premiumInterstitialLoader;

    private NativeFullscreenAd fullscreenNativeAd;
    private AdmobNativeBufferedLoader bufferedNativeLoader;
    private AdmobInterstitialLoader applyKeyboardInterstitialLoader;
    private AdmobNativeLoader nativeLoader;

    /**
     * Keeps the application context rather than the argument, so an Activity passed in is never
     * held.
     */
    private MainAdsLoader(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    /**
     * The context is used only when the instance is first created.
     */
    public static MainAdsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new MainAdsLoader(context);
        }
        return instance;
    }

    /**
     * If called again with a live context, replaces both interstitial loaders with new ones. The
     * native loader is kept, because getNativeLoader only builds it when the field is null.
     */
    public void init() {
        if (contextRef != null && contextRef.get() != null) {
            Context context = contextRef.get();

            SplitNativeFullscreenStartAndFill.getLatestVariant();
            boolean isTestDevice = SplitWTA.resolve().isTestDevice;

            // The startup interstitial reads its ad unit from the premium app string and tags
            // analytics with the on_start trigger.
            premiumInterstitialLoader = new AdmobInterstitialLoader(
                    context,
                    getString(R.string.admob_interstitial_premium_app),
                    "admob_interstitial_startup",
                    false,
                    AdAnalyticsParams.newBuilder().setTrigger("on_start").build());

            // The non-startup interstitial uses the apply keyboard ad unit and the non_startup
            // trigger.
            applyKeyboardInterstitialLoader = new AdmobInterstitialLoader(
                    context,
                    getString(R.string.admob_interstitial_apply_keyboard),
                    "admob_interstitial_nonstartup",
                    true,
                    AdAnalyticsParams.newBuilder().setTrigger("non_startup").build());

            // initialize the main native loader
            getNativeLoader();

        } else {
            // Without a context, no loader is built and the getters keep returning their defaults.
            FirebaseHelper.log("MainAdsLoader", "init - Context is null. Skipping.");
        }
    }

    public NativeFullscreenAd getFullscreenNativeAd() {
        // Falls back to the shared default ad, so callers never receive null.
        return fullscreenNativeAd == null ? NativeFullscreenAd.defaultAd : fullscreenNativeAd;
    }

    public AdmobNativeBufferedLoader getBufferedNativeLoader() {
        if (bufferedNativeLoader == null) {
            Context context = contextRef.get();
            if (context == null) {
                // The default is returned without caching, so a later call can still build the
                // real loader.
                return AdmobNativeBufferedLoader.instance;
            }

            // Each inner list from AdConfigHelper is one waterfall of native ad unit ids.
            bufferedNativeLoader = buildBufferedLoader(context, AdConfigHelper.getNativeAdIds());
        }
        return bufferedNativeLoader;
    }

    public AdmobNativeLoader getNativeLoader() {
        if (nativeLoader == null) {
            Context context = contextRef.get();
            if (context == null) {
                // Returned uncached, so a later call with a live context still creates the loader.
                return AdmobNativeLoader.defaultLoader;
            }

            // Built with an empty list as the last argument, the home screen analytics tag and the
            // AdChoices icon in the top right corner.
            nativeLoader = new AdmobNativeLoader(context,
                    getString(R.string.admob_native_main),
                    "admob_backup_native_home",
                    NativeAdOptions.ADCHOICES_TOP_RIGHT,
                    AdAnalyticsParams.newBuilder().setScreen("home").build(),
                    new ArrayList<>());
        }
        return nativeLoader;
    }

    /**
     * Always builds a new loader with the given context and replaces the cached one, so callers
     * holding the old loader keep a separate object.
     */
    public AdmobNativeBufferedLoader createBufferedNativeLoader(Context context) {
        bufferedNativeLoader = buildBufferedLoader(context, AdConfigHelper.getNativeAdIds());
        return bufferedNativeLoader;
    }

    /**
     * Both paths that build a buffered loader share this setup: screen key admob_native_main,
     * AdChoices in the top right and the generic screen tag.
     */
    private AdmobNativeBufferedLoader buildBufferedLoader(Context context, List<List<String>> adIds) {
        AdAnalyticsParams adParams = AdAnalyticsParams.newBuilder().setScreen("generic").build();
        return AdmobNativeBufferedLoader.newBuilder(context)
                .setWaterfalls(adIds)
                .setScreenKey("admob_native_main")
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setAnalyticsParams(adParams)
                .build();
    }

    public AdmobInterstitialLoader getPremiumInterstitialLoader() {
        // Before init, every caller gets the shared default loader instead of null.
        return premiumInterstitialLoader == null ? AdmobInterstitialLoader.instance : premiumInterstitialLoader;
    }

    public AdmobInterstitialLoader getApplyKeyboardInterstitialLoader() {
        return applyKeyboardInterstitialLoader == null ? AdmobInterstitialLoader.instance : applyKeyboardInterstitialLoader;
    }

    /**
     * Only starts a load on the startup interstitial loader. Before init the field is null and
     * nothing happens.
     */
    public void showPremiumInterstitial() {
        if (premiumInterstitialLoader != null) {
            premiumInterstitialLoader.loadAd();
        }
    }

    public void showApplyKeyboardInterstitial() {
        if (applyKeyboardInterstitialLoader != null) {
            applyKeyboardInterstitialLoader.loadAd();
        }
    }

    /**
     * Resolves through the weakly held context; in the shown calls it runs only after get() was
     * checked to be non-null.
     */
    private String getString(int stringId) {
        return contextRef.get().getString(stringId);
    }
}
