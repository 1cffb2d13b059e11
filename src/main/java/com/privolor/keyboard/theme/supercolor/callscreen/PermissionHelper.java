/*
 * Static helpers that check and request runtime permissions and poll an asynchronous readiness
 * check. The has-methods read the current grant state and never prompt. The request-methods start
 * the system prompt from an activity or fragment, and the result comes back to that caller's
 * permission-result callback. retryUntilReady wraps a Boolean-emitting Observable so that it is
 * resubscribed until it reports true or a minute passes.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PermissionHelper {

    private static final String[] NO_PERMISSIONS = {};

    /**
     * Subscribes on the computation scheduler, delays each emission by one second, and
     * resubscribes whenever the source completes. Only true values pass the filter, and take(1)
     * ends the stream on the first one. The timeout raises a TimeoutException if 60 seconds pass
     * with no emission, so a source that keeps reporting false fails after about a minute. Items
     * must be Boolean, because the filter casts them.
     */
    @SuppressLint("CheckResult")
    public static Observable retryUntilReady(Observable observable) {
        return observable.subscribeOn(Schedulers.computation())
                .delay(1, TimeUnit.SECONDS)
                .repeat()
                .filter(b -> isTrue((Boolean) b))
                .take(1).timeout(60, TimeUnit.SECONDS);
    }

    private static boolean isTrue(Boolean b) {
        return b;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean hasCameraAndStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.CAMERA) && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before Android M the overlay permission is granted at install time, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Blocks the calling thread for about 30 ms before the query, and an interruption is
        // ignored.
        try {
            Thread.sleep(30);
        } catch (InterruptedException ignored) {
        }

        return Settings.canDrawOverlays(context);
    }

    public static boolean hasPermission(Context context, String permission) {
        int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestActivityPermission(Activity activity, int requestCode) {
    }

    public static void requestFragmentPermission(Fragment fragment, int requestCode) {

    }

    public static void requestCameraAndStorage(Activity activity) {
        // The result is delivered to the activity's onRequestPermissionsResult with request code
        // 9799. The fragment variant below uses the same code.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 9799);

    }

    public static void requestCameraAndStorageFromFragment(Fragment fragment) {
        fragment.requestPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, 9799);

    }

    public static void requestPhoneStatePermission(Activity activity, int permissionRequestCode) {
        // The caller picks the request code, which must match the one checked in its result
        // callback.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);
    }


    public static void showDrawOverAppsHint(Context context) {
        context.startActivity(new Intent(context, DrawOverAppsHintDialog.class));
    }

}
