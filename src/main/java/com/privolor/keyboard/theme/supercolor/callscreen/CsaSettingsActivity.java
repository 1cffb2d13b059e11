package com.privolor.keyboard.theme.supercolor.callscreen;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.supercolor.splittest.Split10;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.BatteryOptimizationDialog;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.PhoneStatePermissionDialog;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.PostNotificationsPermissionDialog;

import io.reactivex.disposables.Disposable;

/**
 * Turns the call screen on and off. Turning it on asks, one at a time, for what it needs: the
 * phone state, then notifications, drawing over other apps, and freedom from battery optimization,
 * and downloads the selected theme when it is missing.
 */
public class CsaSettingsActivity extends AppCompatActivity {

    /**
     * Also used by the carousel activity, whose result handler checks the same code.
     */
    static final int REQUEST_PHONE_STATE = 7001;

    private CompoundButton enabledSwitch;
    private Disposable ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Split10 split = Split10.load();
        setContentView(split.settingsLayout);
        enabledSwitch = findViewById(R.id.csaEnabled);
        enabledSwitch.setChecked(CallerSettings.isEnabled(this));
        // Calling setChecked from code fires this listener too. Both the rollback below and the
        // grant in onRequestPermissionsResult run through it again.
        enabledSwitch.setOnCheckedChangeListener((button, checked) -> setCallScreenEnabled(checked));

        ViewGroup adContainer = findViewById(R.id.native_ad_container);
        CSASettingsViewModel viewModel = new ViewModelProvider(this).get(CSASettingsViewModel.class);
        ad = viewModel.observeAds().subscribe(result -> {
            adContainer.removeAllViews();
            adContainer.addView(new AdmobNativePresenter(this)
                    .createView(((NativeAdResultAdmobUnified) result).nativeAd, split.csaAdLayout));
        }, error -> Log.w("CsaSettings", "native ad", (Throwable) error));
    }

    void setCallScreenEnabled(boolean enabled) {
        if (enabled && askPhoneStateIfMissing(this)) {
            // Re-enters with false, which stores the call screen as off until the permission is
            // granted.
            enabledSwitch.setChecked(false);
            return;
        }
        if (enabled) {
            // A theme is picked before it is checked, so a first enable has something to download.
            CallerSettings.selectDefaultThemeIfEmpty(this);
            String theme = CallerSettings.getSelectedTheme(this);
            if (!CallScreenDownloadHelper.isThemeDownloaded(this, theme)) {
                // The download runs on its own. Enabling does not wait for it, and the call
                // service shows nothing until it is complete.
                CallScreenDownloadHelper.observeDownload(this, theme)
                        .subscribe(state -> { }, error -> Log.w("CsaSettings", "download " + theme, (Throwable) error));
            }
        }
        CallerSettings.setEnabled(this, enabled);
        if (!enabled) {
            return;
        }
        // Only reached when turning on.
        askForTheRest(this);
    }

    /**
     * The first step of turning the call screen on: while the phone state permission is missing,
     * asks for it, or explains it once it was refused, and answers true.
     */
    static boolean askPhoneStateIfMissing(AppCompatActivity activity) {
        if (PermissionHelper.hasPhoneStatePermission(activity)) {
            return false;
        }
        if (ThemeSettings.isShowNotificationsPhoneStateRationale(activity)) {
            new PhoneStatePermissionDialog().show(activity.getSupportFragmentManager(), "PhoneStatePermissionDialog");
        } else {
            PermissionHelper.requestPhoneStatePermission(activity, REQUEST_PHONE_STATE);
        }
        return true;
    }

    /**
     * The steps after the call screen is on: notifications, drawing over other apps, and freedom
     * from battery optimization, the first one missing.
     */
    static void askForTheRest(AppCompatActivity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Only the first missing step
        // is asked per call, and the rest wait for the next enable.
        if (Build.VERSION.SDK_INT >= 33 && !PermissionHelper.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS)) {
            new PostNotificationsPermissionDialog().show(activity.getSupportFragmentManager(), "PostNotificationsPermissionDialog");
        } else if (!PermissionHelper.hasOverlayPermission(activity)) {
            PermissionHelper.showDrawOverAppsHint(activity);
        } else if (!activity.getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(activity.getPackageName())) {
            new BatteryOptimizationDialog().show(activity.getSupportFragmentManager(), "BatteryOptimizationDialog");
        }
    }

    /**
     * True when the answer is the phone state permission granted; a refusal is remembered, so the
     * next attempt explains it.
     */
    static boolean isPhoneStateGranted(Context context, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_PHONE_STATE) {
            return false;
        }
        // An empty result, as from an interrupted request, counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ThemeSettings.setShowNotificationsPhoneStateRationale(context, true);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isPhoneStateGranted(this, requestCode, grantResults)) {
            // Re-runs setCallScreenEnabled(true), which now passes the permission check and
            // continues with the theme and the other steps.
            enabledSwitch.setChecked(true);
        }
    }

    @Override
    protected void onDestroy() {
        ad.dispose();
        super.onDestroy();
    }
}
