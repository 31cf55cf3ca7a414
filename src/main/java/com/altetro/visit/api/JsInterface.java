/*
 * Exposes methods that script in a web page can call to open native screens. goRecord opens the
 * recording screen for the visit document the hosting page received, and previewFile opens a
 * viewer chosen by file extension. Both start the new screen from mContext.
 */
package com.altetro.visit.api;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.altetro.visit.activity.RecordActivity;
import com.altetro.visit.activity.file.ExcelActivity;
import com.altetro.visit.activity.file.PdfActivity;
import com.altetro.visit.activity.file.WordActivity;
import com.altetro.visit.utils.StringUtil;

/**
 * H5页面调用的原生方法（NativeInterface）
 */
public class JsInterface {
    private Activity mContext;
    private Activity mActivity;

    /**
     * @param context  用来打开页面
     * @param activity 当前网页所在的页面，它的 dataBean 是网页的出访单
     */
    public JsInterface(Activity context, Activity activity) {
        this.mContext = context;
        this.mActivity = activity;
    }

    /**
     * 打开当前出访单的录音页面
     */
    @JavascriptInterface
    public void goRecord() {
        Intent intent = new Intent(mContext, RecordActivity.class);
        // The document comes from mActivity's intent, not mContext's, so the two may be different
        // screens; if there is no "dataBean" extra, the recording screen gets null.
        intent.putExtra("dataBean", mActivity.getIntent().getSerializableExtra("dataBean"));
        mContext.startActivity(intent);
    }

    /**
     * 按文件类型打开预览：pdf、doc/docx、xls/xlsx
     */
    @JavascriptInterface
    public void previewFile(String filePath, String fileName) {
        // Lowercasing makes the match case-insensitive, so an extension ".DOCX" matches ".docx"
        // and opens WordActivity.
        String type = StringUtil.getFileType(fileName).toLowerCase();
        Class<?> cls;
        if (type.equals(".pdf")) {
            cls = PdfActivity.class;
        } else if (type.equals(".doc") || type.equals(".docx")) {
            cls = WordActivity.class;
        } else if (type.equals(".xls") || type.equals(".xlsx")) {
            cls = ExcelActivity.class;
        } else {
            // Any other type, such as ".txt", opens nothing and the script is not told.
            return;
        }
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("strFilePath", filePath);
        intent.putExtra("strFileName", fileName);
        mContext.startActivity(intent);
    }
}
