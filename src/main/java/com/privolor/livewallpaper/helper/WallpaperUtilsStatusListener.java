/*
 * Package-private listener that maps DownloadPackageService status bundles to
 * WallpaperDownloadState items on an RxJava emitter and logs each status with the package name.
 * Its fields are assigned directly by its creator; emitter, handler and context must be set before
 * finish runs. Progress statuses emit one item each. Both final statuses emit one item, complete
 * the stream and unregister the handler, even after disposal.
 */
package com.privolor.livewallpaper.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.privolor.keyboard.IOnResult;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.ObservableEmitter;

class WallpaperUtilsStatusListener implements IOnResult<Bundle> {
    String packageName;
    Context context;
    /**
     * Raw type, so onNext accepts any object without a compile-time check.
     */
    ObservableEmitter e;

    DownloadPackageService.DownloadStateHandler handler;

    @Override
    public void finish(Bundle result) {
        String status = result.getString("package_status", "");
        Log.d("WallpaperUtils", "received status " + status + " for " + packageName + " ref " + this );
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
            // Errors arrive as an ordinary item and a normal completion, never through onError.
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
