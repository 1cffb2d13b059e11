/*
 * Lists the call screens the theme API returns for the paired live wallpaper in a horizontal
 * carousel that snaps one item at a time. Every item plays its preview through one shared Cydarel
 * instance. The button takes the centred item, stores its shortname in picked and opens the
 * download sheet. An OnApplyCallscreen event on the global bus then applies picked. If the phone
 * state permission is missing, the request or explanation shows first, and applying resumes in
 * onRequestPermissionsResult once it is granted. The bus registration, subscriptions and player
 * are released in onDestroy.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.data.CallScreen;
import com.privolor.keyboard.http.WThemeApi;
import com.privolor.keyboard.theme.GlobalEventBus;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.supercolor.splittest.Split10;
import com.privolor.keyboard.theme.supercolor.videocarousel.VideoCarouselViewModel;
import com.privolor.keyboard.theme.supercolor.wallpaper.dialog.DownloadCallerThemeBSD;
import com.privolor.livewallpaper.events.OnApplyCallscreen;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import cydarel.v1.exoplayer.Cydarel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The call screens of the theme server in a carousel, each playing its preview. The centred one is
 * downloaded through the download sheet; applying it asks for the phone permission as the call
 * screen settings do, then selects and enables it.
 */
public class CallscreensCarouselActivity extends AppCompatActivity {

    /**
     * Mirrors the adapter's items so pickCurrent can map a snapped position back to a call screen.
     * It stays empty until the API answers.
     */
    private final List<CallScreen> screens = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Cydarel cydarel;
    private CallscreensCarouselAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Decides which item counts as centred; pickCurrent asks it for the snapped view.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Shortname of the last screen sent to the download sheet. It is null until the button is
     * used, and while null applyPicked does nothing.
     */
    private String picked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Split10 split = Split10.load();
        setContentView(split.themesCarouselLayout);
        cydarel = new Cydarel(this);
        adapter = new CallscreensCarouselAdapter(this, R.layout.item_callscreen, cydarel,
                (index, state) -> Log.d("CallscreensCarousel", "preview " + index + " " + state));
        RecyclerView carousel = findViewById(R.id.carousel);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        carousel.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(carousel);
        carousel.setAdapter(adapter);
        findViewById(R.id.pos_btn).setOnClickListener(v -> pickCurrent());
        findViewById(R.id.txtLearnMore).setOnClickListener(v -> startActivity(new Intent(this, CsaSettingsActivity.class)));

        // Results are delivered on the main thread, so the list and the adapter are replaced
        // together there. A failure is only logged, and the carousel stays empty.
        disposables.add(WThemeApi.getApi().getCallScreens(ThemeSettings.getPairedLwShortname(this), 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    screens.clear();
                    screens.addAll(items);
                    adapter.setItems(items);
                }, error -> Log.w("CallscreensCarousel", "call screens", error)));

        VideoCarouselViewModel viewModel = new ViewModelProvider(this).get(VideoCarouselViewModel.class);
        // The ad subscription is made only when the view model reports a native ad ready;
        // otherwise the container stays empty.
        if (viewModel.isNativeReady()) {
            ViewGroup adContainer = findViewById(R.id.native_ad_container);
            disposables.add(viewModel.observeInterstitialAds(true).subscribe(ad -> {
                adContainer.removeAllViews();
                adContainer.addView(new AdmobNativePresenter(this)
                        .createView(((NativeAdResultAdmobUnified) ad).nativeAd, split.themesCarouselAdLayout));
            }, error -> Log.w("CallscreensCarousel", "native ad", (Throwable) error)));
        }
        GlobalEventBus.register(this);
    }

    /**
     * Downloads the call screen in view; applying it from the sheet selects and enables it.
     */
    void pickCurrent() {
        View centred = snapHelper.findSnapView(layoutManager);
        // With nothing snapped, as with an empty list, position 0 is tried.
        int position = centred == null ? 0 : layoutManager.getPosition(centred);
        // Covers a press before the API answered, while screens is still empty, and any position
        // past its end.
        if (position >= screens.size()) {
            return;
        }
        CallScreen screen = screens.get(position);
        picked = screen.getShortname();
        DownloadCallerThemeBSD.newInstance(picked, picked + ".zip", screen.getPreview())
                .show(getSupportFragmentManager(), "DownloadCallerThemeBSD");
    }

    @Subscribe
    public void onApplyCallscreen(OnApplyCallscreen event) {
        applyPicked();
    }

    private void applyPicked() {
        // Returns early while the permission is missing. The grant callback calls this again, with
        // picked still set.
        if (picked == null || CsaSettingsActivity.askPhoneStateIfMissing(this)) {
            return;
        }
        CallerSettings.setSelectedTheme(this, picked);
        CallerSettings.setEnabled(this, true);
        CsaSettingsActivity.askForTheRest(this);
        // Rebinds every item once the selection has changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (CsaSettingsActivity.isPhoneStateGranted(this, requestCode, grantResults)) {
            applyPicked();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps any apply event from reaching the activity while its
        // subscriptions and player are released.
        GlobalEventBus.unregister(this);
        disposables.clear();
        cydarel.release();
        super.onDestroy();
    }
}
