package com.privolor.livewallpaper.data;

import android.content.Context;

import java.io.File;

public class AppDiskManager extends AppDiskManagerBase {

    /**
     * True when a downloaded live wallpaper's files were unpacked under downloadedThemes/, in the
     * folder named after its package or its shortname.
     */
    public static boolean appResourcesExist(Context context, String packageName, String shortName) {
        File themes = getAppsDir(context, "downloadedThemes/");
        return hasFiles(new File(themes, packageName)) || hasFiles(new File(themes, shortName));
    }

    private static boolean hasFiles(File dir) {
        // list() is null for a missing folder or a plain file, so both count as empty, like an
        // empty folder.
        String[] names = dir.list();
        return names != null && names.length > 0;
    }
}
