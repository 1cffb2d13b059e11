package com.privolor.keyboard.theme.supercolor;

public final class BuildConfig {
}
