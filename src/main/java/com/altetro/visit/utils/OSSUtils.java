package com.altetro.visit.utils;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.altetro.visit.api.Interface;
import com.altetro.visit.bean.STSBean;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.Collections;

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
                STSBean bean = new Gson().fromJson(response.body().string(), STSBean.class);
                if (bean == null || bean.getSts() == null) {
                    callback.failureImg("获取上传凭证失败");
                    return;
                }
                put(activity, client, bean.getSts(), callback, objectName, localPath);
            }
        });
    }

    private void put(Activity activity, OkHttpClient client, STSBean.StsBean sts, OssUpdateCallback callback,
                     String objectName, String localPath) {
        String endpoint = sts.getEndpoint();
        // 对象地址为 endpoint/桶名/对象名
        ClientConfiguration conf = new ClientConfiguration();
        conf.setOkHttpClient(client);
        conf.setPathStyleAccessEnable(true);
        conf.setCustomPathPrefixEnable(true);
        conf.setCustomCnameExcludeList(Collections.singletonList(Uri.parse(endpoint).getHost()));
        OSSClient oss = new OSSClient(activity.getApplicationContext(), endpoint,
                new OSSStsTokenCredentialProvider(sts.getSts_AccessId(), sts.getSts_AccessKeySecret(),
                        sts.getSecurityToken()), conf);
        PutObjectRequest put = new PutObjectRequest(Interface.P_BUCKETNAME, objectName, localPath);
        put.setProgressCallback((request, current, total) -> callback.inProgress(current, total));
        String url = endpoint + "/" + Interface.P_BUCKETNAME + "/" + objectName;
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.successImg(localPath, url);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                callback.failureImg("上传失败");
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
