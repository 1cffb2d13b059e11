/*
 * Runs package downloads as a started service: callers queue an intent, and a single worker thread
 * fetches the zip into the cache folder, unpacks it and deletes the cached zip, one job after
 * another in arrival order. Each step is broadcast locally together with the package name, and
 * DownloadStateHandler filters those broadcasts back to the listener registered for that name.
 * Every state bundle copies the caller's extras, so a listener can tell its own requests apart.
 */
package com.privolor.livewallpaper.inappcontent;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.privolor.keyboard.IOnResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a package zip and unpacks it into DEST_DIR/NAME, one package at a time, reporting
 * each step to the DownloadStateHandler registered for NAME. The result bundle holds
 * "package_status" (download_started, download_progress, zip_success, download_error),
 * "package_progress" (0-100) and, on an error, "key_error".
 */
public class DownloadPackageService extends Service {

    private static final String TAG = "DownloadPackageService";
    private static final String ACTION_STATE = "com.privolor.livewallpaper.inappcontent.PACKAGE_STATE";
    private static final String EXTRA_NAME = "package_name";
    private static final String EXTRA_URL = "package_url";
    private static final String EXTRA_DEST = "package_dest";
    private static final String EXTRA_EXTRAS = "package_extras";

    /**
     * One thread, so downloads never overlap and later intents wait their turn.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Downloads BASE_URL + NAME + ".zip".
     */
    public static void doStartDownload(Context context, String name, String baseUrl, String destDir, Bundle extras) {
        // The base must carry its own trailing slash: for name "neon" the URL becomes base +
        // "neon.zip".
        doStartDownloadWithFullUrl(context, name, baseUrl + name + ".zip", destDir, extras);
    }

    /**
     * Downloads the zip at url; extras, when given, are copied into every state bundle.
     */
    public static void doStartDownloadWithFullUrl(Context context, String name, String url, String destDir, Bundle extras) {
        Intent intent = new Intent(context, DownloadPackageService.class)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_DEST, destDir)
                .putExtra(EXTRA_EXTRAS, extras);
        // Returns at once; the work begins in onStartCommand.
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Nothing to download; stopping with this id lets the service end if no newer start is
        // pending.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        String name = intent.getStringExtra(EXTRA_NAME);
        String url = intent.getStringExtra(EXTRA_URL);
        String dest = intent.getStringExtra(EXTRA_DEST);
        Bundle extras = intent.getBundleExtra(EXTRA_EXTRAS);
        // The intent's values are read on the main thread, and the blocking work goes to the
        // worker.
        worker.execute(() -> {
            download(name, url, new File(dest, name), extras);
            // stopSelf(startId) stops the service only when startId is the latest start, so a
            // queued download keeps it alive until its own job ends.
            stopSelf(startId);
        });
        // A download killed with the process is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Jobs already queued still run to the end, but no new ones are accepted.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void download(String name, String url, File target, Bundle extras) {
        report(name, "download_started", 0, null, extras);
        // Named after the package in the cache folder; the finally below deletes it whether the
        // job succeeded or failed.
        File zip = new File(getCacheDir(), name + ".zip");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any final status other than 200 ends as download_error, with the code in the
                // message.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // This is -1 when the server sends no length; progress then stays 0, and no
                // download_progress is sent.
                long length = connection.getContentLengthLong();
                try (InputStream in = new BufferedInputStream(connection.getInputStream());
                     OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[16 * 1024];
                    long done = 0;
                    int reported = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Multiplies before dividing, in long: 105 of 1000 bytes gives 10.
                        int progress = length > 0 ? (int) (done * 100 / length) : 0;
                        // Reports at most once per 10 points: after 10 the next report waits for
                        // 20 or more, and a jump from 10 to 37 reports 37 and then waits for 47.
                        if (progress >= reported + 10) {
                            reported = progress;
                            report(name, "download_progress", progress, null, extras);
                        }
                    }
                }
            } finally {
                // Released whether or not the copy succeeded.
                connection.disconnect();
            }
            // Runs only after the streams are closed, so the zip on disk is complete.
            unzip(zip, target);
            // Progress 100 only comes with zip_success, after the files are in place.
            report(name, "zip_success", 100, null, extras);
        } catch (IOException e) {
            Log.e(TAG, "download " + name, e);
            // Some IOExceptions carry no message, so toString gives at least the exception's class
            // name.
            report(name, "download_error", 0, e.getMessage() == null ? e.toString() : e.getMessage(), extras);
        } finally {
            zip.delete();
        }
    }

    private static void unzip(File zip, File target) throws IOException {
        // Unpacks over whatever the folder already holds; files with the same names are
        // overwritten.
        target.mkdirs();
        // The trailing separator makes a sibling such as "neon2" fail the prefix test for a target
        // "neon".
        String root = target.getCanonicalPath() + File.separator;
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(target, entry.getName());
                // An entry such as "../x" resolves outside target and aborts the whole unzip with
                // an IOException.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the package: " + entry.getName());
                }
                entries++;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry can come before any entry for its folder, so parents are made for
                // each file.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    // Reads stop at the end of the current entry, not at the end of the archive.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        // A zip with no entries counts as an error, and so does data that is not a zip at all, in
        // which the stream finds none.
        if (entries == 0) {
            throw new IOException("not a package zip");
        }
    }

    private void report(String name, String status, int progress, String error, Bundle extras) {
        // A fresh bundle for each report, so the caller's extras are not changed and earlier
        // broadcasts are not altered.
        Bundle result = extras == null ? new Bundle() : new Bundle(extras);
        result.putString("package_status", status);
        result.putInt("package_progress", progress);
        if (error != null) {
            result.putString("key_error", error);
        }
        Intent intent = new Intent(ACTION_STATE).putExtra(EXTRA_NAME, name).putExtra("result", result);
        // Sent from the worker thread; LocalBroadcastManager delivers it to receivers on the main
        // thread.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Hands the state bundles of one package to a listener, on the main thread, until
     * unregistered.
     */
    public static class DownloadStateHandler {
        /**
         * A handler holds at most one receiver; null while not registered.
         */
        private BroadcastReceiver receiver;

        public DownloadStateHandler() {
        }

        public DownloadStateHandler(Context context, String name, IOnResult<Bundle> listener) {
            init(context, name, listener);
        }

        public void init(Context context, String name, IOnResult<Bundle> listener) {
            // Drops any earlier registration, so calling init again switches the handler to a new
            // name without duplicate deliveries.
            unregister(context);
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // A null name matches nothing, and every other package's broadcasts are
                    // ignored.
                    if (name != null && name.equals(intent.getStringExtra(EXTRA_NAME))) {
                        listener.finish(intent.getBundleExtra("result"));
                    }
                }
            };
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_STATE));
        }

        public void unregister(Context context) {
            // Does nothing when not registered or without a context, so it can be called
            // repeatedly.
            if (receiver != null && context != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}
