package com.privolor.livewallpaper.data;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded packages live: folders under the app's files dir.
 */
public class AppDiskManagerBase {

    public static File getAppsDir(Context context, String subdir) {
        File dir = new File(context.getFilesDir(), subdir);
        dir.mkdirs();
        return dir;
    }
}
