package com.ixretro.photofocuseffects;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
