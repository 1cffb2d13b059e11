/*
 * Sets up one activity that swaps fragments into mainContent on named back-stack entries, starts
 * other screens as activities or bottom sheets, and fills the card pager from the keyboards
 * request. A MainViewModel, scoped to the activity, holds the one-time back-reminder flags and
 * relays help requests to it. The bus registration and the RxJava subscription made in onCreate
 * are both undone in onDestroy. Static helpers let other screens open store pages and the
 * paired-theme sheet without a Main instance.
 */
package com.privolor.keyboard.theme.supercolor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.privolor.keyboard.adapter.ThemeCardPagerAdapter;
import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.data.ThemeCardData;
import com.privolor.keyboard.http.WThemeApi;

import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobInterstitialLoader;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.callscreen.CallscreensCarouselActivity;
import com.privolor.keyboard.theme.supercolor.customization.ForgotApplyKeyboardBSD;
import com.privolor.keyboard.theme.supercolor.customization.FragmentCustomization;
import com.privolor.keyboard.theme.supercolor.help.HelpActivity;
import com.privolor.keyboard.theme.supercolor.helper.FirebaseEventsHelper;
import com.privolor.keyboard.theme.supercolor.reward.RewardsActivity;
import com.privolor.keyboard.theme.supercolor.reward.chests.RewardChestsActivity;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.wallpaper.DownloadThemeDialogWithAdBSD;
import com.privolor.keyboard.theme.supercolor.wavenotifications.OfferDialog;
import com.privolor.keyboard.theme.supercolor.wavenotifications.WaveNotificationsHelper;
import com.privolor.keyboard.theme.supercolor.wavenotifications.model.WaveNotification;
import com.privolor.keyboard.theme.supercolor.helper.ThemeUtils;
import com.privolor.keyboard.theme.supercolor.morethemes.MoreThemesActivity;
import com.privolor.keyboard.theme.supercolor.premiumapp.PremiumAppDetailBSD;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.supercolor.splittest.SplitHome;
import com.privolor.keyboard.theme.supercolor.splittest.SplitPremiumAppScreen;
import com.privolor.keyboard.theme.supercolor.wallpaper.ForgotApplyWallpaperBSD;
import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperGalleryFragment;
import com.privolor.keyboard.theme.utils.Constants;
import com.privolor.keyboard.theme.utils.GDPRHelper;
import com.privolor.livewallpaper.WallpaperPlaybackManager;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.wallpaperpreview.WallpaperPreviewActivity;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The launcher screen: its layout comes from the home split. It asks where the user is, schedules
 * the daily notifications on the first start, and the
 * startup interstitial, loaded when the app starts, shows once when it is ready. It opens the
 * wallpaper gallery, the keyboard theme cards and the other screens, opens the effects screen for
 * the packages the sheets ask to apply, and on back reminds the user of the keyboard while it is
 * not the input method, then of the paired live wallpaper while it is not applied.
 */
public class Main extends AppCompatActivity {

    /**
     * Posted by the exit reminders: the app closes.
     */
    public static class ExitAppEvent {
    }

