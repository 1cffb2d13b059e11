/*
 * Shows a dialog explaining the notification permission. The close button dismisses it, and the OK
 * button opens this app's notification settings and then dismisses it. The window is made
 * title-less and transparent only when the fragment is shown as a dialog, and both buttons are
 * wired by id in onViewCreated.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class PostNotificationsPermissionDialog extends DialogFragment {

    private void closeDialog(View view) {
        requireDialog().dismiss();
    }

    private void openNotificationSettings(View view) {
        // Below Oreo no settings screen is opened, because ACTION_APP_NOTIFICATION_SETTINGS and
        // EXTRA_APP_PACKAGE were added in API 26; the dialog closes either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, requireContext().getPackageName());
            startActivity(intent);
        }
        requireDialog().dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post_notifications_permission, container, false);
        if(getShowsDialog()) {
            // Requesting no title has to happen before the dialog's content is set.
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

        btnOK.setOnClickListener(v -> openNotificationSettings(v));
    }
}
