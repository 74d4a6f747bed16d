package com.weldetec.pink;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
