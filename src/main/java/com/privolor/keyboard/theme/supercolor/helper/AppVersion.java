/*
 * Parses a dotted version name into major, minor and patch numbers and orders versions by those
 * numbers. Names that cannot be parsed stay invalid and compare equal to any version.
 */
package com.privolor.keyboard.theme.supercolor.helper;

import android.util.Log;

import com.privolor.keyboard.theme.utils.StringUtils;

public class AppVersion implements Comparable<AppVersion> {

    private String versionName; //in format major.minor.patch
    private int major;
    private int minor;
    private int patch;
    private boolean valid;

    public AppVersion(String versionName) {
        this.versionName = versionName;
        if (!isNotEmpty(this.versionName)) {
            return;
        }

        // A "-debug" suffix is dropped first, so "1.62.6-debug" parses as 1.62.6.
        this.versionName = this.versionName.replace("-debug", "");
        String[] versions = this.versionName.split("\\.");
        if (versions.length < 2) {
            Log.w("AppVersion", "error version " + this.versionName + " does not comply with staged format, needs to be x.y.z or x.y");
            return;
        }

        try {
            major = Integer.parseInt(versions[0]);
            minor = Integer.parseInt(versions[1]);
            // A two-part name gets patch -1, so "1.62" sorts before both "1.62.0" and "1.62.6".
            if (versions.length >= 3)
                patch = Integer.parseInt(versions[2]);
            else
                patch = -1;
        } catch (Exception e) {
            // On a non-numeric part, valid stays false even if major was already assigned.
            Log.e("AppVersion", "parseInt", e);
            return;
        }
        valid = true;
    }

    @Override
    public int compareTo(AppVersion o) {
        // If either side is invalid the result is 0, so isOlderThan returns false for such
        // versions.
        if (!valid || !o.valid)
            return 0;

        if (major != o.major)
            return Integer.compare(major, o.major);

        if (minor != o.minor)
            return Integer.compare(minor, o.minor);

        if (patch != o.patch)
            return Integer.compare(patch, o.patch);

        return 0;
    }

    boolean isOlderThan(AppVersion other) {
        return compareTo(other) < 0;
    }

    boolean isNotEmpty(String str) {
        return StringUtils.isNotEmpty(str);
    }
}
