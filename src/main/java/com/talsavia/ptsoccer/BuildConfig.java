package com.talsavia.ptsoccer;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
