/*
 * Sends HTTP requests through OkHttpUtils and turns each outcome into HttpCallback calls, toasts,
 * log lines and error-report events. Each full request method builds its request from the stored
 * token, optional custom headers and parameters, then runs it with an anonymous MyStringCallback.
 * In that callback, validateReponse stores the body and leaves the status check to
 * processValidateResponse, onResponse hands the body to processResponse, and onError hands the
 * failure text to processError. Those helpers queue toasts, login jumps and report events on one
 * static main-looper handler and post HttpCallback calls through it. Every callback first checks
 * the static referenceActivity, which each request that passes an activity replaces.
 */
package com.altetro.visit.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.altetro.visit.BuildConfig;
import com.altetro.visit.R;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.api.MyStringCallback;
import com.altetro.visit.bean.ReportLogEvent;
import com.altetro.visit.listener.HttpCallback;
import com.altetro.visit.utils.kot.GlobalKt;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and shared static state, so every request in the process shares the
 * same handler and the same activity reference.
 */
public class Http {
    /**
     * Message codes for the handler below: WHAT_LOGIN opens the login screen, WHAT_SHOWTOAST shows
     * msg.obj as a toast, and WHAT_REPORT fills in and logs a ReportLogEvent carried in msg.obj.
     */
    private static final int WHAT_LOGIN = 0;
    private static final int WHAT_SHOWTOAST = 1;
    private static final int WHAT_REPORT = 2;
    /**
     * 可能会因为回收导致的空指针异常
     */
    private static WeakReference<Activity> referenceActivity;

