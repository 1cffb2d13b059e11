/*
 * Fills one text view from a format string with five values read from settings helpers: the
 * country code, the first-start date, ad clicks and impressions this session, and the call screen
 * theme.
 */
package com.privolor.keyboard.theme.supercolor.my_data;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privolor.keyboard.theme.supercolor.BaseFragment;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.callscreen.CallerSettings;
import com.privolor.keyboard.theme.supercolor.settings.ThemeSettings;
import com.privolor.keyboard.theme.utils.GDPRHelper;
import com.privolor.livewallpaper.reward.RewardSettings;

/**
 * What the app keeps about the user, as its settings hold it.
 */
public class MyDataFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_my_data;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        String country = GDPRHelper.getCountryCode(requireContext());
        // An empty country code shows the unknown string instead. The first-start time uses the
        // device's short date format. A disabled call screen shows the off string in place of its
        // theme. The arguments must stay in this order to match the string resource.
        String text = getString(R.string.my_data_text,
                country.isEmpty() ? getString(R.string.my_data_unknown) : country,
                DateFormat.getDateFormat(requireContext()).format(RewardSettings.getFirstTimeMillis(requireContext())),
                ThemeSettings.getAdsClicksThisSession(requireContext()),
                ThemeSettings.getAdsImpressionsThisSession(requireContext()),
                CallerSettings.isEnabled(requireContext()) ? CallerSettings.getSelectedTheme(requireContext()) : getString(R.string.my_data_off));
        ((TextView) view.findViewById(R.id.my_data)).setText(text);
    }
}
