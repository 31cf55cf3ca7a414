// Stand-in for the okhttputils library's OtherRequestBuilder: PUT, DELETE and PATCH with a given body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.RequestBody;
import okhttp3.internal.http.HttpMethod;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;
    private RequestBody requestBody;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    public OtherRequestBuilder requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    public RequestCall build() {
        if (requestBody == null && HttpMethod.requiresRequestBody(method)) {
            throw new IllegalArgumentException("requestBody and content can not be null in method:" + method);
        }
        if (requestBody == null && "DELETE".equals(method)) {
            requestBody = RequestBody.create(null, new byte[0]);
        }
        return build(url, method, requestBody);
    }
}
