/*
 * Shows a short toast with the application context, so callers need no activity. The call must
 * come from a thread with a Looper, normally the main thread.
 */
package com.altetro.visit.utils;

import android.widget.Toast;

import com.altetro.visit.application.AppContext;

public class ToastUtils {

    public static void showToasts(String msg) {
        Toast.makeText(AppContext.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
