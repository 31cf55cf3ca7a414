/*
 * Adapts the OkHttpUtils string callback to a NetCallBack. Failures become a readable message
 * passed to onErr, and successes go to onSuccess. The HTTP status code is captured during response
 * validation so that getErrCode can report it. An optional Activity lets results be dropped once
 * that screen is destroyed. Each HttpDao creates one instance and hands it to every request it
 * executes, so errCode and errorMsg reflect the latest call on that HttpDao.
 */
package com.altetro.visit.api;

import android.app.Activity;
import android.text.TextUtils;

import com.altetro.visit.application.AppContext;
import com.altetro.visit.utils.NetUtil;

import okhttp3.Call;
import okhttp3.Response;

public class DaoStringCallBack extends MyStringCallback {
    private NetCallBack netCallBack;
    private Activity activity;
    /**
     * This is a field, not a local, so when onError gets a null exception the message from an
     * earlier failure is still used.
     */
    private String errorMsg;
    private String url;
    private Object params;
    private int id;
    private int errCode;
    private Response response;
    private HttpDao httpDao;

    public DaoStringCallBack setUrl(String url) {
        this.url = url;
        return this;
    }

    public DaoStringCallBack setParams(Object params) {
        this.params = params;
        return this;
    }

    public DaoStringCallBack setId(int id) {
        this.id = id;
        return this;
    }

    public int getErrCode() {
        return errCode;
    }

    public DaoStringCallBack(NetCallBack netCallBack) {
        this.netCallBack = netCallBack;
    }

    public DaoStringCallBack(NetCallBack netCallBack, Activity activity) {
        this.netCallBack = netCallBack;
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        String arrayStart = "[\"";
        String arrayEnd = "\"]";
        String exceptionPrefix = "java.lang.Exception: ";
        try {
            // Example: new Exception("[\"bad token\"]") prints as java.lang.Exception: ["bad
            // token"], and the three replacements leave bad token. A read timeout prints exactly
            // as the compared text and is mapped straight to the fixed timeout message.
            if (e != null) {
                if (!TextUtils.equals("java.io.InterruptedIOException: timeout", e.toString())) {
                    errorMsg = e.toString();
                    errorMsg = errorMsg.replace(arrayStart, "");
                    errorMsg = errorMsg.replace(exceptionPrefix, "");
                    errorMsg = errorMsg.replace(arrayEnd, "");
                } else {
                    errorMsg = "网络请求超时，请检查网络设置";
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (netCallBack == null) {
            return;
        }
        // Connectivity is checked before the message is looked at, so with no network the generic
        // network message wins even over a timeout.
        if (!NetUtil.isNetworkConnected(AppContext.getInstance())) {
            netCallBack.onErr("网络异常，请检查网络设置", id);
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                netCallBack.onErr(e.toString(), id);
            } else if (TextUtils.equals(errorMsg, "timeout")) {
                netCallBack.onErr("网络请求超时，请检查网络设置", id);
            } else {
                netCallBack.onErr(errorMsg, id);
            }
        }
    }

    @Override
    public void onResponse(String response, int id) {
        if (netCallBack == null) {
            return;
        }
        // This check applies only when an Activity was given; results for a destroyed screen are
        // dropped without any callback.
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        netCallBack.onSuccess(response, id);
    }


    @Override
    public boolean validateReponse(Response response, int id) {
        if (response != null) {
            // The status code is stored before the superclass decides validity, so getErrCode
            // holds it even when the response is then rejected and onError runs.
            errCode = response.code();
        }
        this.response = response;
        return super.validateReponse(response, id);
    }


}