    /**
     * Bound to the main looper, so handleMessage and every runnable posted through it run on the
     * main thread, whatever thread sends them. An Exception thrown by any case is caught below and
     * only logged, so it never reaches the looper.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Sent by processValidateResponse on HTTP 401. It starts LoginActivity from
                    // the activity in referenceActivity with the extra tokenErr set to true, then
                    // finishes that activity. Because the reference is static, this is the
                    // activity of the most recent request that supplied one, which need not be the
                    // request that got the 401.
                    case WHAT_LOGIN: {
                        if (Judge.n(referenceActivity)) return;
                        if (Judge.n(referenceActivity.get())) return;
                        // A destroyed activity is skipped, so no login screen is started from it
                        // and nothing is finished.
                        if (referenceActivity.get().isDestroyed()) return;
                        Intent intent = new Intent(referenceActivity.get(), LoginActivity.class);
                        intent.putExtra("tokenErr", true);
                        referenceActivity.get().startActivity(intent);
                        // finish() comes after startActivity, so the login screen is already
                        // launched when the old page leaves the back stack and Back does not
                        // return to it.
                        referenceActivity.get().finish();
                        break;
                    }
                    case WHAT_SHOWTOAST: {
                        // String.valueOf turns a null obj into the text "null" rather than
                        // throwing, so a message with no text still shows a toast.
                        ToastUtils.showToasts(String.valueOf(msg.obj));
                        break;
                    }
                    // Sent by processValidateResponse for non-success status codes and by
                    // processResponse for bodies whose success flag is false. The event already
                    // carries the request URL, the request parameters, the return code and the
                    // returned data.
                    case WHAT_REPORT: {
                        ReportLogEvent reportLogEvent = ((ReportLogEvent) msg.obj);
                        if (Judge.n(reportLogEvent)) return;
                        // In debug builds the event is dropped at this point, before any field is
                        // filled in or logged.
                        if (BuildConfig.DEBUG) return;
                        // Device, app and user context is added at handling time: the package
                        // name, the app name resource, brand and model joined by two spaces, the
                        // OS release, the version name, and the stored phone, userId and token
                        // preferences.
                        reportLogEvent.setPackageName(GlobalKt.getAppCtx().getPackageName());
                        reportLogEvent.setAppName(GlobalKt.getAppCtx().getString(R.string.app_name));
                        reportLogEvent.setAppClient("原生");
                        reportLogEvent.setPhoneModel(android.os.Build.BRAND + "  " + android.os.Build.MODEL);
                        reportLogEvent.setPhoneOS("android");
                        reportLogEvent.setOsVersion(android.os.Build.VERSION.RELEASE);
                        reportLogEvent.setAppVersion(CommonUtil.getVersionName(GlobalKt.getAppCtx()));
                        reportLogEvent.setUserName(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "phone"));
                        reportLogEvent.setUserId(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "userId"));
                        // The timestamp is taken when the main thread handles the message, which
                        // can be a little later than the failure that queued it.
                        reportLogEvent.setTimeStamp(GlobalKt.getSdf3().format(new Date()));
                        reportLogEvent.setEnvironment(null);
                        reportLogEvent.setAccessToken(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
                        GlobalKt.log("Http", "[上报错误日志] " + reportLogEvent.toString());
                        try {
                            // The event is serialized with JsonUtil.objectToJson and parsed into a
                            // JSONObject. A JSONException is only printed, and the case still
                            // reaches its break.
                            new JSONObject(JsonUtil.objectToJson(reportLogEvent));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reached only when no case returned early; the early returns in the login and
                // report cases skip it.
                super.handleMessage(msg);
            } catch (Exception e) {
                // This also catches a ClassCastException at the report case if a WHAT_REPORT
                // message carried an object that is not a ReportLogEvent.
                GlobalKt.log("Http", "Http handler 处理异常: " + e.getMessage());
            }
        }
    };


    /**
     * @param url              请求地址
     * @param inputJSONOrMap   入参JSONObject或HashMap，或为null
     * @param tag              请求打印的标识，如类名 MethodName
     * @param activity         请求所对应的activity 用于避免因页面退出导致的异常
     * @param httpCallback     结果回调的listener
     */
    public static void httpGet(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // Shortest GET form. It fixes id to 0 and function to 1, so error toasts are shown, and
        // goes through the seven-argument overload to the full method with no custom headers.
        httpGet(url, inputJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpGet(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // GET with custom headers; id is fixed to 0 and function to 1 before going straight to the
        // full method.
        httpGet(url, inputJSONOrMap, headerJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpGet(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {

        // Keeps the caller's id and fixes function to 1.
        httpGet(url, inputJSONOrMap, id, tag, activity, 1, httpCallback);
    }

    public static void httpGet(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // Every shorter GET overload ends here; custom headers are passed as null.
        httpGet(url, inputJSONOrMap, null, id, tag, activity, function, httpCallback);
    }

    public static void httpPostString(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {
        // POST with a JSON body; defaults match the GET family: id 0, function 1, no custom
        // headers.
        httpPostString(url, inputJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpPostString(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {
        // JSON-body POST with custom headers, id 0 and function 1.
        httpPostString(url, inputJSONOrMap, headerJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpPostString(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {
        // Keeps the caller's id; function is fixed to 1.
        httpPostString(url, inputJSONOrMap, id, tag, activity, 1, httpCallback);
    }

    public static void httpPostString(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Last hop for the JSON-body POST overloads; custom headers are null.
        httpPostString(url, inputJSONOrMap, null, id, tag, activity, function, httpCallback);
    }

    public static void httpPost(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // Form POST with id 0, function 1 and no custom headers.
        httpPost(url, inputJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpPost(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // Form POST with custom headers, id 0 and function 1.
        httpPost(url, inputJSONOrMap, headerJSONOrMap, 0, tag, activity, 1, httpCallback);
    }

    public static void httpPost(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {

        // Keeps the caller's id; function is fixed to 1.
        httpPost(url, inputJSONOrMap, id, tag, activity, 1, httpCallback);
    }

    public static void httpPost(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // Last hop for the form POST overloads; custom headers are null.
        httpPost(url, inputJSONOrMap, null, id, tag, activity, function, httpCallback);
    }



    public static void httpPut(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // PUT with a JSON body, id 0, function 1 and no custom headers.
        httpPut(url, inputJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpPut(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // PUT with custom headers, id 0 and function 1.
        httpPut(url, inputJSONOrMap,headerJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpPut(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {

        // Keeps the caller's id; function is fixed to 1.
        httpPut(url, inputJSONOrMap,id, tag, activity,1, httpCallback);
    }

    public static void httpPut(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // Last hop for the PUT overloads; custom headers are null.
        httpPut(url, inputJSONOrMap, null,id, tag, activity, function, httpCallback);
    }

    public static void httpDelete(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // DELETE with id 0, function 1 and no custom headers.
        httpDelete(url, inputJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpDelete(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // DELETE with custom headers, id 0 and function 1.
        httpDelete(url, inputJSONOrMap,headerJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpDelete(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {

        // Keeps the caller's id; function is fixed to 1.
        httpDelete(url, inputJSONOrMap,id, tag, activity,1, httpCallback);
    }

    public static void httpDelete(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // Last hop for the DELETE overloads; custom headers are null.
        httpDelete(url, inputJSONOrMap, null,id, tag, activity, function, httpCallback);
    }



    public static void httpPatch(String url, Object inputJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // PATCH with id 0, function 1 and no custom headers.
        httpPatch(url, inputJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpPatch(String url, Object inputJSONOrMap, Object headerJSONOrMap, String tag, Activity activity, HttpCallback httpCallback) {

        // PATCH with custom headers, id 0 and function 1.
        httpPatch(url, inputJSONOrMap,headerJSONOrMap,0, tag, activity,1, httpCallback);
    }

    public static void httpPatch(String url, Object inputJSONOrMap, int id, String tag, Activity activity, HttpCallback httpCallback) {

        // Keeps the caller's id; function is fixed to 1.
        httpPatch(url, inputJSONOrMap,id, tag, activity,1, httpCallback);
    }

    public static void httpPatch(String url, Object inputJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // Last hop for the PATCH overloads; custom headers are null.
        httpPatch(url, inputJSONOrMap, null, id, tag, activity, function, httpCallback);
    }



    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpGet(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {

        // If the Judge.p check passes on an input that is neither a JSONObject nor a HashMap, the
        // call ends here with no request, no log and no callback. For example, a TreeMap is
        // rejected, while a LinkedHashMap is accepted because it extends HashMap.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        // Headers follow the same rule. Both checks run before anything else is touched, so a
        // rejected call leaves referenceActivity unchanged.
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        // Stored before the request runs, so the callbacks and a 401 login jump see this page. A
        // call without an activity keeps whatever reference an earlier request left.
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        GetBuilder getBuilder = OkHttpUtils.get();
        // The token and clientId headers are added only when the stored token passes the Judge.p
        // check. clientId comes from the stored applicationId preference, and each header value is
        // read from preferences again.
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            getBuilder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            getBuilder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }

        // Custom headers are added after the token headers. Each value goes through
        // StringUtil.ifNul and String.valueOf. A key that throws is logged with the URL and
        // skipped, so the remaining keys are still added.
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        getBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpGet ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                // The raw HashMap is read through a Set<String>, so keys must be Strings: the
                // assignment from iterator.next() casts each key, and that assignment sits outside
                // the try.
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        getBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpGet ", "解析Header异常 " + url);
                    }
                }
            }
        }

        // GetBuilder adds these entries as URL query parameters when the request is built. The
        // per-key rule is the same as for headers: a key that throws is logged and skipped.
        if (Judge.p(inputJSONOrMap)) {
            /* 请求参数 */
            // 入参为JSONObject
            if (inputJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) inputJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        getBuilder.addParams(key, String.valueOf(StringUtil.ifNul(((JSONObject) inputJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpGet ", "解析入参异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (inputJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) inputJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        getBuilder.addParams(key, String.valueOf(StringUtil.ifNul(((HashMap) inputJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpGet ", "解析入参异常 " + url);
                    }
                }
            }
        }
        // printLog reads its caller's method name from the stack trace, so it has to be called
        // directly from this method for the log to say httpGet.
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        // The URL is set only at build time, after all query parameters are collected. The id
        // given here comes back in every callback so that callers can tell concurrent requests
        // apart.
        RequestCall call = getBuilder.url(url).tag(tag).id(id).build();
        call.execute(new MyStringCallback() {

            @Override
            public void onBefore(Request request, int id) {
                // super.onBefore runs before the destroyed check, so MyStringCallback's own
                // handling happens even for a destroyed page.
                super.onBefore(request, id);
                // The return is reached only when both Judge.p checks pass and isDestroyed() is
                // true; in every other case httpCallback.onBefore runs.
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                // Same gate as onBefore: super runs first, and only a destroyed referenced
                // activity stops httpCallback.onAfter.
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // A destroyed referenced activity drops the failure entirely: no toast, no log and
                // no onError.
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                // A null exception passes a null message. processError then shows nothing, and
                // calls onError with null unless the server's answer has already had its onError.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // processResponse decides between onResponse, onError, a toast and a report event,
                // based on the body's JSON shape and its success flag.
                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                // Returning false for a destroyed page makes the library treat the response as
                // failed. Its onError then meets the same destroyed check and stops, so the page
                // gets no callback at all.
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    // An OkHttp body can be consumed only once, so it is read here and kept on the
                    // callback for processValidateResponse and onError to reuse. If reading throws
                    // IOException, nothing is stored and validation still runs.
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only status codes 200, 201 and 204 return true. Any other code has already
                // queued its toast, report event and onError by the time this returns.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }

        });
    }

    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpPostString(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Same input and header type rules as httpGet: an unsupported type ends the call silently.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        // id, tag and URL are set up front here, unlike httpGet, which sets them at build time.
        PostStringBuilder postStringBuilder = OkHttpUtils.postString().id(id).tag(tag).url(url);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            postStringBuilder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            postStringBuilder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        postStringBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPostString ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        postStringBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPostString ", "解析Header异常 " + url);
                    }
                }
            }
        }
        // The parameters become one JSON text. A JSONObject uses its own toString, for example
        // {"page":1}; a HashMap goes through JsonUtils.class2Json. Any other type leaves the text
        // empty, but such types were already rejected above.
        String inputStr = "";
        if (inputJSONOrMap != null) {
            if (inputJSONOrMap instanceof JSONObject) {
                inputStr = inputJSONOrMap.toString();
            } else if (inputJSONOrMap instanceof HashMap) {
                inputStr = JsonUtils.class2Json(inputJSONOrMap);
            }
        }
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        RequestCall call;
        // With input, the JSON text is sent as the body with the application/json; charset=utf-8
        // media type. Without input, the request is built with no content set.
        if (Judge.p(inputJSONOrMap)) {
            call = postStringBuilder.content(inputStr).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build();
        } else {
            call = postStringBuilder.build();
        }

        // The callback logic matches httpGet: a destroyed referenced activity stops each step, and
        // otherwise the work goes to the shared process helpers.
        call.execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // For example, a 500 response has its body stored in validateReponse, so answered
                // is true and processError does not add a second generic onError. A connection
                // failure never reaches validateReponse, so no body is stored.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // Successful bodies go through the same JSON success check as every other request
                // method.
                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    // The body is read once and kept on the callback, as in httpGet.
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The return value follows from the status code alone, through
                // processValidateResponse.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }
        });
    }

    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpPost(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Same input and header type rules; an unsupported type ends the call with no callback.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        // PostFormBuilder sends the parameters added below as form fields in the request body.
        PostFormBuilder builder = OkHttpUtils.post().id(id).tag(tag).url(url);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            builder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            builder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }

        // The custom header loop matches the other methods: each key is added on its own, and a
        // key that throws is logged and skipped.
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPost ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPost ", "解析Header异常 " + url);
                    }
                }
            }
        }

        // Each entry becomes one form field whose value goes through StringUtil.ifNul and then
        // String.valueOf. For example, {"page":1} becomes the field page=1.
        if (Judge.p(inputJSONOrMap)) {
            /* 请求参数 */
            // 入参为JSONObject
            if (inputJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) inputJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        builder.addParams(key, String.valueOf(StringUtil.ifNul(((JSONObject) inputJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPost ", "解析入参异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (inputJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) inputJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        builder.addParams(key, String.valueOf(StringUtil.ifNul(((HashMap) inputJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPost ", "解析入参异常 " + url);
                    }
                }
            }
        }
        // Called directly from this method, so the log line names httpPost.
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        RequestCall call = builder.build();
        // The callbacks are identical to those in httpGet apart from the captured url, input and
        // tag.
        call.execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // Only the failure text and whether a body was stored reach processError; the Call
                // object is not used.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // A body that passed validation goes to processResponse along with the original
                // input, which is reused for any report event.
                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The body was stored just above, so processValidateResponse can use it as the
                // error text for a 400.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }

        });
    }


    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpPut(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Same input and header type rules; an unsupported type ends the call silently.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        // OkHttpUtils.put returns an OtherRequestBuilder; the request body is given only at build
        // time below.
        OtherRequestBuilder putStringBuilder = OkHttpUtils.put().url(url).id(id).tag(tag);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            putStringBuilder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            putStringBuilder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }
        // Custom headers follow the shared rule: the token headers go first, then each custom key
        // on its own.
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        putStringBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPut ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        putStringBuilder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPut ", "解析Header异常 " + url);
                    }
                }
            }
        }
        // The body text is built the same way as in httpPostString: JSONObject.toString or
        // JsonUtils.class2Json.
        String inputStr = "";
        if (inputJSONOrMap != null) {
            if (inputJSONOrMap instanceof JSONObject) {
                inputStr = inputJSONOrMap.toString();
            } else if (inputJSONOrMap instanceof HashMap) {
                inputStr = JsonUtils.class2Json(inputJSONOrMap);
            }
        }
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        RequestCall call;
        if (Judge.p(inputJSONOrMap)) {
            // OkHttp 3's RequestBody.create(MediaType, String) takes the media type first. The
            // body is JSON, as in httpPostString, and not form fields.
            call = putStringBuilder.requestBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"),inputStr)).build();
        } else {
            // Without input, no request body is set on the builder.
            call = putStringBuilder.build();
        }

        // The callback set matches httpGet; each step checks the shared activity reference before
        // acting.
        call.execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // Failures go through processError with the answered flag, as in the other request
                // methods.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // processResponse handles the success check, the report event and the toast.
                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The outcome depends on the status code, as in the other request methods.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }

        });
    }

    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpDelete(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Same input and header type rules; an unsupported type ends the call with no callback.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        // OkHttpUtils.delete returns an OtherRequestBuilder; any body is attached only at build
        // time below.
        OtherRequestBuilder builder = OkHttpUtils.delete().url(url).id(id).tag(tag);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            builder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            builder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpDelete ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpDelete ", "解析Header异常 " + url);
                    }
                }
            }
        }


        // This logs before the form body is built, so the log shows the input even if a key is
        // skipped later.
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        RequestCall call;
        // Unlike PUT, the DELETE body is form-encoded: each entry becomes a FormBody field after
        // StringUtil.ifNul and String.valueOf. For example, {"id":7} gives the body id=7.
        if (Judge.p(inputJSONOrMap)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (inputJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) inputJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        formBuilder.add(key, String.valueOf(StringUtil.ifNul(((JSONObject) inputJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpDelete ", "解析入参异常 " + url);
                    }
                }
            } else if (inputJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) inputJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        formBuilder.add(key, String.valueOf(StringUtil.ifNul(((HashMap) inputJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpDelete ", "解析入参异常 " + url);
                    }
                }
            }
            // The form body is attached only when there is input.
            call = builder.requestBody(formBuilder.build()).build();
        } else {
            // Without input, the DELETE has no body.
            call = builder.build();
        }
        // The callback logic matches the other request methods, including the destroyed check
        // before each step.
        call.execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // The answered flag keeps processError from adding a second generic onError after
                // a rejected status code.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // The input is passed along only for a possible report event.
                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Validation is shared with the other request methods through
                // processValidateResponse.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }

        });
    }

    /**
     * @param url                请求地址
     * @param inputJSONOrMap     入参JSONObject或HashMap，或为null
     * @param headerJSONOrMap    自定义header 入参 JSONObject或HashMap， 或为null
     * @param id                 自定义标识用于区分请求结果
     * @param tag                请求打印的标识，如类名 MethodName
     * @param activity           请求所对应的activity  用于避免因页面退出导致的空指针异常和作为是否创建登录跳转界面的判断条件
     * @param function           0/null：不显示提示 1：显示提示
     * @param httpCallback       结果回调的listener
     */
    public static void httpPatch(String url, Object inputJSONOrMap, Object headerJSONOrMap, int id, String tag, Activity activity, int function, HttpCallback httpCallback) {
        // Same input and header type rules; an unsupported type ends the call silently.
        if (Judge.p(inputJSONOrMap)
                && !(inputJSONOrMap instanceof JSONObject)
                && !(inputJSONOrMap instanceof HashMap)
        ) {
            return; // 入参有错误
        }
        if (Judge.p(headerJSONOrMap)
                && !(headerJSONOrMap instanceof JSONObject)
                && !(headerJSONOrMap instanceof HashMap)
        ) {
            return; // 自定义header入参有错误
        }
        if (Judge.p(activity)) {
            referenceActivity = new WeakReference<>(activity);
        }
        // OkHttpUtils.patch returns an OtherRequestBuilder; the body is attached only at build
        // time below.
        OtherRequestBuilder builder = OkHttpUtils.patch().url(url).id(id).tag(tag);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            builder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
            builder.addHeader("clientId", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "applicationId"));
        }
        // Custom headers follow the shared loop: the token headers go first, and each custom key
        // is added on its own.
        if (Judge.p(headerJSONOrMap)) {
            /* 自定义Header参数 */
            // 入参为JSONObject
            if (headerJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) headerJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((JSONObject) headerJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPatch ", "解析Header异常 " + url);
                    }
                }
            }
            // 入参为HashMap
            else if (headerJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) headerJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        builder.addHeader(key, String.valueOf(StringUtil.ifNul(((HashMap) headerJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPatch ", "解析Header异常 " + url);
                    }
                }
            }
        }

        // Logs directly from this method, so the caller name in the log is httpPatch.
        printLog(url, tag, inputJSONOrMap, headerJSONOrMap);
        RequestCall call;
        // Like DELETE and unlike PUT, the PATCH input is sent as form fields, not as JSON.
        if (Judge.p(inputJSONOrMap)) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            if (inputJSONOrMap instanceof JSONObject) {
                Iterator<String> keys = ((JSONObject) inputJSONOrMap).keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        formBuilder.add(key, String.valueOf(StringUtil.ifNul(((JSONObject) inputJSONOrMap).get(key))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPatch ", "解析入参异常 " + url);
                    }
                }
            } else if (inputJSONOrMap instanceof HashMap) {
                Set<String> keys = ((HashMap) inputJSONOrMap).keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    try {
                        formBuilder.add(key, String.valueOf(StringUtil.ifNul(((HashMap) inputJSONOrMap).get(key))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        GlobalKt.log("" + tag + " httpPatch ", "解析入参异常 " + url);
                    }
                }
            }
            // The form body is attached only when there is input; otherwise the PATCH has no body.
            call = builder.requestBody(formBuilder.build()).build();
        } else {
            call = builder.build();
        }
        // The same five callbacks as the other request methods, each checking the shared activity
        // reference first.
        call.execute(new MyStringCallback() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onBefore(id);
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onAfter(id);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                // Connection failures and rejected status codes both arrive here; the answered
                // flag tells them apart.
                processError(Judge.p(e) ? e.getMessage() : null, getResponseBodyStr() != null, id, tag, function, httpCallback);
            }

            @Override
            public void onResponse(String response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return;
                        }
                    }
                }

                processResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback);
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                if (Judge.p(referenceActivity)) {
                    if (Judge.p(referenceActivity.get())) {
                        if (referenceActivity.get().isDestroyed()) {
                            return false;
                        }
                    }
                }

                try {
                    String responseBodyStr = response.body().string();
                    this.setResponseBodyStr(responseBodyStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The stored body feeds the 400 message and the report event.
                return processValidateResponse(response, url, inputJSONOrMap, id, tag, function, httpCallback, this);
            }

        });
    }

    /**
     * 验证响应
     * 判断请求返回码 若非200/201/204 提取其中错误信息
     */
    private static boolean processValidateResponse(Response response, String url, Object inputJSONOrMap, int id, String tag, int function, HttpCallback httpCallback, MyStringCallback myStringCallback) {
        // The report event gets the URL and the parameters as JSON text up front. It is sent only
        // when the status code is not a success code.
        ReportLogEvent reportLogEvent = new ReportLogEvent();
        reportLogEvent.setRequestUrl(url);
        String inputStr = "";
        if (inputJSONOrMap != null) {
            if (inputJSONOrMap instanceof JSONObject) {
                inputStr = inputJSONOrMap.toString();
            } else if (inputJSONOrMap instanceof HashMap) {
                inputStr = JsonUtils.class2Json(inputJSONOrMap);
            }
        }
        reportLogEvent.setRequestParams(inputStr);
        // A null response returns false with no toast, no report and no onError.
        if (response != null) {
            try {
                /* 请求正常 */
                if (response.code() == 200 || response.code() == 201 || response.code() == 204) {
                    return true;
                }
                String errMsg = null;
                switch (response.code()) {
                    // For 400 the stored body becomes the message after every [, ] and double
                    // quote is removed. For example, ["Name required"] becomes Name required.
                    case 400: {// 后台自定义错误返回
                        errMsg = myStringCallback.getResponseBodyStr();
                        if (Judge.p(errMsg)) {
                            errMsg = errMsg.replace("[", "").replace("]", "").replace("\"", "");
                        }
                        break;
                    }
                    case 401: {// token过期等，跳转登录
                        // Queues the login jump. The message text is fixed whatever the body says.
                        handler.sendEmptyMessage(WHAT_LOGIN);
                        errMsg = "token过期";
                        break;
                    }
                    case 404:
                        errMsg = "很抱歉，您访问的内容不存在。";
                        break;
                    case 408:
                        errMsg = "已超时，请刷新或重新打开页面。";
                        break;
                    case 429:
                        errMsg = "操作过于频繁，请稍后再试。";
                        break;
                    // These 4xx codes share one generic message. Codes not listed, such as 419 or
                    // 499, reach default and give a null message, as 202 does.
                    case 402:
                    case 403:
                    case 405:
                    case 406:
                    case 407:
                    case 409:
                    case 410:
                    case 411:
                    case 412:
                    case 413:
                    case 414:
                    case 415:
                    case 416:
                    case 417:
                    case 418:
                    case 421:
                    case 422:
                    case 423:
                    case 424:
                    case 425:
                    case 426:
                    case 449:
                    case 451:
                        errMsg = "发生错误，请稍后重试。";
                        break;
                    // These 5xx codes share one generic message. 508 and 511 are not listed, so
                    // they give a null message.
                    case 500:
                    case 501:
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 509:
                    case 510:
                        errMsg = "服务器错误，请稍后重试。";
                        break;
                    default:
                        break;
                }
                // A toast is shown only when the switch produced a message and function is 1.
                if (Judge.p(errMsg) && function == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_SHOWTOAST;
                    msg.obj = errMsg;
                    handler.sendMessage(msg);
                }
                // The log line includes the code even when errMsg is null.
                GlobalKt.log(tag, "报错 code：" + response.code() + "  errMsg:" + errMsg);
                reportLogEvent.setReturnCode("" + response.code());
                reportLogEvent.setReturnData(myStringCallback.getResponseBodyStr());
                // A report event is queued for every failing code that reaches this point,
                // including 401 and the codes without a message.
                Message msg = handler.obtainMessage();
                msg.what = WHAT_REPORT;
                msg.obj = reportLogEvent;
                handler.sendMessage(msg);
                // errMsg changes inside the switch, so a final copy is taken for the lambda. The
                // handler queue is FIFO, so onError runs after the toast and report messages
                // queued above.
                String finalErrMsg = errMsg;
                handler.post(()->{
                    if (Judge.p(httpCallback)) {
                        httpCallback.onError(finalErrMsg, id);
                    }
                });
                // false makes the library route the response to onError, where the stored body
                // sets answered to true and processError adds no second generic onError.
                return false;
            } catch (Exception e) {
                // An exception here toasts its message only when httpCallback passes the Judge.p
                // check, and no onError is posted from this branch.
                e.printStackTrace();
                GlobalKt.log(tag, "[processValidateResponse异常]：" + e.getMessage());
                if (Judge.p(httpCallback)) {
                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_SHOWTOAST;
                    msg.obj = e.getMessage();
                    handler.sendMessage(msg);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Handles a body that passed validation. httpCallback.onResponse is posted on the main handler
     * in every path except the unparseable one, where onError is called directly instead.
     */
    private static void processResponse(String response, String url, Object inputJSONOrMap, int id, String tag, int function, HttpCallback httpCallback) {
        // A null or empty body goes straight to onResponse, with no parsing, toast or report.
        if (response == null || response.length() == 0) {
            if (Judge.p(httpCallback)) {
                handler.post(() -> httpCallback.onResponse(response, id));
            }
            return;
        }
        try {
            GlobalKt.log(tag, "成功返回：" + response);
            // 判断业务成功
            JSONObject result = new JSONObject(response);
            // optBoolean returns false when success is missing or not a boolean. So
            // {"success":false,"message":"Out of stock"} and {"data":1} both count as business
            // errors here.
            boolean success = result.optBoolean("success");
            if (!success) {
                // 成功返回业务错误
                ReportLogEvent reportLogEvent = new ReportLogEvent();
                reportLogEvent.setRequestUrl(url);
                String inputStr = "";
                if (inputJSONOrMap != null) {
                    if (inputJSONOrMap instanceof JSONObject) {
                        inputStr = inputJSONOrMap.toString();
                    } else if (inputJSONOrMap instanceof HashMap) {
                        inputStr = JsonUtils.class2Json(inputJSONOrMap);
                    }
                }
                reportLogEvent.setRequestParams(inputStr);
                GlobalKt.log(tag, "业务报错：" + response);
                // The return code is recorded as 200 because this path only sees bodies that
                // passed status validation.
                reportLogEvent.setReturnCode("200");
                reportLogEvent.setReturnData(response);
                Message msg = handler.obtainMessage();
                msg.what = WHAT_REPORT;
                msg.obj = reportLogEvent;
                handler.sendMessage(msg);
                // With function 1, the body's message field is shown as a toast when it passes the
                // Judge.p check. For example, {"success":false,"message":"Out of stock"} shows Out
                // of stock.
                if (function == 1) {
                    if (Judge.p(result.optString("message"))) {
                        Message msg1 = handler.obtainMessage();
                        msg1.what = WHAT_SHOWTOAST;
                        msg1.obj = result.optString("message");
                        handler.sendMessage(msg1);
                    }
                }
            }
            // onResponse is still posted after a business error, so the caller gets the raw body
            // and has to read success itself.
            if (Judge.p(httpCallback)) {
                handler.post(() -> httpCallback.onResponse(response, id));
            }
        } catch (JSONException je) {
            // A body that is not a JSON object is tried as an array. For example, [1,2] reaches
            // onResponse with no success check, toast or report.
            try {
                new JSONArray(response);
                if (Judge.p(httpCallback)) {
                    handler.post(() -> httpCallback.onResponse(response, id));
                }
            } catch (JSONException je2) {
                je2.printStackTrace();
                je.printStackTrace();
                GlobalKt.log(tag, "[processResponse异常]：" + je.getMessage());

                if (Judge.p(httpCallback)) {
                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_SHOWTOAST;
                    msg.obj = je.getMessage();
                    handler.sendMessage(msg);
                    httpCallback.onError(je.getMessage(), id);
                }
            }
        }
    }

    /**
     * Called from every request's onError after the destroyed-activity check. Its message may be
     * null, which is logged as null.
     */
    private static void processError(String message, boolean answered, int id, String tag, int function, HttpCallback httpCallback) {
        GlobalKt.log(tag, "[onError]" + message);
        try {
            // DNS failure and timeout get their own prompt. Any other failure, such as a refused
            // connection or a cancelled call, passes its message to onError; a server answer that
            // failed validation (answered) has had its onError from processValidateResponse.
            if (Judge.p(message) && message.contains("No address associated with hostname")) {
                // The DNS prompt is toasted whatever function is, unlike the timeout prompt below,
                // which needs function 1.
                Message msg = handler.obtainMessage();
                msg.what = WHAT_SHOWTOAST;
                msg.obj = "网络出走了，稍后再试";
                handler.sendMessage(msg);
                if (Judge.p(httpCallback)) {
                    // onError here is called directly, not posted through the handler, and carries
                    // the fixed prompt text instead of the raw message.
                    httpCallback.onError("网络出走了，稍后再试", id);
                }
            } else if (Judge.p(message) && message.contains("timeout")) {
                // For example, a message containing timeout with function 0 shows no toast, but
                // onError still gets the fixed prompt.
                if (function == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = WHAT_SHOWTOAST;
                    msg.obj = "连接超时，请稍后再试";
                    handler.sendMessage(msg);
                }
                if (Judge.p(httpCallback)) {
                    httpCallback.onError("连接超时，请稍后再试", id);
                }
            } else if (!answered && Judge.p(httpCallback)) {
                httpCallback.onError(message, id);
            }
        } catch (Exception e) {
            // Any exception thrown by the callbacks above is printed and not passed on.
            e.printStackTrace();
        }
    }

    private static void printLog(String url, String tag, Object inputJSONOrMap, Object headerJSONOrMap) {
        // Index 1 of the stack trace is the method that called printLog, for example httpPut, so
        // it must be called directly from the request method.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        GlobalKt.log(tag, methodName + " url：" + url);
        // Parameters are logged as JSON text: JSONObject via toString and HashMap via
        // JsonUtils.class2Json. Other types are not logged.
        if (inputJSONOrMap != null) {
            if (inputJSONOrMap instanceof JSONObject) {
                GlobalKt.log(tag, methodName + " 入参：" + inputJSONOrMap.toString());
            } else if (inputJSONOrMap instanceof HashMap) {
                GlobalKt.log(tag, methodName + " 入参：" + JsonUtils.class2Json(inputJSONOrMap));

            }
        }
        if (headerJSONOrMap != null) {
            if (headerJSONOrMap instanceof JSONObject) {
                GlobalKt.log(tag, methodName + " 自定义header：" + headerJSONOrMap.toString());
            } else if (headerJSONOrMap instanceof HashMap) {
                // A HashMap of headers is logged through new JSONObject(map), not through
                // JsonUtils.class2Json as the parameters are.
                GlobalKt.log(tag, methodName + " 自定义header：" + new JSONObject((HashMap) headerJSONOrMap).toString());

            }
        }
    }


    /**
     * Older JSON POST that takes the caller's own StringCallback. There are no type checks, no
     * clientId or custom headers and no referenceActivity, and none of the validation, response or
     * error processing above applies.
     */
    public static void httpPostString(String url, JSONObject inputJSONOrMap, String tag, StringCallback stringCallback) {
        PostStringBuilder postStringBuilder = OkHttpUtils.postString().url(url).tag(tag);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            postStringBuilder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
        }
        // The URL is logged here with a tag-based prefix instead of going through printLog.
        GlobalKt.log("" + tag + " httpPostString ", url);
        if (inputJSONOrMap != null) {
            GlobalKt.log(tag, " 入参：" + inputJSONOrMap.toString());
        }
        RequestCall call;
        // With input, the JSON text is sent as the body with the utf-8 JSON media type; without
        // input, no content is set.
        if (Judge.p(inputJSONOrMap)) {
            call = postStringBuilder.content(inputJSONOrMap.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .build();
        } else {
            call = postStringBuilder.build();
        }

        // The caller's callback receives the library's results directly.
        call.execute(stringCallback);
    }

    /**
     * Older form POST with the caller's StringCallback. Only the token header is added, and there
     * is no status or body processing.
     */
    public static void httpPost(String url, JSONObject inputJSONOrMap, String tag, StringCallback stringCallback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).tag(tag);
        if (Judge.p(SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"))) {
            postFormBuilder.addHeader("token", SharePreferenceUtils.getString(GlobalKt.getAppCtx(), "token"));
        }
        GlobalKt.log("" + tag + " httpPost ", url);
        if (inputJSONOrMap != null) {
            GlobalKt.log(tag, " 入参：" + inputJSONOrMap.toString());
        }
        if (Judge.p(inputJSONOrMap)) {
            Iterator<String> keys = inputJSONOrMap.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    // Values are turned into text with String.valueOf alone, without
                    // StringUtil.ifNul, so a JSONObject.NULL value becomes the text null. A key
                    // that throws is logged and skipped.
                    postFormBuilder.addParams(key, String.valueOf(inputJSONOrMap.get(key)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalKt.log(tag, " 解析入参异常 " + url);
                }
            }
        }
        RequestCall call = postFormBuilder.build();
        // The request runs with whatever callback the caller supplied; no shared state here is
        // read or changed.
        call.execute(stringCallback);
    }

}
