package cydarel.v1;

public final class BuildConfig {
}
