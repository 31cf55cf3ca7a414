/*
 * Uploads a local file through two chained asynchronous requests on the shared OkHttp client.
 * First an empty JSON POST fetches STS details, then the file is PUT to the returned endpoint
 * under the bucket and the object name. Each step reports only through OssUpdateCallback:
 * failureImg on any failure, or successImg with the final object URL. The shared instance holds no
 * state between uploads, so one upload does not affect the next.
 */
package com.altetro.visit.utils;

import android.app.Activity;

import com.altetro.visit.api.Interface;
import com.altetro.visit.bean.STSBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 取STS临时凭证后上传文件到对象存储（桶 P_BUCKETNAME）。回调在子线程
 */
public class OSSUtils {
    private static OSSUtils instance;

    public static OSSUtils getInstance() {
        if (instance == null) {
            instance = new OSSUtils();
        }
        return instance;
    }

    /**
     * The activity is used only to read the token and applicationId preferences. When either is
     * missing, its header is sent as an empty string.
     */
    public void upRecord(Activity activity, OssUpdateCallback callback, String objectName, String localPath) {
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        Request request = new Request.Builder().url(Interface.POSTSTS)
                .addHeader("token", SharePreferenceUtils.getString(activity, "token"))
                .addHeader("clientId", SharePreferenceUtils.getString(activity, "applicationId"))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), "{}"))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failureImg("获取上传凭证失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is parsed whatever its HTTP status. Only a null bean or a missing sts
                // object counts as failure, so an error body without sts ends in failureImg.
                STSBean bean = JsonUtils.json2Class(response.body().string(), STSBean.class);
                if (bean == null || bean.getSts() == null) {
                    callback.failureImg("获取上传凭证失败");
                    return;
                }
                // The PUT starts only from inside this callback, after the STS reply has been
                // checked, so the endpoint it needs is always present.
                put(client, bean.getSts(), callback, objectName, localPath);
            }
        });
    }

    private void put(OkHttpClient client, STSBean.StsBean sts, OssUpdateCallback callback,
                     String objectName, String localPath) {
        // 对象地址为 endpoint/桶名/对象名
        String url = sts.getEndpoint() + "/" + Interface.P_BUCKETNAME + "/" + objectName;
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("audio/mpeg"), new File(localPath)))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failureImg("上传失败");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing first frees the connection. The status code stays readable afterwards,
                // so isSuccessful still works.
                response.close();
                if (response.isSuccessful()) {
                    // successImg gets the local path and the URL built above; for example,
                    // objectName "rec/a.mp3" gives endpoint + "/" + bucket + "/rec/a.mp3".
                    callback.successImg(localPath, url);
                } else {
                    callback.failureImg("上传失败");
                }
            }
        });
    }

    public interface OssUpdateCallback {
        void successImg(String imgPath, String url);

        void successVideo(String video_url);

        void inProgress(long progress, long total);

        void failureImg(String errorInfo);
    }
}
