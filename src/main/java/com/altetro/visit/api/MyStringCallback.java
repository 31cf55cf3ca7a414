package com.altetro.visit.api;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Response;

/**
 * StringCallback that can keep the body read in validateReponse: a body reads only once, so
 * parseNetworkResponse hands back the stored copy when there is one.
 */
public abstract class MyStringCallback extends StringCallback {
    private String responseBodyStr;

    public String getResponseBodyStr() {
        return responseBodyStr;
    }

    public void setResponseBodyStr(String responseBodyStr) {
        this.responseBodyStr = responseBodyStr;
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // A body can be read only once, so a copy stored earlier is returned instead of reading
        // again.
        if (responseBodyStr != null) {
            return responseBodyStr;
        }
        // Reading here consumes the body.
        return response.body().string();
    }
}
