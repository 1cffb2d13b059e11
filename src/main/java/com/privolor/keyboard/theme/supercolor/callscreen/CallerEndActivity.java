/*
 * Opened by the call service when a call ends. It takes its layout from the Split08 test and shows
 * the last incoming number. Whenever the view model publishes an AdMob unified native ad, it fills
 * the ad container using the Split10 after-call ad layout.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.splittest.Split08;
import com.privolor.keyboard.theme.supercolor.splittest.Split10;

/**
 * The after-call screen: the number of the call that ended and the after-call native ad, in the
 * layout of the after-call split.
 */
public class CallerEndActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Split08.load().layoutRes);
        ((TextView) findViewById(R.id.txt)).setText(CallerSettings.getLastIncomingNumber(this));
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
        ViewGroup adContainer = findViewById(R.id.native_ad_container);
        // The view model outlives rotation, so LiveData hands the result it already holds to the
        // new observer, and the ad is drawn again.
        CallerEndViewModel viewModel = new ViewModelProvider(this).get(CallerEndViewModel.class);
        viewModel.getResult().observe(this, result -> {
            NativeAdResult ad = (NativeAdResult) result;
            // Results of any other kind are ignored and leave the container as it was.
            if (ad.isAdmobUnified()) {
                adContainer.removeAllViews();
                adContainer.addView(new AdmobNativePresenter(this)
                        .createView(((NativeAdResultAdmobUnified) ad).nativeAd, Split10.load().csaAdLayout));
            }
        });
    }
}
