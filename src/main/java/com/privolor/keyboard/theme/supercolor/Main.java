package com.privolor.keyboard.theme.supercolor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobInterstitialLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.callscreen.CallscreensCarouselActivity;
import com.privolor.keyboard.theme.supercolor.help.HelpActivity;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.supercolor.splittest.SplitHome;
import com.privolor.keyboard.theme.supercolor.wallpaper.ForgotApplyWallpaperBSD;
import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperGalleryFragment;
import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperHelper;
import com.privolor.keyboard.theme.utils.GDPRHelper;
import com.privolor.livewallpaper.WallpaperPlaybackManager;
import com.privolor.livewallpaper.data.AppManager;
import com.privolor.livewallpaper.data.InstalledAppRepository;
import com.privolor.livewallpaper.data.LiveWallpaper;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.helper.WallpaperUtils;
import com.squareup.otto.Subscribe;

/**
 * The launcher screen: its layout comes from the home split. It asks where the user is, and the
 * startup interstitial, loaded when the app starts, shows once when it is ready. It opens the
 * wallpaper gallery, applies the packages the sheets ask for, and on back reminds the user of the
 * paired live wallpaper while it is not applied.
 */
public class Main extends AppCompatActivity {

    /**
     * Posted by the exit reminders: the app closes.
     */
    public static class ExitAppEvent {
    }

    private boolean startupAdShown;
    private MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SplitHome.resolve().layoutRes);
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        GDPRHelper.requestLocation(this);
        AdmobInterstitialLoader startupAd = MainAdsLoader.getInstance(this).getPremiumInterstitialLoader();
        startupAd.getStatus().observe(this, status -> {
            if (AdStatus.READY.equals(status) && !startupAdShown && startupAd.isReady()) {
                startupAdShown = true;
                startupAd.showAd(this);
            }
        });
        findViewById(R.id.mainWallpapers).setOnClickListener(v -> i3(true));
        findViewById(R.id.mainCallScreens).setOnClickListener(v -> startActivity(new Intent(this, CallscreensCarouselActivity.class)));
        findViewById(R.id.mainMenu).setOnClickListener(v -> new DrawerBSD().show(getSupportFragmentManager(), "DrawerBSD"));
        viewModel.getHelpRequests().observe(this, open -> startActivity(new Intent(this, HelpActivity.class)));
        GlobalEventBus.register(this);
    }

    @Override
    protected void onDestroy() {
        GlobalEventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the wallpaper gallery over the home screen, or takes it away.
     */
    public void i3(boolean show) {
        if (show) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mainContent, new WallpaperGalleryFragment(), "WallpaperGallery")
                    .addToBackStack("WallpaperGallery")
                    .commit();
        } else {
            getSupportFragmentManager().popBackStack("WallpaperGallery", 0);
        }
    }

    @Subscribe
    public void onApplyPackage(OnApplyPackage event) {
        LiveWallpaper wallpaper = AppManager.getInstance(this).getAppByPackageName(event.packageName);
        if (wallpaper == null) {
            InstalledAppRepository.get().setContext(this);
            InstalledAppRepository.get().fetchInstalledApps("apply " + event.packageName);
            wallpaper = AppManager.getInstance(this).getAppByPackageName(event.packageName);
        }
        if (wallpaper == null) {
            return;
        }
        if (!WallpaperUtils.isBundleVersionCorrect(wallpaper.getPath())) {
            Toast.makeText(this, R.string.old_wallpaper_version, Toast.LENGTH_LONG).show();
            return;
        }
        WallpaperHelper.launchDiskWallpaper(this, wallpaper);
    }

    /**
     * The wallpaper chooser that WallpaperHelper opened (request 1234 for the default service,
     * 4321 for the alternate) applied the wallpaper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && (requestCode == 1234 || requestCode == 4321)) {
            WallpaperPlaybackManager.setApplied(this, requestCode == 4321);
        }
    }

    @Subscribe
    public void onExitApp(ExitAppEvent event) {
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && !viewModel.isForgotApplyVisible()
                && !WallpaperPlaybackManager.isApplied(this)) {
            viewModel.setForgotApplyVisible(true);
            ForgotApplyWallpaperBSD.newInstance(ThemeSettings.getPairedLwShortname(this),
                    ForgotApplyWallpaperBSD.NextScreen.WALLPAPER_APPLY, true, "back")
                    .show(getSupportFragmentManager(), "ForgotApplyWallpaperBSD");
            return;
        }
        super.onBackPressed();
    }
}
