/*
 * Helpers for coexisting with related apps: one sends a disable request to every other installed
 * package whose name contains "com.privolor", one detects an installed wallpaper package older
 * than version code 54, and one shows a dialog about that old version.
 */
package com.privolor.keyboard.theme.supercolor.callscreen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.utils.Constants;

import java.util.ArrayList;

public class CallerCheckOtherApps {

    // asks the other installed "com.privolor" apps to disable their caller
    public static void disableCallerFromOtherApps(Context context) {
        String ownPackageName = context.getPackageName();
        ArrayList<String> list = new ArrayList<>();
        // Package visibility rules on newer Android versions can hide packages from this list.
        for (ApplicationInfo ai : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            // Any package name containing "com.privolor", except this app, gets the disable broadcast.
            if (ai.packageName.contains("com.privolor") && !ai.packageName.equals(ownPackageName)) {
                list.add(ai.packageName);
            }
        }
        if (list.size() > 0) {
            String action = "com.privolor.action.DISABLE_CALLER";
            for (String pname : list) {
                try {

                    // Explicit broadcast to one package; FLAG_INCLUDE_STOPPED_PACKAGES lets
                    // packages that never ran or were force-stopped still receive it.
                    context.sendBroadcast(new Intent()
                            .setAction(action)
                            .addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
                            .setPackage(pname));
                } catch (Exception e) {
                    // A failed send is logged for that package, so the remaining packages still
                    // get the broadcast.
                    Log.e("CallerCheckOtherApps", "disableCallerFromOtherApps", e);
                }
            }
        }
    }

    public static boolean isOldWallpaperInstalled(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(Constants.WALLPAPER_PACKAGE, 0);
            // True only for installed versions below 54; a missing package throws
            // NameNotFoundException and yields false.
            return (pInfo != null && pInfo.versionCode < 54);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Needs a context that can show dialogs, such as an Activity; the OK button only dismisses.
     */
    public static void showOldVersionDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(context.getString(R.string.old_wallpaper_version));
        builder.setPositiveButton(
                "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //nothing
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
        // keep just button centered in dialog
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // getButton returns the button only after show(); the cast assumes the button sits in a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positive.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        positive.setLayoutParams(layoutParams);
    }

}
