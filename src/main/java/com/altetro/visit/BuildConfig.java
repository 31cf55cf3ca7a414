package com.altetro.visit;

/**
 * Written by hand: the Maven build has no generated BuildConfig.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
