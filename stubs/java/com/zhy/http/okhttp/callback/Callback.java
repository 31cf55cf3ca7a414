// Stand-in for the okhttputils library's Callback: the result hooks that OkHttpUtils calls.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    /** Called on the calling thread just before the request is enqueued. */
    public void onBefore(Request request, int id) {
    }

    /** Called on the main thread after onResponse or onError. */
    public void onAfter(int id) {
    }

    /** Called on OkHttp's thread; false turns the response into onError. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    /** Called on OkHttp's thread; the result goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
