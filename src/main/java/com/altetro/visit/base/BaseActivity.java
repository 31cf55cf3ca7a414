package com.altetro.visit.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.altetro.visit.R;
import com.altetro.visit.api.HttpDao;
import com.altetro.visit.api.NetCallBack;
import com.altetro.visit.application.AppManager;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.StringUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.SafeTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Base screen that registers itself with AppManager, wraps each layout in a shared title bar and
 * binds its views. It also acts as the NetCallBack for its own HttpDao. A subclass calls setView
 * inside setContentView(), which onCreate calls only after mContext and httpDao exist. A failed
 * request closes the progress dialog and shows the message. A successful one is only logged unless
 * a subclass overrides onSuccess.
 */
public abstract class BaseActivity extends AppCompatActivity implements NetCallBack {
    private Dialog mProgressDialog;
    protected Context mContext;
    protected HttpDao httpDao;
    protected View baseTitleTop;
    protected ImageView leftImag;
    protected SafeTextView tvBaseTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        // The HttpDao is created before setContentView, so subclasses can start requests while
        // setting up their views.
        httpDao = new HttpDao(this, this);
        setContentView();
    }

    protected abstract void setContentView();

    public void setView(int layout) {
        setView(layout, true);
    }

    /**
     * 在标题栏布局中放入内容。内容排在标题栏之前，绑定时自带标题栏的页面先找到自己的控件。
     */
    public void setView(int layout, boolean showTitle) {
        View v = getLayoutInflater().inflate(R.layout.activity_base, null);
        baseTitleTop = v.findViewById(R.id.layout_top);
        tvBaseTitle = v.findViewById(R.id.tvTitle);
        leftImag = v.findViewById(R.id.image_left);
        // The back image finishes the screen, so every titled page can go back without extra code.
        leftImag.setOnClickListener(view -> finish());
        // With showTitle false, the bar is GONE but its views are still found, so setTitle still
        // works.
        if (!showTitle) {
            baseTitleTop.setVisibility(View.GONE);
        }
        LinearLayout content = v.findViewById(R.id.view_baseactivity_framelayout);
        content.addView(getLayoutInflater().inflate(layout, content, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(v);
        // Binding runs after setContentView, so ButterKnife finds both the title bar views and the
        // inflated content views.
        ButterKnife.bind(this);
    }

    /**
     * This works only after setView; before that, tvBaseTitle is still null.
     */
    public void setTitle(String title) {
        tvBaseTitle.setText(title);
    }

    public Activity getActivity() {
        return this;
    }

    public void showProgressDialog() {
        // The dialog is built once and reused; later calls only show it again.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.DialogStyle);
            Window window = mProgressDialog.getWindow();
            if (window != null) {
                window.setContentView(R.layout.layout_pb);
            }
        }
        // The dialog is not shown while the screen is finishing, because its window may already be
        // going away.
        if (!isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToasts(msg);
    }

    protected void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public String getFileType(String fileName) {
        return StringUtil.getFileType(fileName);
    }

    public static String getTimes(Date date) {
        // A new formatter is made on each call; the yyyy-MM-dd pattern drops the time of day.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public boolean isLogin() {
        // Login state rests only on the "userId" value stored in shared preferences, as passed to
        // Judge.p.
        return Judge.p(SharePreferenceUtils.getString(this, "userId"));
    }

    @Override
    public void onSuccess(String response, int id) {
        LogUtil.i("response=========:" + response);
    }

    @Override
    public void onErr(String msg, int id) {
        dismissProgressDialog();
        showToast(msg);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so it does not outlive the screen's window;
        // then the screen leaves AppManager's stack.
        dismissProgressDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
