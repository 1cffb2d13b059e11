/*
 * Wraps Palette colour extraction in an RxJava Single, and falls back to a one-swatch palette of a
 * given colour when there is no bitmap.
 */
package com.privolor.keyboard.theme.supercolor.helper.image;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

public class PreviewPalette {

    /**
     * creates a palette of colours given a bitmap
     */
    public static Single<Palette> generatePalette(Bitmap bitmap, int backgroundColor) {
        // The work runs on whichever thread subscribes, since Palette generate is synchronous.
        return Single.create(emitter -> {
            emitPalette(bitmap, backgroundColor, emitter);
        });
    }

    private static void emitPalette(Bitmap bitmap, int backgroundColor, SingleEmitter<Palette> e) {
        try {
            // A subscriber that has already disposed gets nothing, and no palette is built.
            if (e.isDisposed())
                return;
            Palette palette;
            if (bitmap == null) {
                List<Palette.Swatch> swatches = new ArrayList<>();
                // The population of 100 is the swatch's pixel count; as the only swatch, it is the
                // palette's sole colour.
                Palette.Swatch swatch = new Palette.Swatch(backgroundColor, 100);
                swatches.add(swatch);
                palette = Palette.from(swatches);
            } else {
                palette = Palette.from(bitmap).generate();
            }
            e.onSuccess(palette);
        } catch (Throwable t) {
            // If the subscriber has already disposed, tryOnError drops the error instead of
            // passing it to the global handler.
            e.tryOnError(t);
        }
    }

}
