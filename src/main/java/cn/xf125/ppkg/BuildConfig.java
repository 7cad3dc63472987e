package cn.xf125.ppkg;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
