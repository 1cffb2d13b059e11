package com.privolor.keyboard.theme.supercolor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobInterstitialLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.splittest.SplitHome;
import com.privolor.keyboard.theme.utils.GDPRHelper;

/**
 * The launcher screen: its layout comes from the home split. It asks where the user is, and the
 * startup interstitial, loaded when the app starts, shows once when it is ready.
 */
public class Main extends AppCompatActivity {

    private boolean startupAdShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SplitHome.resolve().layoutRes);
        GDPRHelper.requestLocation(this);
        AdmobInterstitialLoader startupAd = MainAdsLoader.getInstance(this).getPremiumInterstitialLoader();
        startupAd.getStatus().observe(this, status -> {
            if (AdStatus.READY.equals(status) && !startupAdShown && startupAd.isReady()) {
                startupAdShown = true;
                startupAd.showAd(this);
            }
        });
    }
}
