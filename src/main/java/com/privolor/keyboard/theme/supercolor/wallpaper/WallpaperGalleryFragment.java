/*
 * Loads demo wallpapers from the server into a two-column grid through a list shared with the
 * adapter. The current reward goes first, and its duplicate is dropped from the server list. A tap
 * builds the preview and resource URLs from AppSettings and opens DownloadThemeDialogWithAdBSD. A
 * native ad from the view model fills the ad container and makes it visible. The server
 * subscription lasts from onViewCreated to onDestroyView.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privolor.keyboard.http.WThemeApi;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.livewallpaper.data.AppAttrib;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The live wallpapers of the theme server in a grid, led by the wallpaper won or claimed as the
 * current reward, with the set-wallpaper native ad above; a wallpaper opens the download sheet.
 */
public class WallpaperGalleryFragment extends Fragment {

    /**
     * The adapter holds this list object, and the click handler reads from it by position. It is
     * therefore refilled in place, never replaced.
     */
    private final List<AppAttrib> wallpapers = new ArrayList<>();
    private Disposable loading;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_gallery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.wallpaperGallery);
        list.setLayoutManager(new GridLayoutManager(getContext(), 2));
        WallpaperGalleryAdapter adapter = new WallpaperGalleryAdapter(wallpapers);
        // position indexes this fragment's list, which is the same object the adapter shows.
        adapter.setOnItemClickListener((itemView, position) -> openDownload(wallpapers.get(position)));
        list.setAdapter(adapter);

        loading = WThemeApi.getApi()
                .getWallpapers(ThemeSettings.getPairedLwShortname(requireContext()), 1, "demo")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    // Cleared before refilling, so a second load does not duplicate entries.
                    wallpapers.clear();
                    AppAttrib reward = ThemeSettings.getCurrentReward(requireContext());
                    // An empty reward is left out of the grid, but the filter below still compares
                    // against its shortname.
                    if (!reward.isEmpty()) {
                        wallpapers.add(reward);
                    }
                    for (AppAttrib item : items) {
                        // Skips the server's copy of the reward, so the reward appears once, at
                        // the top. For example, reward x and server items a, x, b give x, a, b.
                        if (!item.shortname.equals(reward.shortname)) {
                            wallpapers.add(item);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }, error -> Log.w("WallpaperGallery", "wallpapers", error));

        ViewGroup adContainer = view.findViewById(R.id.native_ad_container);
        WallpaperViewModel viewModel = new ViewModelProvider(this).get(WallpaperViewModel.class);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), result -> {
            NativeAdResult ad = (NativeAdResult) result;
            // Only AdMob unified results are shown and make the container visible. Other results
            // leave the container unchanged.
            if (ad.isAdmobUnified()) {
                adContainer.removeAllViews();
                adContainer.addView(new AdmobNativePresenter(requireContext())
                        .createView(((NativeAdResultAdmobUnified) ad).nativeAd, R.layout.admob_native_small));
                adContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openDownload(AppAttrib wallpaper) {
        // Both URLs are plain concatenations: the live wallpaper base plus images/ plus the
        // portrait preview name, and the CDN base plus the resource path. Each base must therefore
        // end with a slash.
        String previewUrl = AppSettings.getLiveWallpaperUrl(requireContext()) + "images/" + wallpaper.preview_por;
        DownloadThemeDialogWithAdBSD.newInstance(wallpaper.shortname,
                AppSettings.getResCdnUrl(requireContext()) + wallpaper.resource, previewUrl)
                .show(getParentFragmentManager(), "DownloadThemeDialogWithAdBSD");
    }

    @Override
    public void onDestroyView() {
        // loading is null only if the view goes away before onViewCreated runs. Disposing here
        // stops the callback from calling requireContext() after the view is destroyed.
        if (loading != null) {
            loading.dispose();
        }
        super.onDestroyView();
    }
}
