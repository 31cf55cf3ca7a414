/*
 * Adapts Volley's String success and error callbacks to a subclass's success method while showing
 * a loading dialog. The caller invokes onStart before sending the request; Volley then calls
 * onResponse or onErrorResponse, and both dismiss the dialog. Network errors show a message
 * through volleyError and then reach failure, as do exceptions thrown by success.
 */
package com.altetro.visit.utils;

import android.app.Dialog;
import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.altetro.visit.R;

import org.json.JSONException;

public abstract class ResponseUtils implements Response.Listener<String>, Response.ErrorListener {
    private Dialog mProgressDialog;
    private Context mContext;
    //防止重复显示加载框
    private boolean isLoading = false;


    /**
     * Without a Context, onStart never shows a dialog.
     */
    public ResponseUtils() {
    }

    public ResponseUtils(Context ctx) {
        this.mContext = ctx;
    }

    public void onStart() {
        // The isLoading flag stops a second onStart from showing the dialog again while it is up.
        if (mContext != null && !isLoading) {
            showProgressDialog();
        }
    }

    @Override
    public void onResponse(String response) {
        // 进行成功回调，并根据需要执行相应操作
        try {
            // The dialog is dismissed after success returns. If success throws, the exception is
            // printed and handed to failure.
            success(response);
            dismissProgressDialog();
        } catch (Exception e) {
            dismissProgressDialog();
            e.printStackTrace();
            // Wraps the exception so subclasses handle parse failures and network errors through
            // one failure method.
            failure(new VolleyError(e));
        }
    }

    // volley 错误时回调
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        dismissProgressDialog();
        // 异常处理
        volleyError(volleyError);
        // Runs after the message has been shown, so failure overrides need not show one
        // themselves.
        failure(volleyError);
    }


    /**
     * The default just dismisses the dialog; overrides get the error after the dialog is already
     * gone.
     */
    public void failure(VolleyError error) {
        dismissProgressDialog();
    }

    /**
     * 显示等待Dialog
     */
    public synchronized void showProgressDialog() {
        isLoading = true;
        try {
            // The dialog is built once per listener and reused by later onStart calls.
            if (mProgressDialog == null) {
                mProgressDialog = new Dialog(mContext, R.style.DialogStyle);
                mProgressDialog.getWindow().setContentView(R.layout.layout_pb);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    /**
     * 隐藏等待dialog
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // isLoading is cleared only when a showing dialog was dismissed.
            isLoading = false;
        }
    }

    // 异常
    private static void volleyError(VolleyError volleyError) {
        // Matches on the error's string form, which carries the Volley error class name; a
        // ServerError shows no message.
        String error = volleyError.toString();
        if (error.contains("NoConnectionError")) {

            ToastUtils.showToasts("好像断网了!");

        } else if (error.contains("ServerError")) {
            // 服务端错误不提示
        } else if (error.contains("TimeoutError")) {
            ToastUtils.showToasts("网络连接超时");
        } else {
            ToastUtils.showToasts("访问失败，稍后再试!");
        }
    }

    /**
     * 定义抽象方法（当Volley请求成功后调用此方法）
     *
     * @param response 请求返回的json数据
     * @throws JSONException
     */
    public abstract void success(String response) throws JSONException;
}
