/*
 * Checks for a newer app version and installs it. newCheckUpdate requests the latest version, and
 * onSuccess compares it with the installed one and shows a dialog. The dialog's confirm button
 * downloads the APK into internal storage and hands it to the system installer through a
 * FileProvider URI. The object is its own NetCallBack, so replies come back to onSuccess or onErr.
 */
package com.altetro.visit.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.altetro.visit.api.HttpDao;
import com.altetro.visit.api.Interface;
import com.altetro.visit.api.NetCallBack;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新：取服务器最新版本，比本机新时提示并下载安装
 */
public class UpdateManager implements NetCallBack {
    private static final int ID_LAST_VERSION = 1;
    private Context mContext;

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    public void newCheckUpdate() {
        new HttpDao(this).getExternalMsg(Interface.LAST_VERSION, null, ID_LAST_VERSION);
    }

    @Override
    public void onSuccess(String response, int id) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            String versionName = data.optString("versionName");
            // Versions compare as digit-only integers: a server "1.0.2" gives 102 and an installed
            // "1.0.1" gives 101, so the dialog shows; equal or lower values show the up-to-date
            // toast.
            if (CommonUtil.version2Int(versionName) > CommonUtil.version2Int(CommonUtil.getVersionName(mContext))) {
                showUpdateDialog(versionName, data.optString("updateContent"), data.optString("downloadUrl"));
            } else {
                ToastUtils.showToasts("当前已是最新版本");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErr(String msg, int id) {
        ToastUtils.showToasts(msg);
    }

    private void showUpdateDialog(String versionName, String content, String downloadUrl) {
        new CustomDialog.Builder(mContext)
                .setTitle("发现新版本 V" + versionName)
                .setMessage(content)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", (dialog, which) -> downloadApk(downloadUrl))
                .create().show();
    }

    private void downloadApk(String downloadUrl) {
        ToastUtils.showToasts("正在下载新版本");
        // The file name is the text after the last slash, so ".../app-v2.apk" gives "app-v2.apk";
        // a URL with no slash gives the whole string.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
        // The file is saved in the app's private files directory, which is why installing needs a
        // content URI and not a file path.
        OkHttpUtils.get().url(downloadUrl).build().execute(new FileCallBack(mContext.getFilesDir().getAbsolutePath(), fileName) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToasts("下载失败,请稍后再试");
            }

            @Override
            public void onResponse(File file, int id) {
                installApk(file);
            }
        });
    }

    private void installApk(File file) {
        // The authority is the package name plus ".fileprovider"; it has to match a declared
        // provider, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK allows starting it
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
