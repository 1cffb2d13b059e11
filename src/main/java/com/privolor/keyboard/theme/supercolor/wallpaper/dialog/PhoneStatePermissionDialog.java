/*
 * Shows a dialog explaining the phone-state permission. The close button dismisses it, and the OK
 * button opens this app's details page in system settings and then dismisses it. onCreateView
 * inflates the layout and, only when the fragment is shown as a dialog, removes the title and
 * makes the window background transparent. onViewCreated wires both buttons by id.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.privolor.keyboard.theme.supercolor.R;

public class PhoneStatePermissionDialog extends DialogFragment {

    private void closeDialog(View view) {
        requireDialog().dismiss();
    }

    private void openAppSettings(View view) {
        // The app details screen exists on every supported version (since Gingerbread).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI built from this app's own package name makes the settings screen
            // open on this app; the dialog closes after launching it.
            Uri uri = Uri.fromParts("package", requireContext().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
        requireDialog().dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_phone_state_permission, container, false);
        if(getShowsDialog()) {
            // The no-title feature has to be requested before the dialog's content is attached.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View btnClose = view.findViewById(R.id.btnClose);
        View btnOK = view.findViewById(R.id.btnOK);

        btnClose.setOnClickListener(v -> closeDialog(v));

        btnOK.setOnClickListener(v -> openAppSettings(v));
    }
}
