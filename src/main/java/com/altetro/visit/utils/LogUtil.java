/*
 * Wraps android.util.Log so the calls stay in release builds but print nothing there, because
 * BuildConfig.DEBUG is false in those builds.
 */
package com.altetro.visit.utils;

import android.util.Log;

import com.altetro.visit.BuildConfig;

/**
 * 日志，只在 debug 包输出
 */
public class LogUtil {
    private static final String TAG = "visit";

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        if (BuildConfig.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        // d, e and i all use the fixed tag "visit"; call log to choose the tag.
        if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
    }
}
