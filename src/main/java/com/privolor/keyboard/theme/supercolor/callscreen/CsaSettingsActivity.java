package com.privolor.keyboard.theme.supercolor.callscreen;

import android.Manifest;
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
 * phone state, then notifications, drawing over other apps, and freedom from battery optimization.
 */
public class CsaSettingsActivity extends AppCompatActivity {

    static final int REQUEST_PHONE_STATE = 7001;

    private CompoundButton enabledSwitch;
    private Disposable ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Split10 split = Split10.load();
        setContentView(split.layoutFour);
        enabledSwitch = findViewById(R.id.csaEnabled);
        enabledSwitch.setChecked(CallerSettings.isEnabled(this));
        enabledSwitch.setOnCheckedChangeListener((button, checked) -> setCallScreenEnabled(checked));

        ViewGroup adContainer = findViewById(R.id.native_ad_container);
        CSASettingsViewModel viewModel = new ViewModelProvider(this).get(CSASettingsViewModel.class);
        ad = viewModel.observeAds().subscribe(result -> {
            adContainer.removeAllViews();
            adContainer.addView(new AdmobNativePresenter(this)
                    .createView(((NativeAdResultAdmobUnified) result).nativeAd, split.layoutThree));
        }, error -> Log.w("CsaSettings", "native ad", (Throwable) error));
    }

    void setCallScreenEnabled(boolean enabled) {
        if (enabled && !PermissionHelper.hasPhoneStatePermission(this)) {
            if (ThemeSettings.isShowNotificationsPhoneStateRationale(this)) {
                new PhoneStatePermissionDialog().show(getSupportFragmentManager(), "PhoneStatePermissionDialog");
            } else {
                PermissionHelper.requestPhoneStatePermission(this, REQUEST_PHONE_STATE);
            }
            enabledSwitch.setChecked(false);
            return;
        }
        if (enabled) {
            CallerSettings.selectDefaultThemeIfEmpty(this);
        }
        CallerSettings.setEnabled(this, enabled);
        if (!enabled) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33 && !PermissionHelper.hasPermission(this, Manifest.permission.POST_NOTIFICATIONS)) {
            new PostNotificationsPermissionDialog().show(getSupportFragmentManager(), "PostNotificationsPermissionDialog");
        } else if (!PermissionHelper.hasOverlayPermission(this)) {
            PermissionHelper.showDrawOverAppsHint(this);
        } else if (!getSystemService(PowerManager.class).isIgnoringBatteryOptimizations(getPackageName())) {
            new BatteryOptimizationDialog().show(getSupportFragmentManager(), "BatteryOptimizationDialog");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PHONE_STATE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            enabledSwitch.setChecked(true);
        } else {
            ThemeSettings.setShowNotificationsPhoneStateRationale(this, true);
        }
    }

    @Override
    protected void onDestroy() {
        ad.dispose();
        super.onDestroy();
    }
}
