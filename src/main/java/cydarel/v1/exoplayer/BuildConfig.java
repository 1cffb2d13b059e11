package cydarel.v1.exoplayer;

public final class BuildConfig {
}
