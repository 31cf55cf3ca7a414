/*
 * Issues the app's HTTP requests through OkHttpUtils. Every request is executed asynchronously and
 * reports to the single DaoStringCallBack made in the constructor, which forwards results to the
 * caller's NetCallBack. Each method builds one request shape and attaches its own headers: JSON
 * POST, form POST, multipart upload, PUT with a JSON body, or GET with a query string. Several
 * methods read the stored token and applicationId from shared preferences, and others take a token
 * or headers from the caller. Most methods first record the URL, the method name and the params
 * serialized as JSON in fields exposed by getters. These fields are overwritten on each call, so
 * they describe only the latest request.
 */
package com.altetro.visit.api;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.altetro.visit.application.AppContext;
import com.altetro.visit.utils.ImageUtil;
import com.altetro.visit.utils.JsonUtils;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HttpDao {
    /**
     * Shared by every request from this instance. Only uploadAgreementPost, postMapHeader and
     * postMap also call setUrl, setParams and setId on it.
     */
    private DaoStringCallBack callBack;
    private String reqUrl;
    private String reqParams;
    private String requestType;

    public String getReqUrl() {
        return reqUrl;
    }

    public String getReqParams() {
        return reqParams;
    }

    public String getRequestType() {
        return requestType;
    }

    public DaoStringCallBack getCallBack() {
        return callBack;
    }

    public HttpDao(NetCallBack netCallBack) {
        callBack = new DaoStringCallBack(netCallBack);
    }

    public HttpDao(NetCallBack netCallBack, Activity activity) {
        callBack = new DaoStringCallBack(netCallBack,activity);
    }

    /**
     * JSON POST with the session headers. The token and clientId headers are added only when a
     * token is stored and url is not exactly Interface.APILOGIN; otherwise the request goes
     * without them. Params are serialized twice, once for reqParams and once for the body.
     */
    public <E> void post(final String url, final E params, int id) {
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        String zmzhApplicationId = SharePreferenceUtils.getString(AppContext.getInstance(), "applicationId");
        String zmzhToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        PostStringBuilder stringBuilder = OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(JsonUtils.class2Json(params)).id(id);
        if (!TextUtils.isEmpty(zmzhToken) && !TextUtils.equals(url, Interface.APILOGIN)) {
            stringBuilder.addHeader("token", zmzhToken)
                    .addHeader("clientId", zmzhApplicationId).build().execute(callBack);
        } else {
            stringBuilder.build().execute(callBack);
        }
    }

    /**
     * 上传协议
     */
    public <E> void uploadAgreementPost(final String url, final E params, String token, int id) {
        // Unlike post, the caller's token argument goes in an Authorization header instead of the
        // stored token, and no clientId is added. An empty token or the login URL still sends the
        // request bare.
        callBack.setUrl(url).setParams(params).setId(id);
        this.requestType = "Post";
        this.reqUrl = url;
        this.reqParams = JsonUtils.class2Json(params);
        PostStringBuilder stringBuilder = OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(JsonUtils.class2Json(params)).id(id);
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(url, Interface.APILOGIN)) {
            stringBuilder
                    .addHeader("Authorization", token).build().execute(callBack);
        } else {
            stringBuilder.build().execute(callBack);
        }
    }

    /**
     * Builds key=value&... and drops the trailing '&'. For example {a=1,b=2} gives url?a=1&b=2.
     * Values are URL-encoded, keys are not, and the order follows the map's iteration.
     */
    public void getForNoToken(final String url, final Map<String, String> params, int id) {
        this.requestType = "Get";
        StringBuilder tempParams = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                tempParams.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
        }
        String reqUrl1 = url;
        // A null or empty map leaves the builder empty, so the URL is used unchanged and no '?' is
        // appended.
        if (!TextUtils.isEmpty(tempParams)) {
            reqUrl1 = reqUrl1 + "?" + tempParams.substring(0, tempParams.length() - 1);
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(reqUrl1).id(id);
        // reqUrl records the full URL including the query string. No token or any other header is
        // added to this request.
        this.reqUrl = reqUrl1;
        this.reqParams = JsonUtils.class2Json(params);
        getBuilder.build().execute(callBack);
    }

    /**
     * Only the caller's headers are sent, and no stored token is read. Headers are added in the
     * map's iteration order, and a null map sends none.
     */
    public <E> void postJSONHeader(String url, E params, Map<String, String> headers, int requestCode) {
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        PostStringBuilder builder = OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(JsonUtils.class2Json(params)).id(requestCode);
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        builder.build().execute(callBack);
    }

    /**
     * Same as post except that only the token header is sent, without clientId.
     */
    public <E> void postUc(final String url, final E params, int id) {
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        String zmzhApplicationId = SharePreferenceUtils.getString(AppContext.getInstance(), "applicationId");
        String zmzhToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        PostStringBuilder stringBuilder = OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(JsonUtils.class2Json(params)).id(id);
        if (!TextUtils.isEmpty(zmzhToken) && !TextUtils.equals(url, Interface.APILOGIN)) {
            stringBuilder
                    .addHeader("token", zmzhToken)
                    .build().execute(callBack);
        } else {
            stringBuilder.build().execute(callBack);
        }
    }

    /**
     * Form-encoded POST. params must be a Map with String values, or the cast into the form
     * builder fails. The caller's headers are added first, then Authorization with the stored
     * token, unless that token is empty or the URL is the login URL.
     */
    public <E> void postMapHeader(final String url, final E params, Map<String, String> headers, int id) {
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        callBack.setUrl(url).setParams(params).setId(id);
        String zmzhToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        PostFormBuilder builder = OkHttpUtils.post().url(url).params((Map<String, String>) params).id(id);
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        if (!TextUtils.isEmpty(zmzhToken) && !TextUtils.equals(url, Interface.APILOGIN)) {
            builder.addHeader("Authorization", zmzhToken)
                    .build().execute(callBack);
        } else {
            builder.build().execute(callBack);
        }
    }

    /**
     * Login request. No stored token is sent, only the fixed ProductId header, and the body reuses
     * the JSON already kept in reqParams.
     */
    public <E> void postLogin(final String url, final E params, int id) {
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(reqParams)
                .id(id)
                .addHeader("ProductId", "YOUR_PRODUCT_ID").build()
                .execute(callBack);
    }

    /**
     * param是map的post请求
     *
     * @param url       请求地址
     * @param params    请求参数
     * @param requestId 请求ID
     * @param <E>       泛型
     */
    public <E> void postMap(final String url, final E params, int requestId) {
        // Form POST with no headers at all. The same Map with String values requirement as
        // postMapHeader applies.
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        callBack.setUrl(url).setParams(params).setId(requestId);
        PostFormBuilder builder = OkHttpUtils.post().url(url).params((Map<String, String>) params).id(requestId);
        builder.build().execute(callBack);
    }

    //外呼提交js端数据
    public <E> void postExternalMsg(final String url, final E params, int requestId) {
        // Sends the JSON with only the AppKey header. Unlike the other methods, it leaves reqUrl,
        // requestType and reqParams as the previous call set them.
        String jsonStr = JsonUtils.class2Json(params);
        PostStringBuilder stringBuilder = OkHttpUtils.postString().url(url).mediaType(MediaType.parse("application/json; charset=utf-8")).content(jsonStr).id(requestId);
        stringBuilder
                .addHeader("AppKey", Interface.APPKEY)
                .build().execute(callBack);
    }

    public void getExternalMsg(final String url, final Map<String, String> params, int id) {
        // GET carrying only the AppKey header. Here reqUrl keeps the base URL without the query
        // string, unlike get, getUc and getForNoToken.
        this.reqUrl = url;
        this.requestType = "Get";
        this.reqParams = JsonUtils.class2Json(params);
        StringBuilder tempParams = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                tempParams.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
        }
        String reqUrl2 = url;
        if (!TextUtils.isEmpty(tempParams)) {
            reqUrl2 = reqUrl2 + "?" + tempParams.substring(0, tempParams.length() - 1);
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(reqUrl2).id(id);
        getBuilder.addHeader("AppKey", Interface.APPKEY).build().execute(callBack);
    }


    /**
     * Unlike post, there is no login-URL exception: any non-empty stored token adds the token and
     * clientId headers.
     */
    public void get(final String url, final Map<String, String> params, int id) {
        this.reqUrl = url;
        this.requestType = "Get";
        this.reqParams = JsonUtils.class2Json(params);
        String zmzhApplicationId = SharePreferenceUtils.getString(AppContext.getInstance(), "applicationId");
        String zmzhToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");

        StringBuilder tempParams = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                tempParams.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
        }
        String reqUrl1 = url;
        if (!TextUtils.isEmpty(tempParams)) {
            reqUrl1 = reqUrl1 + "?" + tempParams.substring(0, tempParams.length() - 1);
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(reqUrl1).id(id);
        // Replaces the reqUrl set above with the URL including the query, e.g. url?a=1&b=2.
        // reqParams is recomputed to the same JSON.
        this.reqUrl = reqUrl1;
        this.reqParams = JsonUtils.class2Json(params);
        if (TextUtils.isEmpty(zmzhToken)) {
            getBuilder.build().execute(callBack);
        } else {
            getBuilder.addHeader("token", zmzhToken).addHeader("clientId", zmzhApplicationId).build().execute(callBack);
        }
    }


    /**
     * Same as get but sends only the token header, without clientId.
     */
    public void getUc(final String url, final Map<String, String> params, int id) {
        this.reqUrl = url;
        this.requestType = "Get";
        this.reqParams = JsonUtils.class2Json(params);
        String zmzhToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        StringBuilder tempParams = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                tempParams.append(key).append("=").append(Uri.encode(params.get(key))).append("&");
            }
        }
        String reqUrl1 = url;
        if (!TextUtils.isEmpty(tempParams)) {
            reqUrl1 = reqUrl1 + "?" + tempParams.substring(0, tempParams.length() - 1);
        }
        GetBuilder getBuilder = OkHttpUtils.get().url(reqUrl1).id(id);
        this.reqUrl = reqUrl1;
        this.reqParams = JsonUtils.class2Json(params);
        if (TextUtils.isEmpty(zmzhToken)) {
            getBuilder.build().execute(callBack);
        } else {
            getBuilder.addHeader("token", zmzhToken).build().execute(callBack);
        }
    }

    /**
     * PUT with the map as a JSON body and no headers. The media type carries no charset, unlike
     * the JSON POST methods.
     */
    public void put(String url, final Map<String, String> params, int requestId) {
        this.reqUrl = url;
        this.requestType = "Put";
        this.reqParams = JsonUtils.class2Json(params);
        OtherRequestBuilder builder = OkHttpUtils.put().url(url).id(requestId);
        String json = JsonUtils.class2Json(params);
        builder.requestBody(RequestBody.create(MediaType.parse("application/json"), json)).build().execute(callBack);
    }

    /**
     * 上传文件
     *
     * @param url     链接
     * @param params  请求参数
     * @param headers 请求头
     */
    public void postFile(String url, Map<String, Object> params, Map<String, String> headers, int id) {
        // Multipart upload. File values become file parts under their key, and String values
        // become form fields. Any other value type, or a null value, is left out of the request,
        // though it still appears in reqParams.
        this.reqUrl = url;
        this.requestType = "Post";
        this.reqParams = JsonUtils.class2Json(params);
        PostFormBuilder builder = OkHttpUtils.post().url(url).id(id);
        if (params != null) {
            for (String key : params.keySet()) {
                if (params.get(key) instanceof File) {
                    File file = (File) params.get(key);
                    // The part name is a timestamp plus one random digit, 0-9, plus the original
                    // extension, so two uploads within the same second can share a name.
                    String fileName = "" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA))
                            + new Random().nextInt(10) + ImageUtil.getFileType(file.getName());
                    builder.addFile(key, fileName, file);
                }
                if (params.get(key) instanceof String) {
                    builder.addParams(key, (String) params.get(key));
                }
            }
        }
        // Caller headers are attached after all parts; no stored token is read for uploads.
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        builder.build().execute(callBack);
    }
}
