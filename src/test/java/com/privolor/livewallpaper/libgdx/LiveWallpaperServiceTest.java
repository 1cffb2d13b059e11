/*
 * Checks that LibGdxLiveWallpaper.createListener picks its listener from a package's config.json
 * "type": a camera listener for "camera", the base listener otherwise. Checks also how
 * MultiTapDetector sorts a run of taps: one tap reports a screenshot, three a camera switch, and
 * two or a held tap nothing.
 */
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
        // Each call makes a new temporary package directory holding only the given config.json.
        File dir = Files.createTempDirectory("package").toFile();
        Files.writeString(new File(dir, "config.json").toPath(), config);
        return dir;
    }

    @Test
    public void theServicePlaysACameraPackageOnTheCameraListener() throws Exception {
        BaseAppListener camera = LibGdxLiveWallpaper.createListener(context, packageDir("{\"type\": \"camera\"}").getPath());
        assertTrue(camera instanceof CameraAppListener);
        BaseAppListener plain = LibGdxLiveWallpaper.createListener(context, packageDir("{\"type\": \"lw\", \"bundleVersion\": \"3\"}").getPath());
        // An "lw" package must get exactly the base class, not a subclass.
        assertEquals(BaseAppListener.class, plain.getClass());
    }

    /**
     * Taps a new detector, holding each tap down for the given milliseconds; answers the gestures
     * it reported. The detector times taps by the wall clock, so the holds are real.
     */
    private static List<String> gestures(long... pressMillis) throws InterruptedException {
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
        for (long press : pressMillis) {
            // Each tap's down and up share coordinates; only the real sleep between them sets how
            // long it was held.
            long down = SystemClock.uptimeMillis();
            detector.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            Thread.sleep(press);
            detector.onTouchEvent(MotionEvent.obtain(down, down + press, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Advancing looper time by 400 ms lets delayed gesture callbacks run before the result is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return gestures;
    }

    @Test
    public void singleTapAsksForTheScreenshotAndTripleTapSwitchesTheCamera() throws Exception {
        // One quick tap asks for a screenshot, two report nothing, three switch the camera without
        // a screenshot, and a 150 ms hold reports nothing.
        assertEquals(List.of("screenshot"), gestures(0));
        assertEquals(List.of(), gestures(0, 0));
        assertEquals(List.of("switch camera"), gestures(0, 0, 0));
        assertEquals(List.of(), gestures(150));
    }
}
