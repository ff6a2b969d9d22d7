package net.talraro.listtestpro;

public final class BuildConfig {
    /** Whether the build type is debuggable */
    public static final boolean DEBUG = true;
}
