/*
 * Shows a spreadsheet from a URL passed in an Intent. setContentView adds a TbsReaderView and
 * normalises the path; a background thread then downloads the file with downLoad and posts the
 * outcome to a main-thread Handler, which opens the local copy in the reader or reports failure. A
 * button, made visible after a successful preview download, saves another copy under
 * workorder/file through OkHttpUtils, after checking that the requested name stays inside that
 * folder. Both downloads share one lazily created progress dialog, and onDestroy stops the reader.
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
import java.net.URLConnection;

import okhttp3.Call;

public class ExcelActivity extends BaseActivity implements TbsReaderView.ReaderCallback {

    /**
     * Created in setContentView and used by the Handler and onDestroy, so both rely on
     * setContentView having run.
     */
    TbsReaderView mTbsReaderView;
    /**
     * Normalised remote address. It stays null when the incoming path is null or one character
     * long, which makes downLoad fail and report DOWNLOAD_ERROR.
     */
    private String xlsxPath;
    private Dialog mProgressDialog;
    public static final int DOWNLOAD_SUCCESS=1;

    public static final int DOWNLOAD_ERROR=2;
    /**
     * Bound to the thread that creates the activity, so handleMessage runs on the UI thread even
     * though the download thread sends the message.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {//接收下载的结果
            if (msg.what==DOWNLOAD_SUCCESS){


                btnDownload.setVisibility(View.VISIBLE);

                dismissProgressDialog();
                File file= (File) msg.obj;
                if(file==null){

                }else{
                    //开始进行文件打开的处理
                    Bundle bundle=new Bundle();
                    bundle.putString("filePath",file.getPath());
                    bundle.putString("tempPath", Environment.getExternalStorageDirectory().getPath());
                    // preOpen is given the fixed type xls. openFile is called only when it returns
                    // true; otherwise only the dialog is closed.
                    boolean result=mTbsReaderView.preOpen("xls",false);
                    if(result){
                        mTbsReaderView.openFile(bundle);
                    }else{
                        dismissProgressDialog();
                    }

                }
            }else if (msg.what==DOWNLOAD_ERROR){
                dismissProgressDialog();
                ToastUtils.showToasts("下载失败,请稍后再试");
            }
        }
    };
    private Button btnDownload;

    @Override
    protected void setContentView() {
        setView(R.layout.activity_excel);
        setTitle("Excel预览");
        leftImag.setVisibility(View.VISIBLE);
        btnDownload = findViewById(R.id.btn_download);
        mTbsReaderView = new TbsReaderView(this, this);

        RelativeLayout rootRl = findViewById(R.id.rl_root);

        rootRl.addView(mTbsReaderView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Intent intent = getIntent();
        final String path = intent.getStringExtra("strFilePath");
        final String fileName = intent.getStringExtra("strFileName");

        if (path != null && path.length() > 1) {
            if (!path.startsWith("http")) {
                xlsxPath = "http:" + path;
            } else {
                xlsxPath = path;
            }
        }


        showProgressDialog();
        // Network I/O cannot run on the UI thread, so the blocking downLoad runs here and only the
        // result crosses back through the Handler.
        new Thread(){
            @Override
            public void run() {//新开线程，下载文件
                File file= downLoad(xlsxPath);
                Message message=Message.obtain();
                if(file!=null){
                    message.obj=file;
                    message.what=DOWNLOAD_SUCCESS;
                }else{
                    message.what=DOWNLOAD_ERROR;
                }
                handler.sendMessage(message);

            }
        }.start();

        btnDownload.setOnClickListener((View v) -> {
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToasts("文件路径为空,暂无法进行缓存");
                return;
            }

            String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/workorder/file/";
            File fileDir = new File(outPath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File myFile = new File(outPath + fileName);
            // fileName comes from the Intent, so a name such as ../a.xlsx would resolve outside
            // workorder/file; isInDir rejects it before anything is written.
            if (!isInDir(fileDir, myFile)) {
                ToastUtils.showToasts("缓存文件出错");
                return;
            }
            // An existing file is never overwritten; the user is told it is already saved instead.
            if (!myFile.exists()) {
                showProgressDialog();
                OkHttpUtils.get().url(xlsxPath).build().execute(new FileCallBack(outPath, fileName) {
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
        });

    }


    /**
     * Compares canonical paths, which resolve .. and symbolic links, with a trailing separator
     * added. This keeps a sibling such as /sdcard/workorder/file2/x from matching the base
     * /sdcard/workorder/file/. Any IOException counts as outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static File downLoad(String serverpath) {

        try {
            //统一资源
            URL url = new URL(serverpath);
            //连接类的父类，抽象类
            URLConnection urlConnection = url.openConnection();
            //http的连接类
            final HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
            //设置超时的时间
            httpURLConnection.setConnectTimeout(10 * 1000);
            //获得结果码
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                //链接成功
                //请求获取流
                InputStream inputStream = httpURLConnection.getInputStream();
                try {
                    final String rootDir = Environment.getExternalStorageDirectory() +
                            File.separator + "workorderxs";
                    File tmpFile = new File(rootDir);
                    // The parent folder is created first, because mkdir below creates only one
                    // level and would fail without it.
                    if (!tmpFile.exists()) {
                        tmpFile.mkdir();
                    }
                } catch (Exception e) {
                }
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/workorderxs/" + "wxsstr";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }
                //读取服务器返回过来的文件名称
                String filename = serverpath.substring(serverpath.lastIndexOf("/") + 1);
                String filePath = path + "/" + filename;
                FileOutputStream outputStream = new FileOutputStream(filePath);
                //自己设置的大小
                byte[] by = new byte[1024];
                int len = -1;
                int bytesum = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream. Only len
                // bytes of each chunk are written, because the last read is usually short.
                while ((len = inputStream.read(by)) != -1) {

                    outputStream.write(by, 0, len);

                    bytesum += len;
                    //可以在这个时候记录当前文件的总大小

                }

                outputStream.flush();
                outputStream.close();
                inputStream.close();

                return new File(filePath);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }


    @Override
    public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }

    @Override
    public void showProgressDialog() {
        try {
            if (mProgressDialog == null) {
                mProgressDialog = new Dialog(this, R.style.DialogStyle);
                // Created once and reused, so the preview download and the save button show the
                // same dialog.
                mProgressDialog.getWindow().setContentView(R.layout.layout_pb);
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure to show is logged and the dialog hidden instead of letting the exception
            // escape.
            dismissProgressDialog();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭文件
        mTbsReaderView.onStop();
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
