/*
 * Top-level Kotlin helpers: the application context, a new date-time formatter on each call, and
 * logging that prints only in debug builds.
 */
package com.altetro.visit.utils.kot

import android.content.Context
import android.util.Log
import com.altetro.visit.BuildConfig
import com.altetro.visit.application.AppContext
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 应用的 Context
 */
fun getAppCtx(): Context = AppContext.getInstance()

/**
 * 时间格式 yyyy-MM-dd HH:mm:ss，每次新建，因为 SimpleDateFormat 不是线程安全的
 */
fun getSdf3(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

/**
 * 日志，只在 debug 包输出
 */
fun log(tag: String?, msg: String?) {
    if (BuildConfig.DEBUG) {
        // The string template renders a null message as "null", so Log.d never receives null.
        Log.d(tag, "$msg")
    }
}
