/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here. No network: every load answers
 * through the callbacks the app registers, with a plain ad; full-screen ads show AdActivity.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The screen a full-screen ad shows: its title, and a button that closes it. */
public class AdActivity extends Activity {
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.showing;
        // Shows a title and a Close button, not the served ad the SDK displays.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.DKGRAY);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setText(ad == null ? "Ad" : ad.title());
        title.setOnClickListener(v -> {
            if (ad != null) {
                ad.onClicked();
            }
        });
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        layout.addView(title);
        layout.addView(close);
        setContentView(layout);
        if (ad != null) {
            ad.onShown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing()) {
            ad.onClosed();
        }
    }
}
