/*
 * Declares one capability an implementer must expose: access to Android assets.
 */
package com.privolor.livewallpaper.libgdx;

import android.content.res.AssetManager;

public interface AndroidApplicationLimited {
    public AssetManager getAssets();
}
