/*
 * A TextView with helpers that turn null or empty values into fixed placeholders before display,
 * so callers can pass raw data fields directly.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

public class SafeTextView extends TextView {
    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SafeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 展示文本，若为空则传入“”
     */
    public void showText(CharSequence info) {
        setText(info == null ? "" : info);
    }

    /**
     * 展示地址，若为空则传入“——”
     */
    public void showAddress(CharSequence info) {
        // Both null and empty show the dash placeholder.
        setText(TextUtils.isEmpty(info) ? "——" : info);
    }

    /**
     * 展示前缀和内容，前后都可加空处理
     */
    public void showText(CharSequence prefix, CharSequence info) {
        // A null prefix clears the info too, so (null, "x") shows nothing while ("Tel: ", null)
        // shows "Tel: ".
        if (prefix == null){
            prefix = "";
            info = "";
        }
        if (info == null){
            info = "";
        }
        String content = prefix.toString() + info.toString();
        setText(content);
    }

    /**
     * 展示姓名和电话，姓名为空则不使用空格分割
     */
    public void showNameAndPhone(CharSequence name, CharSequence phone){
        String split = " ";
        // An empty name drops the space: ("Ann", "123") shows "Ann 123", (null, "123") shows
        // "123", and ("Ann", null) shows "Ann " with a trailing space.
        if (TextUtils.isEmpty(name)) {
            name = "";
            split = "";
        }
        if (phone == null) {
            phone = "";
        }
        String content = name + split + phone;
        setText(content);
    }
}
