/*
 * Keeps the running Application in a static field for code without a Context, and sets up the
 * shared HTTP client and the logger once, at process start.
 */
package com.altetro.visit.application;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 应用入口
 */
public class AppContext extends Application {
    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set first, so getInstance is non-null once onCreate has run; CommonUtil.dip2px
        // relies on it.
        instance = this;
        OkHttpUtils.initClient(new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build());
        Logger.addLogAdapter(new AndroidLogAdapter());
    }
}
