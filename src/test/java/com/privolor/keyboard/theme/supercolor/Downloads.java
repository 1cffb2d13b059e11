package com.privolor.keyboard.theme.supercolor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Robolectric records started services without running them: this runs the download service for
 * each start, as the system would, and moves the clock on until the condition holds (background
 * loopers, Picasso's among them, deliver only as the clock moves).
 */
public final class Downloads {

    public static void runUntil(BooleanSupplier done) {
        Application app = ApplicationProvider.getApplicationContext();
        // At most 200 rounds of 25 ms clock time and 10 ms wall time. It returns even if done
        // never holds, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Intent started;
            // Drains every start recorded so far. Starts of other services are dropped.
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (DownloadPackageService.class.getName().equals(started.getComponent().getClassName())) {
                    // The round number serves as the start id.
                    Robolectric.buildService(DownloadPackageService.class, started).create().startCommand(0, i);
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure.
                throw new AssertionError(e);
            }
        }
    }
}
