/*
 * Base type for native ad outcomes. The kind checks test the runtime subclass, while isSuccess and
 * isPending return false unless a subclass overrides them.
 */
package com.privolor.keyboard.theme.supercolor.ads;

public abstract class NativeAdResult {
    public boolean isSuccess() {
        return false;
    }

    public boolean isAdmobUnified() {
        return this instanceof NativeAdResultAdmobUnified;
    }

    public boolean isAdmobAdvanced() {
        return this instanceof NativeAdResultAdmobAdvanced;
    }

    public boolean isError() {
        return this instanceof NativeAdResultError;
    }

    public boolean isPending() {
        return false;
    }
}
