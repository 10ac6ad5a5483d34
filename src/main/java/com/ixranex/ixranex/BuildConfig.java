package com.ixranex.ixranex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
