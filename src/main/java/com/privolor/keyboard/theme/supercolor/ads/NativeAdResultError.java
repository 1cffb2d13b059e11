/*
 * A shared failure result that carries no state, so one object serves every error.
 */
package com.privolor.keyboard.theme.supercolor.ads;

public class NativeAdResultError extends NativeAdResult {
    public static final NativeAdResultError INSTANCE = new NativeAdResultError();
}
