/*
 * Shows over a ringing call, and on API 27 and up also over the lock screen, turning the screen
 * on. It shows the number the call service saved and reads the video name from config.json in the
 * selected theme's folder under callerThemes. It hands that video to an ExoPlayerFragment. The
 * call-ended local broadcast from PhoneCallService finishes it; the receiver lives from onCreate
 * to onDestroy.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.data.LiveWallpaperConfigReader;

import java.io.File;

/**
 * The call screen over a ringing call: the video that the selected theme's downloaded package names
 * in its config, and the caller's number, until the call is over.
 */
public class CallScreenActivity extends AppCompatActivity {

    private final BroadcastReceiver callEnded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked and setTurnScreenOn exist from API 27; older versions skip both calls
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        }
        setContentView(R.layout.activity_call_screen);
        String theme = CallerSettings.getSelectedTheme(this);
        ((TextView) findViewById(R.id.title)).setText(CallerSettings.getLastIncomingNumber(this));
        File dir = AppDiskManagerBase.getAppsDir(this, "callerThemes/" + theme);
        String name = LiveWallpaperConfigReader.read(new File(dir, "config.json")).video;
        // A missing name gives an empty child path, which resolves to the folder itself. isFile is
        // then false, so the fragment gets an empty URL and keeps its preview image.
        File video = new File(dir, name == null ? "" : name);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it would restart the video.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.wallpaperView, ExoPlayerFragment.newInstance(video.isFile() ? Uri.fromFile(video).toString() : "", theme))
                    .commit();
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(callEnded, new IntentFilter(PhoneCallService.ACTION_CALL_ENDED));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(callEnded);
        super.onDestroy();
    }
}
