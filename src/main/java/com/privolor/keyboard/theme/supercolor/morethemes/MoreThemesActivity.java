/*
 * Fills a two-column grid from two server calls run together and puts a native ad in the list's ad
 * slot. The themes list is shared with the adapter, so results are written into it in place and
 * the adapter is told to redraw. Both subscriptions go into one CompositeDisposable that onDestroy
 * clears.
 */
package com.privolor.keyboard.theme.supercolor.morethemes;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.data.ThemeAttrib;
import com.privolor.keyboard.http.WThemeApi;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * "You might like": the server's keyboards and premium keyboards, with a native ad in the second
 * slot.
 */
public class MoreThemesActivity extends AppCompatActivity {

    private final List<ThemeAttrib> themes = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_themes);
        RecyclerView list = findViewById(R.id.moreThemes);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter holds this same list object. That is why the result handler clears and
        // refills the list instead of replacing it.
        RecThemesAdapter adapter = new RecThemesAdapter(themes, this);
        list.setAdapter(adapter);

        String shortname = ThemeSettings.getPairedLwShortname(this);
        // zip waits for one result from each call. If either call fails, the error handler logs it
        // and the grid stays empty.
        disposables.add(Observable.zip(WThemeApi.getApi().getKeyboards(shortname, 1),
                        WThemeApi.getApi().getPremiumKeyboards(shortname, 1), (keyboards, premium) -> {
                            List<ThemeAttrib> all = new ArrayList<>(keyboards);
                            all.addAll(premium);
                            ThemeAttrib adSlot = new ThemeAttrib();
                            adSlot.isAd = true;
                            // The ad entry goes at index 1, or at index 0 when both lists are
                            // empty. For example, 5 themes give 6 entries with the ad second.
                            all.add(Math.min(1, all.size()), adSlot);
                            return all;
                        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(all -> {
                    themes.clear();
                    themes.addAll(all);
                    adapter.notifyDataSetChanged();
                }, error -> Log.w("MoreThemes", "themes", error)));

        MoreThemesViewModel viewModel = new ViewModelProvider(this).get(MoreThemesViewModel.class);
        // Each emitted ad is cast to the AdMob unified type, and its small native view is handed
        // to the adapter.
        disposables.add(viewModel.observeAds().subscribe(ad -> adapter.setAdView(new AdmobNativePresenter(this)
                        .createView(((NativeAdResultAdmobUnified) ad).nativeAd, R.layout.admob_native_small)),
                error -> Log.w("MoreThemes", "native ad", (Throwable) error)));
    }

    @Override
    protected void onDestroy() {
        // clear disposes both subscriptions, so no callback reaches the adapter after the activity
        // is destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
