/*
 * Immutable snapshot of a package download. Only the three factories create it, and they never set
 * both success and error; both finished states report progress 100.
 */
package com.privolor.livewallpaper.helper;

public class WallpaperDownloadState {
    public final boolean success;
    public final boolean error;
    public final int progress;
    public final String message;

    private WallpaperDownloadState(boolean success, boolean error, int progress, String message) {
        this.success = success;
        this.error = error;
        this.progress = progress;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean getError() {
        return error;
    }

    /**
     * Derived, not stored: a state is in progress whenever it is neither success nor error, so
     * progress(100) still counts as in progress.
     */
    public boolean isInProgress() {
        return !getError() && !isSuccess();
    }

    public static WallpaperDownloadState success() {
        return new WallpaperDownloadState(true, false, 100, "");
    }

    public static WallpaperDownloadState error(String message) {
        return new WallpaperDownloadState(false, true, 100, message);
    }

    public static WallpaperDownloadState progress(int percent) {
        return new WallpaperDownloadState(false, false, percent, "");
    }
}
