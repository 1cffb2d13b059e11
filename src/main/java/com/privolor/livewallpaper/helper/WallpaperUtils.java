/*
 * Wraps DownloadPackageService downloads in RxJava Observables of WallpaperDownloadState and
 * checks downloaded wallpapers. Each subscription creates a DownloadStateHandler, registers a
 * listener for the package name and then starts the download. The listener turns status bundles
 * into progress, success or error items, completes the stream on either final status and
 * unregisters the handler. URL downloads are written under files/downloads/vfx; theme downloads
 * come from the resource CDN base and go to the downloadedThemes directory.
 */
package com.privolor.livewallpaper.helper;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.privolor.keyboard.IOnResult;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.utils.StringUtils;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.data.LiveWallpaper;
import com.privolor.livewallpaper.data.LiveWallpaperConfig;
import com.privolor.livewallpaper.data.LiveWallpaperConfigReader;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class WallpaperUtils {
    /**
     * Cold observable: nothing starts until subscription, and every subscriber starts its own
     * download with its own handler. Only the application context is captured, so the long-lived
     * listener does not keep the caller's context.
     */
    public static Observable<WallpaperDownloadState> downloadFromUrl(final Context context,
                                                                     final String packageName,
                                                                     final String zipName,
                                                                     final String url) {
        final Context appContext = context.getApplicationContext();
        return Observable.create(new ObservableOnSubscribe<WallpaperDownloadState>() {
            @Override
            public void subscribe(ObservableEmitter<WallpaperDownloadState> e) throws Exception {
                emitDownloadFromUrl(appContext, packageName, zipName, url, e);
            }
        });
    }
    /**
     * The caller's context is passed as given; emitThemeDownload takes the application context
     * itself for the handler and the listener.
     */
    public static Observable<WallpaperDownloadState> downloadTheme(final Context context,
                                                                   final String packageName,
                                                                   final String zipName) {
        return Observable.create(new ObservableOnSubscribe<WallpaperDownloadState>() {
            @Override
            public void subscribe(ObservableEmitter<WallpaperDownloadState> e) throws Exception {
                emitThemeDownload(context, packageName, zipName, e);
            }
        });
    }

    /**
     * Checks only that a file named zipName exists directly under files/downloads, not what it
     * contains.
     */
    public static boolean isDownloaded(Context context, String zipName) {
        return new File(context.getFilesDir(), "downloads" + File.separator + zipName).exists();
    }

    /**
     * Reads config.json inside path. bundleVersion must parse as an integer of at least 3: "3" or
     * "12" pass, "2" fails, and "3.1" or a missing value throws NumberFormatException, which is
     * logged and returns false.
     */
    public static boolean isBundleVersionCorrect(String path) {

        LiveWallpaperConfig cfg = LiveWallpaperConfigReader.read(new File(path, "config.json"));
        try {
            int ver = Integer.parseInt(cfg.bundleVersion);
            return ver >= 3;
        }catch(NumberFormatException e){
            Log.e("WallpaperUtils", "isBundleVersionCorrect", e);
        }
        return false;
    }

    private static void emitDownloadFromUrl(final Context context,
                                            final String packageName,
                                            final String zipName,
                                            final String url,
                                            final ObservableEmitter<WallpaperDownloadState> emitter) {

        // A new handler per call, so each subscription registers and removes its own listener.
        final DownloadPackageService.DownloadStateHandler handler = new DownloadPackageService.DownloadStateHandler();
        IOnResult<Bundle> listener = new IOnResult<Bundle>() {
            @Override
            public void finish(Bundle result) {
                // A missing status becomes the empty string, which matches no case; it is ignored
                // like any other unlisted status.
                String status = result.getString("package_status", "");
                Log.d("WallpaperUtils", "received status " + status + " for " + packageName + " ref " + this );
                switch (status) {
                    case "download_progress":
                        int progress = result.getInt("package_progress");
                        // After the subscriber disposes, statuses still arrive and the download
                        // keeps running, but nothing is emitted.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(WallpaperDownloadState.progress(progress));
                        }
                        break;
                    case "zip_success":
                        if (!emitter.isDisposed()) {
                            emitter.onNext(WallpaperDownloadState.success());
                            emitter.onComplete();
                        }
                        // Unregistering happens even when the emitter is disposed, so the handler
                        // is released on the final status either way.
                        handler.unregister(context);
                        break;
                    case "download_error":
                        if (!emitter.isDisposed()) {

                            String errorMessage = result.getString("key_error", "");
                            // A failure is sent as an ordinary item followed by onComplete, never
                            // onError, so subscribers must check getError on each item.
                            emitter.onNext(WallpaperDownloadState.error(errorMessage));
                            emitter.onComplete();
                        }
                        handler.unregister(context);
                        break;
                }
            }
        };

        // The listener is registered before the download starts, so statuses sent right after the
        // start already have a receiver.
        handler.init(context, packageName, listener);

        DownloadPackageService.doStartDownloadWithFullUrl(context,
                packageName,
                url,
                new File(context.getFilesDir(),
                        "downloads" + File.separator + "vfx" +File.separator+ zipName).getAbsolutePath(),
                null);

    }
    /**
     * The URL is the CDN base with zipName appended directly, with no separator added between
     * them.
     */
    private static void emitThemeDownload(final Context context,
                                   final String packageName,
                                   final String zipName,
                                   final ObservableEmitter<WallpaperDownloadState> emitter) {
        final DownloadPackageService.DownloadStateHandler handler = new DownloadPackageService.DownloadStateHandler();
        handler.init(context.getApplicationContext(), packageName, new DownloadListener(context.getApplicationContext(), handler, emitter));
        DownloadPackageService.doStartDownloadWithFullUrl(context,
                packageName,
                AppSettings.getResCdnUrl(context) + zipName,
                AppDiskManagerBase.getAppsDir(context, "downloadedThemes/").getAbsolutePath(),
                null);
    }

    /**
     * Does the same status mapping as the inline listener in emitDownloadFromUrl, without logging,
     * and keeps the handler so it can unregister it.
     */
    private static class DownloadListener implements IOnResult<Bundle> {
        private final Context context;
        private final DownloadPackageService.DownloadStateHandler handler;
        private final ObservableEmitter<WallpaperDownloadState> emitter;

        DownloadListener(Context context,
                         DownloadPackageService.DownloadStateHandler handler,
                         ObservableEmitter<WallpaperDownloadState> emitter) {
            this.context = context;
            this.handler = handler;
            this.emitter = emitter;
        }

        @Override
        public void finish(Bundle result) {
            String status = result.getString("package_status", "");
            switch (status) {
                case "download_progress":
                    int progress = result.getInt("package_progress");
                    if (!emitter.isDisposed()) {
                        emitter.onNext(WallpaperDownloadState.progress(progress));
                    }
                    break;
                case "zip_success":
                    if (!emitter.isDisposed()) {
                        emitter.onNext(WallpaperDownloadState.success());
                        emitter.onComplete();
                    }
                    handler.unregister(context);
                    break;
                case "download_error":
                    if (!emitter.isDisposed()) {

                        String errorMessage = result.getString("key_error", "");
                        emitter.onNext(WallpaperDownloadState.error(errorMessage));
                        emitter.onComplete();
                    }
                    handler.unregister(context);
                    break;
            }
        }
    }

    /**
     * Wallpapers with premium features are always allowed. Otherwise a null or empty package name
     * is refused, and any other name passes only if it contains one of the two fragments; for
     * example, "x.testpipes.demo" passes and "x.pipes" does not.
     */
    public static boolean isAllowedWallpaper(LiveWallpaper wallpaper){
        if(wallpaper.hasPremiumFeatures()){
            return true;
        }
        if(StringUtils.isEmpty(wallpaper.packageName)){
            return false;
        }

        return wallpaper.packageName.contains("testpipes") || wallpaper.packageName.contains("steampunkpipeslivewallpaper3dv2");
    }
}
