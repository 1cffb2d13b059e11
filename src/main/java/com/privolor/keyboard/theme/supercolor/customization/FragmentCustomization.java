/*
 * Builds two rows of option views, one for each font name and one for each sound name, and keeps
 * each choice in the default shared preferences under its own key. The static getters read those
 * keys back for other code. A tap stores the value, moves the active mark to the tapped view and
 * calls PrefReceiver.sendPrefsBroadcast. Apply either shows the apply-keyboard interstitial or
 * broadcasts at once. The view model's interstitial status also triggers a broadcast, and the same
 * view model feeds native ads into the ad container.
 */
package com.privolor.keyboard.theme.supercolor.customization;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdmobNativePresenter;
import com.privolor.keyboard.theme.supercolor.ads.MainAdsLoader;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResult;
import com.privolor.keyboard.theme.supercolor.ads.NativeAdResultAdmobUnified;

/**
 * The keyboard's font and key sound for this theme: picking one stores it and sends it to the
 * keyboard app; Apply sends both again, after the apply-keyboard interstitial when one is ready.
 */
public class FragmentCustomization extends Fragment {

    /**
     * Each name's position here matches its option view's index in the row, and markSelected
     * relies on that. The first entry is the default when nothing is stored.
     */
    static final String[] FONTS = {"sans-serif", "serif", "monospace", "casual", "cursive", "sans-serif-condensed"};
    static final String[] SOUNDS = {"noSound", "click", "pop", "typewriter"};
    private static final String KEY_FONT = "pref_key_customization_font";
    private static final String KEY_SOUND = "pref_key_customization_sound";

    /**
     * Returns defaultFont until a font has been picked. Any stored string comes back as it is,
     * even one not in FONTS.
     */
    public static String getSelectedFont(Context context, String defaultFont) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_FONT, defaultFont);
    }

    public static String getSelectedSound(Context context, String defaultSound) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_SOUND, defaultSound);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_customization, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ViewGroup fonts = view.findViewById(R.id.customizationFonts);
        for (String font : FONTS) {
            // Each lambda captures its own option and font, so a tap stores exactly that font and
            // marks exactly that view.
            ViewSoundFontOption option = new ViewSoundFontOption(requireContext()).withFont(font);
            option.setOnClickListener(v -> select(fonts, option, KEY_FONT, font));
            fonts.addView(option);
        }
        ViewGroup sounds = view.findViewById(R.id.customizationSounds);
        for (String sound : SOUNDS) {
            ViewSoundFontOption option = new ViewSoundFontOption(requireContext()).withSound(sound);
            option.setOnClickListener(v -> select(sounds, option, KEY_SOUND, sound));
            sounds.addView(option);
        }
        // Runs after both loops, so every child already exists. A stored value that matches no
        // name leaves every option in the row inactive.
        markSelected(fonts, FONTS, getSelectedFont(requireContext(), FONTS[0]));
        markSelected(sounds, SOUNDS, getSelectedSound(requireContext(), SOUNDS[0]));

        MainAdsLoader.getInstance(requireContext()).showApplyKeyboardInterstitial();
        view.findViewById(R.id.applyTv).setOnClickListener(v -> {
            // This branch sends no broadcast itself. The only other broadcast for Apply comes from
            // the interstitial-status observer below.
            if (MainAdsLoader.getInstance(requireContext()).getApplyKeyboardInterstitialLoader().isReady()) {
                MainAdsLoader.getInstance(requireContext()).getApplyKeyboardInterstitialLoader().showAd(requireActivity());
            } else {
                PrefReceiver.sendPrefsBroadcast(requireContext(), true);
            }
        });

        CustomizationViewModel viewModel = new ViewModelProvider(this).get(CustomizationViewModel.class);
        // Every value posted triggers a broadcast. The closed value itself is never read.
        viewModel.getInterstitialStatus().observe(getViewLifecycleOwner(), closed -> PrefReceiver.sendPrefsBroadcast(requireContext(), true));
        ViewGroup adContainer = view.findViewById(R.id.native_ad_container);
        viewModel.getNativeAdResults().observe(getViewLifecycleOwner(), result -> {
            NativeAdResult ad = (NativeAdResult) result;
            // Only AdMob unified results are shown, and other kinds leave the container as it is.
            // removeAllViews keeps at most one ad view when a newer result arrives.
            if (ad.isAdmobUnified()) {
                adContainer.removeAllViews();
                adContainer.addView(new AdmobNativePresenter(requireContext())
                        .createView(((NativeAdResultAdmobUnified) ad).nativeAd, R.layout.admob_native_small));
            }
        });
    }

    /**
     * Walks the names by index and casts the child at each index. The row must therefore hold one
     * ViewSoundFontOption per name, in the same order.
     */
    private static void markSelected(ViewGroup options, String[] names, String selected) {
        for (int i = 0; i < names.length; i++) {
            ((ViewSoundFontOption) options.getChildAt(i)).setActive(names[i].equals(selected));
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk later, so the broadcast
     * below already sees the new value. Children are compared by identity, so only the tapped view
     * becomes active.
     */
    private void select(ViewGroup options, ViewSoundFontOption chosen, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putString(key, value).apply();
        for (int i = 0; i < options.getChildCount(); i++) {
            ((ViewSoundFontOption) options.getChildAt(i)).setActive(options.getChildAt(i) == chosen);
        }
        PrefReceiver.sendPrefsBroadcast(requireContext(), true);
    }
}
