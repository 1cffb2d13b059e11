/*
 * Listener that maps download status bundles to WallpaperDownloadState items on an RxJava emitter,
 * logging under a fixed vfx_v3 label instead of a package name. The emitter, context and handler
 * fields are assigned directly and must be set before finish runs. Each final status emits one
 * item, completes the stream and unregisters the handler, even when the emitter is already
 * disposed.
 */
package com.privolor.livewallpaper.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.privolor.keyboard.IOnResult;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.ObservableEmitter;

class WallpaperUtilsVfxStatusListener implements IOnResult<Bundle> {
    /**
     * Raw type, so emitted items are not checked at compile time.
     */
    ObservableEmitter e;
    Context context;

    DownloadPackageService.DownloadStateHandler handler;
    @Override
    public void finish(Bundle result) {
        String status = result.getString("package_status", "");
        Log.d("WallpaperUtils", "received status " + status + " for vfx_v3"  + " ref " + this);
        switch (status) {
            case "download_progress":
                int progress = result.getInt("package_progress");
                if (!e.isDisposed()) {
                    e.onNext(WallpaperDownloadState.progress(progress));
                }
                break;
            case "zip_success":
                if (!e.isDisposed()) {
                    e.onNext(WallpaperDownloadState.success());
                    e.onComplete();
                }
                handler.unregister(context);
                break;
            case "download_error":
                if (!e.isDisposed()) {

                    String errorMessage = result.getString("key_error", "");
                    e.onNext(WallpaperDownloadState.error(errorMessage));
                    e.onComplete();
                }
                handler.unregister(context);
                break;
        }
    }
}
