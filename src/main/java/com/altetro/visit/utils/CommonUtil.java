/*
 * Static helpers for click throttling, keyboard hiding, dp-to-pixel conversion and version
 * strings. The two click checks keep separate timestamps, so calls to one do not affect the other.
 */
package com.altetro.visit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.altetro.visit.application.AppContext;

public class CommonUtil {
    private static long lastDoubleClickTime;
    private static long lastClickTime;

    /**
     * 距上次点击不足 500 毫秒时为 true
     */
    public static boolean isFastDoubleClick() {
        // elapsedRealtime is not changed when the wall clock is set.
        long time = SystemClock.elapsedRealtime();
        // The very first call returns false because the stored time is still 0. Each call resets
        // the time, so taps 400 ms apart keep returning true.
        boolean fast = lastDoubleClickTime != 0 && time - lastDoubleClickTime < 500;
        lastDoubleClickTime = time;
        return fast;
    }

    /**
     * 距上次点击不足 1 秒时为 true
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && time - lastClickTime < 1000;
        lastClickTime = time;
        return fast;
    }

    public static void closeKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dip2px(float dpValue) {
        float scale = AppContext.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String GetVersion(Context context) {
        return getVersionName(context);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields "", which version2Int turns into 0.
            return "";
        }
    }

    /**
     * 版本号去掉非数字后转成整数，如 "1.0.1" 为 101
     */
    public static int version2Int(String version) {
        String digits = version == null ? "" : version.replaceAll("\\D", "");
        // Input with no digits, such as "beta", gives 0; a digit string too long for an int makes
        // parseInt throw.
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
