package com.jalvavia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
