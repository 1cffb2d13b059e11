package com.privolor.livewallpaper.libgdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.livewallpaper.util.MultiTapDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private static File packageDir(String config) throws Exception {
        File dir = Files.createTempDirectory("package").toFile();
        Files.writeString(new File(dir, "config.json").toPath(), config);
        return dir;
    }

    @Test
    public void theServicePlaysACameraPackageOnTheCameraListener() throws Exception {
        BaseAppListener camera = LibGdxLiveWallpaper.createListener(context, packageDir("{\"type\": \"camera\"}").getPath());
        assertTrue(camera instanceof CameraAppListener);
        BaseAppListener plain = LibGdxLiveWallpaper.createListener(context, packageDir("{\"type\": \"lw\", \"bundleVersion\": \"3\"}").getPath());
        assertEquals(BaseAppListener.class, plain.getClass());
    }

    private static void tap(MultiTapDetector detector, long pressMillis) {
        long down = SystemClock.uptimeMillis();
        detector.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
        detector.onTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @Test
    public void doubleTapAsksForTheScreenshotAndTripleTapSwitchesTheCamera() {
        List<String> gestures = new ArrayList<>();
        MultiTapDetector detector = new MultiTapDetector(new MultiTapDetector.OnMultiTapListener() {
            @Override
            public void onSingleTap() {
                gestures.add("screenshot");
            }

            @Override
            public void onTripleTap() {
                gestures.add("switch camera");
            }
        });
        tap(detector, 30);
        tap(detector, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("screenshot"), gestures);

        gestures.clear();
        tap(detector, 30);
        tap(detector, 30);
        tap(detector, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(List.of("switch camera"), gestures);

        gestures.clear();
        tap(detector, 30);
        tap(detector, 600);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(gestures.isEmpty());
    }
}
