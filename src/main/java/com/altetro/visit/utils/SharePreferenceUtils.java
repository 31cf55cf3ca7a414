/*
 * Wraps one private SharedPreferences file with typed getters and setters. Every method opens the
 * file from the context passed in, and each setter saves its change with apply.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地配置，全部存在同一个文件里
 */
public class SharePreferenceUtils {
    private static final String NAME = "visit_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null, so callers can test the result with
        // isEmpty.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // made right after sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0.
        return sp(context).getInt(key, 0);
    }

    public static void clearAll(Context context) {
        // Removes every key in the file, the token included.
        sp(context).edit().clear().apply();
    }
}
