/*
 * Shows a battery-optimization warning dialog with three actions wired in onViewCreated: close
 * dismisses it, the learn-more text opens HelpActivity, and OK opens a battery settings screen.
 * onCreateView inflates the layout and changes the window only when the fragment is shown as a
 * dialog, and onViewCreated then looks up the three views by id, so the layout must contain all of
 * them.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.help.HelpActivity;
import com.privolor.keyboard.theme.utils.Utility;

public class BatteryOptimizationDialog extends DialogFragment {

    private void dismissDialog(View view) {
        requireDialog().dismiss();
    }

    private void openHelp(View view) {
        startActivity(new Intent(requireContext(), HelpActivity.class));
    }

    private void openBatterySettings(View view) {
        // Utility chooses the screen: a device-specific battery page when it reports one exists,
        // otherwise the standard battery optimization settings.
        if (Utility.hasCustomBatterySettings())
            Utility.openCustomBatterySettings(requireContext());
        else
            Utility.openBatteryOptimizationSettings(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_battery_optimization_warning, container, false);
        if(getShowsDialog()) {
            // requestFeature has to run before the dialog's content is set, which is why the
            // window is adjusted here during view creation.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View btnClose = view.findViewById(R.id.btnClose);
        View txtLearnMore = view.findViewById(R.id.txtLearnMore);
        View btnOK = view.findViewById(R.id.btnOK);

        btnClose.setOnClickListener(v -> dismissDialog(v));
        txtLearnMore.setOnClickListener(v -> openHelp(v));
        btnOK.setOnClickListener(v -> openBatterySettings(v));
    }
}
