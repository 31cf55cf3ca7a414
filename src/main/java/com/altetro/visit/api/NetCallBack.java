/*
 * Receives a request's body or error text along with the caller's request id.
 */
package com.altetro.visit.api;

/**
 * 网络请求结果回调
 */
public interface NetCallBack {
    void onSuccess(String response, int id);

    void onErr(String msg, int id);
}
