/*
 * Downloads caller theme packages through DownloadPackageService and reports status in two ways.
 * The static path wraps a download in an Observable: each subscription registers its own
 * DownloadStateHandler, starts a download into the apps "callerThemes/" folder and maps
 * package_status values to WallpaperDownloadState items until a terminal status, then unregisters
 * the handler. The instance path keeps one handler in a field, starts a download unless the theme
 * folder already exists, and unregisters only on terminal statuses or when release() is called.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.privolor.keyboard.IOnResult;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.livewallpaper.data.AppDiskManagerBase;
import com.privolor.livewallpaper.helper.WallpaperDownloadState;
import com.privolor.livewallpaper.inappcontent.DownloadPackageService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;

public class CallScreenDownloadHelper {

    private Context context;
    private DownloadPackageService.DownloadStateHandler downloadHandler;
    /**
     * Forwards status bundles from the instance handler to onDownloadStatus.
     */
    private IOnResult<Bundle> resultCallback = (results) -> onDownloadStatus(results);

    public CallScreenDownloadHelper(Context context) {
        this.context = context;
    }

    public static Observable observeDownload(Context context, String shortname) {
        Context appContext = context.getApplicationContext();
        // Nothing starts until subscription, and each subscriber triggers a separate download with
        // its own handler.
        return Observable.create(emitter ->
                // start download process
                startDownloadObservable(appContext,
                        shortname, emitter)
        );
    }

    public static boolean isThemeDownloaded(Context context, String shortname) {
        File appsDir = AppDiskManagerBase.getAppsDir(context, "");
        File dir = new File(appsDir, "callerThemes/" + shortname);
        return (dir.exists() && dir.isDirectory());
    }

    private boolean isDownloaded(String shortname) {
        File dir = AppDiskManagerBase.getAppsDir(context, "callerThemes/" + shortname);
        return (dir.exists() && dir.isDirectory());
    }

    private static void startDownloadObservable(Context context, String shortname, ObservableEmitter emitter) {
        // create local observer, that will be unregistered once download is finished
        DownloadPackageService.DownloadStateHandler handler = new DownloadPackageService.DownloadStateHandler();
        handler.init(context, shortname, new IOnResult<Bundle>() {
            @Override
            public void finish(Bundle results) {
                // Statuses other than the listed cases, such as download_started, are ignored
                // here; the status must be present, since switching on a null String throws.
                switch (results.getString("package_status")) {
                    case "download_progress":
                        int step = results.getInt("package_progress");
                        if (!emitter.isDisposed()) {
                            emitter.onNext(WallpaperDownloadState.progress(step));
                        }
                        break;
                    case "zip_success":
                        // After disposal nothing is emitted, but the handler is still unregistered
                        // below.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(WallpaperDownloadState.success());
                            emitter.onComplete();
                        }
                        handler.unregister(context);
                        break;
                    case "no_download":
                    // Failures are emitted as an error state followed by onComplete, never through
                    // onError, so subscribers must inspect the state to tell success from failure.
                    case "download_error":
                        if (!emitter.isDisposed()) {
                            String errorStr = results.getString("key_error", "");
                            emitter.onNext(WallpaperDownloadState.error(errorStr));
                            emitter.onComplete();
                        }
                        handler.unregister(context);
                        break;
                }
            }
        });

        // Fallback package used unless a config is loaded and it has a paired call screen.
        String url = "https://resources.example/api/sys-files/6262a3571c982_coloredlinesanimatedcaller_resource.zip";
        // prefer paired caller from config
        ConfigResponse config = ConfigResponse.load(context);
        if (config != null && config.hasPairedCSA()) {
            // The paired call screen's resources path is appended to the resource CDN base URL.
            url = AppSettings.getResCdnUrl(context) + config.pairedCSA.resources;
        }
        File dir = new File(AppDiskManagerBase.getAppsDir(context, "callerThemes/").getAbsolutePath());
        // download inside "callerThemes/" folder
        DownloadPackageService.doStartDownloadWithFullUrl(context, shortname, url, dir.getAbsolutePath(), null);
    }

    /**
     * Acts only on terminal statuses by unregistering the stored handler; other statuses are
     * logged or ignored.
     */
    private void onDownloadStatus(Bundle results) {
        String statusCode = results.getString("package_status");
        switch (statusCode) {
            case "download_started":
                Log.d("CallScreenDownloadHelp", "mDownloadStateHandler - STARTED");
                break;
            case "download_progress":
                break;
            case "no_download":
            case "download_error":
                unregisterHandler();
                break;
            case "zip_success":
                unregisterHandler();
                break;
            case "download_success":
                break;
        }
    }

    private void unregisterHandler() {
        if (downloadHandler != null) {
            downloadHandler.unregister(context);
        }
    }

    /**
     * Does nothing when no handler was created; the field keeps its handler after unregistering.
     */
    public void release() {
        if (downloadHandler != null && context != null) {
            downloadHandler.unregister(context);
        }
    }

    /**
     * Returns early without any callback when the theme folder already exists.
     */
    public void download(String shortname) {
        // first check if file already downloaded
        if (isDownloaded(shortname)) {
            return;
        }
        // setup download
        if (downloadHandler == null) {
            // Created once per helper and bound to the first shortname; later calls with another
            // shortname reuse this handler.
            downloadHandler = new DownloadPackageService.DownloadStateHandler(context, shortname, resultCallback);
        }
        // start download
        DownloadPackageService.doStartDownload(context, shortname, AppSettings.getApiLiveWallpaperUrl() + "callerthemes/", AppDiskManagerBase.getAppsDir(context, "callerThemes/").getAbsolutePath(), null);
    }

}
