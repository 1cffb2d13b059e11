/*
 * Bridges Picasso callbacks to an RxJava SingleEmitter: a loaded bitmap becomes onSuccess and a
 * failure becomes an error. Every ending, including disposal, calls the onDispose callback so the
 * owner can release this target.
 */
package com.privolor.keyboard.theme.supercolor.helper.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.SingleEmitter;

/**
 * Picasso target implementation that emits to a single emitter
 */
public class PreviewPicassoTarget implements Target {

    private SingleEmitter<Bitmap> emitter;

    public PreviewPicassoTarget(SingleEmitter<Bitmap> emitter, TargetOnDispose onDispose) {
        this.emitter = emitter;
        this.onDispose = onDispose;
        // Disposing the subscription, or ending it with success or error, runs release through
        // this cancellable.
        emitter.setCancellable(() -> PreviewPicassoTarget.this.release());
    }

    private void release() {
        onDispose.onTargetDisposed(this);
    }

    private TargetOnDispose onDispose;

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        emitter.onSuccess(bitmap);
        // onSuccess also disposes the emitter and triggers the cancellable, so the callback can
        // run twice.
        onDispose.onTargetDisposed(this);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // The Picasso exception is replaced by a generic message, and tryOnError skips the global
        // handler if the subscriber has already disposed.
        emitter.tryOnError(new Throwable("Error loading preview image"));
        onDispose.onTargetDisposed(this);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // no-op
    }

    interface TargetOnDispose {
        void onTargetDisposed(Target target);
    }
}
