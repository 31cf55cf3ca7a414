/*
 * Starts an activity of the given class from the given Context through an explicit Intent with no
 * extras.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Activity的跳转
 */

public class StartFragment {
    public StartFragment() {
    }
    /**
     * 无传值的activity切换
     */
    public static void startActivity(Context mContext, Class<?> pClass) {

        Intent intent = new Intent(mContext, pClass);
        mContext.startActivity(intent);

    }

}
