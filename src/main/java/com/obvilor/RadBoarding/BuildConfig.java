package com.obvilor.RadBoarding;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