    /**
     * Holds the keyboards subscription so onDestroy can dispose it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Per-instance guard so the startup interstitial is shown at most once by this activity
     * object. It is not saved in the instance state.
     */
    private boolean startupAdShown;
    private MainViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below must exist in each split's layout, or findViewById returns
        // null and the listener setup throws.
        setContentView(SplitHome.resolve().layoutRes);
        // Scoped to this activity, so the instance and its flags survive configuration changes.
        viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        GDPRHelper.requestLocation(this);
        if (WaveNotificationsHelper.isJustInstalled(this)) {
            new WaveNotificationsHelper().initFirstTime(this);
        }
        AdmobInterstitialLoader startupAd = MainAdsLoader.getInstance(this).getPremiumInterstitialLoader();
        // Requires all three: the status is READY, the ad has not been shown yet, and the loader
        // still reports ready. The flag is set before showAd, so another READY emission during the
        // show does not show it twice.
        startupAd.getStatus().observe(this, status -> {
            if (AdStatus.READY.equals(status) && !startupAdShown && startupAd.isReady()) {
                startupAdShown = true;
                startupAd.showAd(this);
            }
        });
        findViewById(R.id.mainWallpapers).setOnClickListener(v -> showWallpaperGallery(true));
        findViewById(R.id.mainCallScreens).setOnClickListener(v -> startActivity(new Intent(this, CallscreensCarouselActivity.class)));
        findViewById(R.id.mainMenu).setOnClickListener(v -> new DrawerBSD().show(getSupportFragmentManager(), "DrawerBSD"));
        // Customization replaces whatever mainContent holds and adds a back-stack entry, so back
        // returns to the previous content.
        findViewById(R.id.mainCustomize).setOnClickListener(v -> getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainContent, new FragmentCustomization(), "FragmentCustomization")
                .addToBackStack("FragmentCustomization")
                .commit());
        findViewById(R.id.mainMoreThemes).setOnClickListener(v -> startActivity(new Intent(this, MoreThemesActivity.class)));
        // The premium-app split chooses between the in-app detail sheet and going straight to the
        // store page.
        findViewById(R.id.mainPremium).setOnClickListener(v -> {
            if (SplitPremiumAppScreen.resolve().enabled) {
                new PremiumAppDetailBSD().show(getSupportFragmentManager(), "PremiumAppDetailBSD");
            } else {
                openPremiumApp(this);
            }
        });
        findViewById(R.id.mainRewards).setOnClickListener(v -> startActivity(new Intent(this, RewardsActivity.class)));
        findViewById(R.id.mainChests).setOnClickListener(v -> startActivity(new Intent(this, RewardChestsActivity.class)));
        // Only on a fresh start. After recreation the same intent extra would otherwise reopen the
        // notification's target.
        if (savedInstanceState == null) {
            openNotification((WaveNotification) getIntent().getSerializableExtra("extra_notification_data"));
        }
        // The flag is saved before the dialog shows, so the offer appears once even if the user
        // leaves while it is open.
        if (!ThemeSettings.isDailyRewardsSeen(this)) {
            ThemeSettings.setDailyRewardsSeen(this, true);
            new OfferDialog().show(getSupportFragmentManager(), "OfferDialog");
        }
        ViewPager cards = findViewById(R.id.mainCards);
        // Asks for the keyboards paired with the stored live-wallpaper shortname. Results arrive
        // on the main thread because the callbacks touch views. Both success and error hide the
        // loading views; after an error the pager gets no adapter.
        disposables.add(WThemeApi.getApi().getKeyboards(ThemeSettings.getPairedLwShortname(this), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyboards -> {
                    hideLoading();
                    List<ThemeCardData> data = new ArrayList<>();
                    // One card per returned theme, in the order the server sent them.
                    for (ThemeAttrib keyboard : keyboards) {
                        data.add(new ThemeCardData(keyboard));
                    }
                    cards.setAdapter(new ThemeCardPagerAdapter(data));
                }, error -> {
                    hideLoading();
                    Log.w("Main", "keyboards", error);
                }));
        // Each help request made through the view model starts HelpActivity.
        viewModel.getHelpRequests().observe(this, open -> startActivity(new Intent(this, HelpActivity.class)));
        // Needed for the @Subscribe handlers below to receive events. It is matched by unregister
        // in onDestroy.
        GlobalEventBus.register(this);
    }

    /**
     * The keyboards have answered: the loading spinner and text go.
     */
    private void hideLoading() {
        findViewById(R.id.mainProgress).setVisibility(View.GONE);
        findViewById(R.id.mainLoadingText).setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Disposes the pending keyboards request so its callbacks cannot touch this destroyed
        // activity's views.
        disposables.clear();
        GlobalEventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Opens what a tapped daily notification points at: an app screen, or a wallpaper's download.
     */
    void openNotification(WaveNotification notification) {
        // Null when Main was started without the notification extra.
        if (notification == null) {
            return;
        }
        new FirebaseEventsHelper(this).logDailyRewardNotificationClick();
        // The wallpaper case is chosen by type; the others are chosen by shortName. An unknown
        // shortName does nothing beyond the click log.
        if ("wallpaper".equals(notification.type)) {
            // The gallery goes in first so the download sheet opens over it. For shortName "x" the
            // sheet gets the res CDN base + "x.zip" and the live-wallpaper base + "images/x.png".
            showWallpaperGallery(true);
            DownloadThemeDialogWithAdBSD.newInstance(notification.shortName,
                    AppSettings.getResCdnUrl(this) + notification.shortName + ".zip",
                    AppSettings.getLiveWallpaperUrl(this) + "images/" + notification.shortName + ".png")
                    .show(getSupportFragmentManager(), "DownloadThemeDialogWithAdBSD");
        } else if ("rewards".equals(notification.shortName)) {
            startActivity(new Intent(this, RewardsActivity.class));
        } else if ("chests".equals(notification.shortName)) {
            startActivity(new Intent(this, RewardChestsActivity.class));
        } else if ("wallpapers".equals(notification.shortName)) {
            showWallpaperGallery(true);
        } else if ("callscreens".equals(notification.shortName)) {
            startActivity(new Intent(this, CallscreensCarouselActivity.class));
        }
    }

    /**
     * Shows the wallpaper gallery over the home screen, or takes it away.
     */
    public void showWallpaperGallery(boolean show) {
        // Each show adds another WallpaperGallery entry, so back returns to what mainContent held
        // before.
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
        // Opens the wallpaper preview for the package named in the event.
        startActivity(new Intent(this, WallpaperPreviewActivity.class).putExtra(WallpaperPreviewActivity.EXTRA_PACKAGE_NAME, event.packageName));
    }

    @Subscribe
    public void onExitApp(ExitAppEvent event) {
        // Finishes this activity and all activities below it in the same task.
        finishAffinity();
    }

    public static void openUrl(Activity activity, String url) {
        openStoreUrl(activity, url);
    }

    /**
     * Opens a store or web page in the app that handles it.
     */
    public static void openStoreUrl(Context context, String url) {
        try {
            // NEW_TASK lets this start from a non-Activity context. When no app handles the URL,
            // the failure is only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("Main", "no app for " + url, e);
        }
    }

    public static void openPremiumApp(Context context) {
        openStoreUrl(context, ThemeUtils.getPremiumUrl(context));
    }

    /**
     * Shows a keyboard theme with its preview: to use it when the keyboard app is installed,
     * else to get the keyboard app.
     */
    public static void openPairedTheme(FragmentActivity activity, String shortname, String previewVideo, boolean fullscreen) {
        // Which next screen the sheet offers is worked out anew on every call, from whether the
        // keyboard package is installed.
        ForgotApplyKeyboardBSD.newInstanceFullscreen(keyboardNextScreen(activity), "paired_theme", false, false,
                shortname, previewVideo, fullscreen).show(activity.getSupportFragmentManager(), "ForgotApplyKeyboardBSD");
    }

    private static ForgotApplyKeyboardBSD.NextScreen keyboardNextScreen(Context context) {
        try {
            // A NameNotFoundException, not a return value, marks the package as absent and picks
            // the download path.
            context.getPackageManager().getPackageInfo(Constants.KEYBOARD_PACKAGE_NAME, 0);
            return ForgotApplyKeyboardBSD.NextScreen.KEYBOARD_DETAIL;
        } catch (PackageManager.NameNotFoundException e) {
            return ForgotApplyKeyboardBSD.NextScreen.KEYBOARD_DOWNLOAD;
        }
    }

    /**
     * True while the keyboard app is the user's input method.
     */
    private boolean isKeyboardSet() {
        String inputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The setting holds "package/service". Checking for the package plus "/" keeps "pkgX/svc"
        // from matching when the keyboard package is "pkg".
        return inputMethod != null && inputMethod.startsWith(Constants.KEYBOARD_PACKAGE_NAME + "/");
    }

    @Override
    public void onBackPressed() {
        // Reminders run only at the root, with an empty back stack; otherwise back pops a
        // fragment. The keyboard reminder comes first, and it is switched off before showing, so
        // it shows once for the view model's lifetime.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && viewModel.isExitPopupEnabled() && !isKeyboardSet()) {
            viewModel.setExitPopupEnabled(false);
            ForgotApplyKeyboardBSD.newInstance(keyboardNextScreen(this), "back", true)
                    .show(getSupportFragmentManager(), "ForgotApplyKeyboardBSD");
            return;
        }
        // Reached only when the keyboard reminder did not show. Its flag makes it show once. Both
        // branches return, consuming the back press, so the app closes only through the normal
        // back path or an ExitAppEvent.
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
