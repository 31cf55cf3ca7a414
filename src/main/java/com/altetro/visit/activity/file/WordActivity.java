/*
 * Shows a remote document inside a TbsReaderView and lets the user save a copy of it. The URL and
 * the save name come from the "strFilePath" and "strFileName" extras. A background thread
 * downloads the URL with HttpURLConnection into a cache folder and posts a Message to the handler,
 * which opens the file in the reader or shows a toast on failure. The save button downloads the
 * same URL with OkHttpUtils into /workorder/file/ under the given name. It skips the download if
 * that file already exists or if the name resolves outside the folder. One lazily built progress
 * dialog is shared by both downloads.
 */
package com.altetro.visit.activity.file;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.utils.ToastUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Call;

public class WordActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    TbsReaderView mTbsReaderView;
    private Button btnDownload;
    /**
     * Set once while the screen is built and read by both the preview thread and the save button.
     */
    private String docPath;

    /**
     * Values for Message.what, sent by the download thread and checked in handleMessage.
     */
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_ERROR = 2;
    private Dialog mProgressDialog;

    /**
     * Builds the screen, adds the reader view so it fills rl_root, reads the extras and starts the
     * preview download.
     */
    @Override
    protected void setContentView() {
        setView(R.layout.activity_word);
        setTitle("Word预览");
        btnDownload = findViewById(R.id.btn_download);
        leftImag.setVisibility(View.VISIBLE);
        mTbsReaderView = new TbsReaderView(this, this);
        RelativeLayout rootRl = findViewById(R.id.rl_root);
        rootRl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Intent intent = getIntent();
        String path = intent.getStringExtra("strFilePath");
        final String fileName = intent.getStringExtra("strFileName");
        // A path of length 0 or 1 is skipped, so docPath stays null and the preview download
        // below fails and returns null.
        if (path != null && path.length() > 1) {
            if (!path.startsWith("http")) {
                docPath = "http:" + path;
            } else {
                docPath = path;
            }
        }
        showProgressDialog();
        // The network read runs off the main thread because Android does not allow network I/O on
        // the main thread, and the result comes back through the handler.
        new Thread() {
            @Override
            public void run() {
                File downloadfile = downLoad(docPath);
                Message msg = Message.obtain();
                if (downloadfile != null) {
                    msg.obj = downloadfile;
                    msg.what = DOWNLOAD_SUCCESS;
                } else {
                    msg.what = DOWNLOAD_ERROR;
                }
                handler.sendMessage(msg);
            }
        }.start();


        // The save button downloads docPath, the same URL as the preview.
        btnDownload.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(path)) {
                // The saved copy goes in a folder separate from the preview cache in
                // workorderxs/wxsstr, so saving downloads the file again.
                String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/workorder/file/";
                File fileDir = new File(outPath);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                File myFile = new File(outPath + fileName);
                // The name from the intent can contain path parts, so the saved file must resolve
                // inside fileDir or nothing is written.
                if (!isInsideDir(fileDir, myFile)) {
                    ToastUtils.showToasts("缓存文件出错");
                    return;
                }
                // An existing file is never overwritten, so a newer copy on the server is not
                // saved while the old file is still there.
                if (!myFile.exists()) {
                    showProgressDialog();
                    OkHttpUtils
                            .get()
                            .url(docPath)
                            .build()
                            .execute(new FileCallBack(outPath, fileName) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    dismissProgressDialog();
                                    ToastUtils.showToasts("缓存文件出错");
                                }

                                @Override
                                public void onResponse(File file, int id) {
                                    Log.e("TAG", "onResponse :" + file.getAbsolutePath());
                                    dismissProgressDialog();
                                    ToastUtils.showToasts("文件已缓存\r\n文件在 '/workorder/file/' 文件夹下");
                                }
                            });
                } else {
                    ToastUtils.showToasts("文件已存在,请勿重复缓存\r\n文件在 '/workorder/file/' 文件夹下");
                }
            } else {
                ToastUtils.showToasts("文件路径为空,暂无法进行缓存");
            }
        });
    }

    /**
     * Runs on the thread that built the activity, so the view calls are made on the main thread. A
     * DOWNLOAD_ERROR message dismisses the progress dialog and says the download failed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The downloaded file is opened as type "doc" whatever its extension, with the storage
            // root as the reader's temp folder.
            if (msg.what == DOWNLOAD_SUCCESS) {
                btnDownload.setVisibility(View.VISIBLE);
                dismissProgressDialog();
                File file = (File) msg.obj;
                Bundle bundle = new Bundle();
                bundle.putString("filePath", file.getPath());
                bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                // preOpen reports whether the reader can open this type, and openFile is only
                // called when it can.
                boolean result = mTbsReaderView.preOpen("doc", false);
                if (result) {
                    mTbsReaderView.openFile(bundle);
                } else {
                    dismissProgressDialog();
                }
            } else if (msg.what == DOWNLOAD_ERROR) {
                dismissProgressDialog();
                ToastUtils.showToasts("下载失败,请稍后再试");
            }
        }

    };

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. With dir
     * /sdcard/workorder/file and name "../x.doc" the file resolves to /sdcard/workorder/x.doc,
     * which lacks the prefix "/sdcard/workorder/file/", so the result is false. The added
     * separator keeps a sibling such as /sdcard/workorder/file2/x from matching. An IOException
     * also gives false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocking download that returns the saved file, or null for a bad URL, a non-200 response or
     * any exception while reading or writing.
     */
    public static File downLoad(String serverpath) {
        try {
            URL url = new URL(serverpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is given in milliseconds, so 10000 is 10 seconds.
            conn.setConnectTimeout(10000);
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                try {
                    // The parent folder is made first because mkdir creates only one level, and
                    // wxsstr is created under it below.
                    String rootDir = Environment.getExternalStorageDirectory() + File.separator + "workorderxs";
                    File file = new File(rootDir);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                } catch (Exception e) {
                }
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/workorderxs/wxsstr";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                String filename = serverpath.substring(serverpath.lastIndexOf("/") + 1);
                String filePath = path + "/" + filename;
                // A file with the same name is truncated and rewritten, so opening the same URL
                // again replaces the cached copy.
                FileOutputStream fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                }
                fos.flush();
                fos.close();
                is.close();
                return new File(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o2) {

    }

    @Override
    public void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new Dialog(this, R.style.DialogStyle);
                mProgressDialog.getWindow().setContentView(R.layout.layout_pb);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Checks isShowing, so calling it twice or before any show does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader view when the activity ends, and the dialog is dismissed so it does not
        // outlive the window.
        mTbsReaderView.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }


}
