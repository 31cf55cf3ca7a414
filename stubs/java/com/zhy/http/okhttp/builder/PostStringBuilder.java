// Stand-in for the okhttputils library's PostStringBuilder: POSTs a string body (text/plain unless a media type is set).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
    private String content;
    private MediaType mediaType;

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    @Override
    public RequestCall build() {
        if (content == null) {
            throw new IllegalArgumentException("the content can not be null !");
        }
        MediaType type = mediaType == null ? MediaType.parse("text/plain;charset=utf-8") : mediaType;
        return build(url, "POST", RequestBody.create(type, content));
    }
}
