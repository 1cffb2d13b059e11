package com.privolor.keyboard.theme.supercolor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.privolor.keyboard.theme.supercolor.ads.AdConfigHelper;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.helper.stats.SessionStats;
import com.privolor.keyboard.theme.supercolor.settings.DevSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.squareup.picasso.Picasso;

/**
 * The application: keeps the process-wide instance that code without a Context reaches, starts a
 * new ad session on each start, builds the ad loaders and runs their first loads.
 */
public class WaveApp extends Application implements Configuration.Provider {

    private static WaveApp instance;

    public static WaveApp getInstance() {
        return instance;
    }

    /**
     * The wallpaper player's own store, apart from the default preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        // The "wave_app" file is kept apart from the default preferences and is private to this
        // app.
        return context.getSharedPreferences("wave_app", Context.MODE_PRIVATE);
    }

    /**
     * The split that a developer forced on this device (DevSettings), or empty.
     */
    public static String getDebugSplitName() {
        // Reads through instance, so it only works after onCreate has run.
        return DevSettings.getSplitName(instance);
    }

    /**
     * The group forced for {@link #getDebugSplitName()}, or empty.
     */
    public static String getDebugSplitGroup() {
        return DevSettings.getSplitVariant(instance);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so everything started below can already reach getInstance().
        instance = this;
        try {
            // setSingletonInstance throws once a singleton exists, so an instance that already
            // exists is kept.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // an earlier start in this process built it
        }
        // The defaults come before anything reads a limit. Until they land, getLong gives 0 and
        // getBoolean false.
        AdConfigHelper.setDefaults();
        SessionStats.onAppStart(this);
        // The session counters are reset before the ad loaders are built, so their caps count from
        // this start.
        startAdSession(this);
        MainAdsLoader ads = MainAdsLoader.getInstance(this);
        ads.init();
        ads.showPremiumInterstitial();
        ads.getBufferedNativeLoader().loadAd();
        ads.getNativeLoader().requestAd();

    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    /**
     * The "this session" ad counters count from the app's start.
     */
    static void startAdSession(Context context) {
        ThemeSettings.setAdsClicksThisSession(context, 0);
        ThemeSettings.setAdsImpressionsThisSession(context, 0);
        ThemeSettings.setNativeAdsClicksThisSession(context, 0);
        ThemeSettings.setInterstImpressionsThisSession(context, 0);
        ThemeSettings.setInterstitialAdsClicksThisSession(context, 0);
    }
}
