package com.privolor.livewallpaper.data;

import android.content.Context;

import java.io.File;

/**
 * Where downloaded packages live: folders under the app's files dir, made by the download.
 */
public class AppDiskManagerBase {

    public static File getAppsDir(Context context, String subdir) {
        // Only builds the path. Nothing is created, so the folder may not exist.
        return new File(context.getFilesDir(), subdir);
    }
}
