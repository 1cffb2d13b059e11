package com.privolor.keyboard.theme.supercolor.ads;

/**
 * The full-screen native ad of the startup and fill placements; {@link #defaultAd} stands for none.
 */
public class NativeFullscreenAd {

    /**
     * One shared instance, so a reference check against it tells that no ad is held.
     */
    public static final NativeFullscreenAd defaultAd = new NativeFullscreenAd();
}
