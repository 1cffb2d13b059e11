/*
 * A plain activity whose OK button opens the system screen for drawing over other apps, scoped to
 * this package by the package: URI, and then closes. Close only closes.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.privolor.keyboard.theme.supercolor.R;

/**
 * Explains why the call screen needs to draw over other apps, and opens that setting.
 */
public class DrawOverAppsHintDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_draw_over_apps_hint);
        findViewById(R.id.btnOK).setOnClickListener(v -> {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            finish();
        });
        findViewById(R.id.btnClose).setOnClickListener(v -> finish());
    }
}
