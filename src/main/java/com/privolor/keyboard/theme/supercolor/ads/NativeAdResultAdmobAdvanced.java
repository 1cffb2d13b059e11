/*
 * Result kind for an advanced native ad; it holds no data.
 */
package com.privolor.keyboard.theme.supercolor.ads;

public class NativeAdResultAdmobAdvanced extends NativeAdResult {

    public static final class Builder {
    }
}
