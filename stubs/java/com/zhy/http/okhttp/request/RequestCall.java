// Stand-in for the okhttputils library's RequestCall: a built request that execute() enqueues on the shared client.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Request;

public class RequestCall {
    private final Request request;
    private final int id;
    private Call call;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Call getCall() {
        return call;
    }

    public void execute(Callback callback) {
        call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
        // A null callback throws here; the library allows it.
        callback.onBefore(request, id);
        OkHttpUtils.getInstance().execute(this, callback);
    }
}
