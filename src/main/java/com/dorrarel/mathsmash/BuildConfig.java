package com.dorrarel.mathsmash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
