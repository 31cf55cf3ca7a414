/*
 * Provides an abstract fragment base that wraps each subclass layout in a shared page with a title
 * bar. It owns an HttpDao whose results come back to this fragment, and it adds progress dialogs,
 * activity launching and soft-keyboard helpers. The framework's onCreateView stores the inflater
 * and calls the subclass hook onCreateView(ViewGroup) once; inside that hook the subclass calls a
 * setView overload, which sets rootView. Later view creations reuse that cached view after
 * detaching it from its old parent. Failed requests reach onErr, which picks a message from the
 * HTTP status, shows it as a toast, sends the user to login on 401 and posts an error record
 * through a second HttpDao.
 */
package com.altetro.visit.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bigkoo.pickerview.view.TimePickerView;
import com.altetro.visit.R;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.api.HttpDao;
import com.altetro.visit.api.NetCallBack;
import com.altetro.visit.application.AppContext;
import com.altetro.visit.application.AppManager;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.FileSizeUtil;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.NetUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.StringUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.SafeTextView;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements NetCallBack {
    /**
     * Created lazily by the first showProgressDialog and reused after that; it keeps the Dialog
     * default of being cancelable, unlike mProgressDialog2.
     */
    private Dialog mProgressDialog;
    private Dialog mProgressDialog2;
    /**
     * Assigned only on the first onCreateView; the setView overloads that take a layout id
     * dereference it, so they must run from inside onCreateView(ViewGroup) or later.
     */
    private LayoutInflater mInflate;
    private RotateAnimation mRotateAnimation;
    /**
     * Cached page view; once it is non-null, onCreateView returns it instead of rebuilding, so a
     * recreated view keeps the old widgets and the old ButterKnife bindings.
     */
    private View rootView;
    /**
     * Replaced on every onCreateView with this fragment as its callback; onErr and errorCode read
     * the last request's URL, parameters and type from it.
     */
    protected HttpDao httpDao;
    protected View baseTitleTop;
    protected ImageView leftImag;
    protected TextView rightImg, tvLeft;
    protected SafeTextView tvTitle;
    protected TimePickerView pvEndTime, pvStartTime;
    protected Activity mActivity;
    protected Context context;
    /**
     * Becomes true in onDestroyView and onDestroy, and false again in onResume or when the
     * fragment is unhidden; subclasses can check it before touching views from late results.
     */
    protected boolean isViewDestroy = false;
    protected String startDateInfo, endDateInfo;
    protected Date start = new Date(), end = new Date();

    protected View mStatusBarView;
    /**
     * Application context, set in onAttach, so it outlives the activity; isLogin reads preferences
     * through it.
     */
    protected Context mContext;
    /**
     * Visibility result from the previous layout pass of the keyboard listener; the height is
     * recorded only when this flips from hidden to shown.
     */
    protected boolean isVisiableForLast = false;
    /**
     * Static, so one value is shared by every fragment of this hierarchy; it holds the last
     * measured keyboard height in pixels and stays 0 until a keyboard is first detected.
     */
    protected static int keyboardHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // In onAttach(Activity), getActivity() already returns the passed activity, so context and
        // mActivity both reference it, while mContext holds the application context.
        mContext = activity.getApplicationContext();
        context = getActivity();
        mActivity = getActivity();
    }

    public AppContext getApplication() {
        // Must be called while attached, because getActivity() is null otherwise; the application
        // object is cast to AppContext.
        return (AppContext) getActivity().getApplication();
    }

    /**
     * Inflates the shared base page, inflates the subclass layout, adds it to the content
     * LinearLayout filling it, and finishes through setView(View, ...) with the title bar shown.
     */
    public View setView(int id, ViewGroup container, String title) {
        View v = mInflate.inflate(R.layout.fragment_base, container, false);
        LinearLayout ll_content = (LinearLayout) v
                .findViewById(R.id.view_baseactivity_framelayout);
        View content = mInflate.inflate(id, container, false);
        ll_content.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootView = v;
        return setView(v, title, true);
    }

    /**
     * Same as the three-argument form, except that show decides whether the title bar stays
     * visible.
     */
    public View setView(int id, ViewGroup container, String title, boolean show) {
        View v = mInflate.inflate(R.layout.fragment_base, container, false);
        LinearLayout ll_content = (LinearLayout) v
                .findViewById(R.id.view_baseactivity_framelayout);
        View content = mInflate.inflate(id, container, false);
        ll_content.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.rootView = v;
        return setView(v, title, show);
    }

    public View setView(int id, ViewGroup container, boolean isNeed, String title) {
        // The base layout is not attached to the container whatever isNeed says: the fragment
        // manager adds the returned view to the container itself, and attaching it here would make
        // inflate return the container as the fragment's view.
        View v = mInflate.inflate(R.layout.fragment_base, container, false);
        LinearLayout ll_content = (LinearLayout) v
                .findViewById(R.id.view_baseactivity_framelayout);
        View content = mInflate.inflate(id, container, false);
        ll_content.addView(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return setView(v, title, true);
    }

    /**
     * Hides the title bar when show is false and runs ButterKnife against the whole page, so
     * subclass bindings resolve from both the base and content layouts. The view must contain
     * R.id.layout_top and R.id.tvTitle.
     */
    public View setView(View view, String title, boolean show) {
        this.rootView = view;
        baseTitleTop = view.findViewById(R.id.layout_top);
        tvTitle = (SafeTextView) view.findViewById(R.id.tvTitle);
        if (show == false)
            baseTitleTop.setVisibility(View.GONE);
        tvTitle.setText(title);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the cache check, so each view creation gets a new dao bound to this
        // fragment.
        httpDao = new HttpDao(this);
        if (rootView != null) {
            // The cached view can still be attached to the previous container; it is removed first
            // because adding a child that already has a parent throws IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        } else {
            setHasOptionsMenu(true);
            context = getActivity();
            mActivity = getActivity();
            mInflate = inflater;
            // The subclass must call a setView overload in this hook; otherwise rootView stays
            // null and the fragment has no view.
            onCreateView(container);
        }
        return rootView;
    }

    /**
     * Called only while rootView is null; the container should be passed on to setView so the
     * inflated layouts get matching layout params.
     */
    public abstract void onCreateView(ViewGroup container);

    /**
     * Uses context, the activity, so the dialog can attach to its window; any exception while
     * building or showing is printed and the dialog is dismissed instead of the exception
     * propagating.
     */
    public void showProgressDialog() {
        try {
            if (null == mProgressDialog) {
                mProgressDialog = new Dialog(context, R.style.DialogStyle);
                Window window = mProgressDialog.getWindow();
                if (null != window) {
                    window.setContentView(R.layout.layout_pb);
                }
            }
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog();
        }
    }

    public void dismissProgressDialog() {
        // The isShowing check lets this be called repeatedly or before any show.
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Made non-cancelable, so back presses and outside taps leave it up; only
     * dismissProgressDialog2 closes it, and onErr dismisses only the first dialog.
     */
    public void showProgressDialog2() {
        try {
            if (null == mProgressDialog2) {
                mProgressDialog2 = new Dialog(context, R.style.DialogStyle);
                Window window = mProgressDialog2.getWindow();
                if (null != window) {
                    window.setContentView(R.layout.layout_pb);
                }
            }
            mProgressDialog2.setCancelable(false);
            mProgressDialog2.show();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgressDialog2();
        }
    }

    public void dismissProgressDialog2() {
        if (null != mProgressDialog2 && mProgressDialog2.isShowing()) {
            mProgressDialog2.dismiss();
        }
    }

    @Override
    public void onResume() {
        isViewDestroy = false;
        LogUtil.log("BaseFragment", "[onResume] isViewDestroy=" + false);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        isViewDestroy = true;
        LogUtil.log("BaseFragment", "[onDestroyView] isViewDestroy=" + true);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        isViewDestroy = true;
        LogUtil.log("BaseFragment", "[onDestroy] isViewDestroy=" + true);
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only unhiding resets the flag; hiding leaves it unchanged, so a hidden fragment still
        // reads false until its view is destroyed.
        if (hidden == false) {
            isViewDestroy = false;
        }
        LogUtil.log("BaseFragment", "[onHiddenChanged] isViewDestroy=" + isViewDestroy);
        super.onHiddenChanged(hidden);
    }

    protected void startActivity(Class<?> pClass) {
        // If the fragment is detached there is no activity to build the intent with, and nothing
        // is started.
        if (getActivity() == null)
            return;
        Intent intent = new Intent(getActivity(),
                pClass);
        getActivity().startActivity(intent);
    }

    /**
     * Goes through Fragment.startActivity(Intent), which throws IllegalStateException when the
     * fragment isn't attached.
     */
    protected void startActivity(Class<?> pClass, String name, Serializable extra) {
        Intent intent = new Intent(getActivity(),
                pClass);
        intent.putExtra(name, extra);
        startActivity(intent);
    }

    /**
     * The request is started on the activity, so the result arrives in the activity's
     * onActivityResult, not in this fragment's.
     */
    protected void startActivity4Result(Class<?> pClass, int requestCode, String name, Serializable extra) {
        Intent intent = new Intent(getActivity(),
                pClass);
        intent.putExtra(name, extra);
        getActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * All extras in the bundle are copied into the intent before the launch through the fragment.
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void showToast(String toastMsg) {
        ToastUtils.showToasts(toastMsg);
    }

    @Override
    public void onSuccess(String response, int id) {
        LogUtil.i("response=========:" + response);
    }

    protected String getTime(Date date) {
        // A null date gives an empty string; any other date is formatted as a four-digit year,
        // two-digit month and two-digit day joined by hyphens, in the default time zone.
        if (date == null) {
            return "";
        }
        // 格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 错误码
     */
    public void errorCode(String errMsg, int errCode) {
        // Unlike onErr, this uses the passed code as given, performs the 401 navigation inside the
        // switch and leaves the progress dialog up. Unlisted codes keep errMsg; for example, code
        // 502 toasts the server-error text, while code 0 toasts errMsg unchanged.
        String errStr = errMsg;
        switch (errCode) {
            case 400:
            case 402:
            case 403:
            case 405:
            case 406:
            case 407:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426:
                // These 4xx codes share one generic retry message; 401, 404, 408 and 429 have
                // their own text.
                errStr = "发生错误，请稍后重试。";
                break;
            case 401:
                errStr = "您的登录已过期，请重新登录。";
                // The login activity is started with CLEAR_TOP and NEW_TASK, and then every
                // activity tracked by AppManager is finished, so the user lands on a fresh login
                // screen.
                Intent in = new Intent(getApplication(), LoginActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                AppManager.getAppManager().finishAllActivity();
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 509:
            case 510:
                errStr = "服务器异常，请稍后重试。";
                break;
            case 429:
                errStr = "操作过于频繁，请稍后再试。";
                break;
            case 449:
            case 451:
                errStr = "发生错误，请稍后重试。";
                break;
            case 408:
                errStr = "已超时，请刷新或重新打开页面。";
                break;
            case 404:
                errStr = "很抱歉，您访问的内容不存在。";
                break;
            default:
                break;
        }
        showToast(errStr);
        Map<String, String> map = new HashMap();
        map.put("packageName", AppContext.getInstance().getPackageName());
        map.put("appName", "外访助手");
        map.put("appClient", "原生");
        map.put("phoneModel", Build.BRAND + " " + Build.MODEL);//手机型号
        map.put("phoneOS", "android");//手机系统
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("appVersion", "1.0.1");
        map.put("userName", SharePreferenceUtils.getString(AppContext.getInstance(), "name"));
        map.put("timeStamp", StringUtil.getDate(new Date()));

        map.put("requestUrl", httpDao.getReqUrl());
        map.put("requestParams", httpDao.getReqParams());
        map.put("returnCode", String.valueOf(errCode));
        map.put("returnData", errStr);

        String environment = "";
        switch ("shengchan") {
            case "ceshi":
                environment = "测试环境";
                break;
            case "yufabu":
                environment = "预发布";
                break;
            case "shengchan":
                environment = "正式环境";
                break;
        }
        map.put("environment", environment);
        map.put("accessToken", SharePreferenceUtils.getString(AppContext.getInstance(), "token"));
        // A separate dao with no callback sends the report, so the fragment's httpDao keeps the
        // failed request's details that the payload reads.
        HttpDao errMsgDao = new HttpDao(null, getActivity());
        String requestToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        // Report payload: app and OS version, device, the failed request taken from httpDao, the
        // raw server message rather than the toast text, and the status code; the user and timing
        // fields are sent empty.
        Map<String, Object> errMap = new HashMap();
        errMap.put("versionName", CommonUtil.GetVersion(getContext()));
        errMap.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        errMap.put("phoneModel", Build.BRAND + " " + Build.MODEL);//手机型号
        errMap.put("appClient", 1);//1-android
        errMap.put("requestURL", httpDao.getReqUrl());
        errMap.put("requestParameter", httpDao.getReqParams());
        errMap.put("requestType", httpDao.getRequestType());
        errMap.put("requestAt", StringUtil.getDate(new Date()));
        errMap.put("requestToken", requestToken);
        errMap.put("responseParameter", errMsg);
        errMap.put("responseCode", errCode);
        errMap.put("responseDate", "");
        errMap.put("userId", "");
        errMap.put("loginName", "");
        errMap.put("userName", "");
        errMap.put("timeResponseStamp", "");
        // Posted with request id 101.
        errMsgDao.postExternalMsg("https://error-api.example/app-api/v1/app/error-record", errMap, 101);
        Log.d(getClass().getSimpleName(), "报错 code：" + errCode + "  errMsg:" + errStr);
    }

    @Override
    public void onErr(String errMsg, int errCode) {
        // errStr keeps the message as delivered for the report, while errMsg becomes the text
        // shown to the user.
        String errStr = errMsg;
        // The errCode argument is replaced by the code held in the dao's callback, so the value
        // passed in has no effect on what follows.
        errCode = httpDao.getCallBack().getErrCode();
        // Any code matched by the switch below overwrites this offline text. Offline with an
        // unlisted code, such as 0, toasts the offline text; offline with 504 toasts the
        // server-error text.
        if (!NetUtil.isNetworkConnected(AppContext.getInstance()))
            errMsg = "网络异常，请检查网络设置";
        // The redirect to login happens before the switch, and the switch then picks the final 401
        // text.
        if (errCode == 401) {
            errMsg = "您的登录已过期，请重新登录";
            Intent in = new Intent(getApplication(),
                    LoginActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(in);
            AppManager.getAppManager().finishAllActivity();
        }
        // Only the first progress dialog is dismissed here.
        dismissProgressDialog();
        switch (errCode) {
            case 400:
            case 402:
            case 403:
            case 405:
            case 406:
            case 407:
            case 409:
            case 410:
            case 411:
            case 412:
            case 413:
            case 414:
            case 415:
            case 416:
            case 417:
            case 418:
            case 421:
            case 422:
            case 423:
            case 424:
            case 425:
            case 426:
                errMsg = "发生错误，请稍后重试。";
                break;
            case 401:
                errMsg = "您的登录已过期，请重新登录。";
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 509:
            case 510:
                errMsg = "服务器异常，请稍后重试。";
                break;
            case 429:
                errMsg = "操作过于频繁，请稍后再试。";
                break;
            case 449:
            case 451:
                errMsg = "发生错误，请稍后重试。";
                break;
            case 408:
                errMsg = "已超时，请刷新或重新打开页面。";
                break;
            case 404:
                errMsg = "很抱歉，您访问的内容不存在。";
                break;
            default:
                break;
        }
        showToast(errMsg);
        Map<String, String> map = new HashMap();
        map.put("packageName", AppContext.getInstance().getPackageName());
        map.put("appName", "外访助手");
        map.put("appClient", "原生");
        map.put("phoneModel", Build.BRAND + "  " + Build.MODEL);//手机型号
        map.put("phoneOS", "android");//手机系统
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("appVersion", "1.0.1");
        map.put("userName", SharePreferenceUtils.getString(AppContext.getInstance(), "name"));
        map.put("timeStamp", StringUtil.getDate(new Date()));

        map.put("requestUrl", httpDao.getReqUrl());
        map.put("requestParams", httpDao.getReqParams());
        map.put("returnCode", String.valueOf(errCode));
        map.put("returnData", errMsg);

        String environment = "";
        switch ("shengchan") {
            case "ceshi":
                environment = "测试环境";
                break;
            case "yufabu":
                environment = "预发布";
                break;
            case "shengchan":
                environment = "正式环境";
                break;
        }
        map.put("environment", environment);
        map.put("accessToken", SharePreferenceUtils.getString(AppContext.getInstance(), "token"));
        HttpDao errMsgDao = new HttpDao(null, getActivity());
        String requestToken = SharePreferenceUtils.getString(AppContext.getInstance(), "token");
        Map<String, Object> errMap = new HashMap();
        errMap.put("versionName", CommonUtil.GetVersion(getContext()));
        errMap.put("systemVersion", "Android " + Build.VERSION.RELEASE);
        errMap.put("phoneModel", Build.BRAND + "  " + Build.MODEL);//手机型号
        errMap.put("appClient", 1);//1-android
        errMap.put("requestURL", httpDao.getReqUrl());
        errMap.put("requestParameter", httpDao.getReqParams());
        errMap.put("requestType", httpDao.getRequestType());
        errMap.put("requestAt", StringUtil.getDate(new Date()));
        errMap.put("requestToken", requestToken);
        errMap.put("responseParameter", errStr);
        errMap.put("responseCode", errCode);
        errMap.put("responseDate", "");
        errMap.put("userId", "");
        errMap.put("loginName", "");
        errMap.put("userName", "");
        errMap.put("timeResponseStamp", "");
        errMsgDao.postExternalMsg("https://error-api.example/app-api/v1/app/error-record", errMap, 101);
        Log.d(getClass().getSimpleName(), "报错 code：" + errCode + "  errMsg:" + errMsg);
    }

    /**
     * 判断文件大小是否超过5m
     */
    protected boolean isFileSizeToBig(String realPath) {
        // Compares against 5.0 in the unit FileSizeUtil selects for argument 3; only a size
        // strictly above 5.0 returns true, so exactly 5.0 passes.
        if (FileSizeUtil.getFileOrFilesSize(realPath, 3) > 5.0) {
            return true;
        } else
            return false;
    }

    /**
     * Kept in a field so a subclass can remove it from the decor view's observer; each
     * addOnSoftKeyBoardVisibleListener call registers another listener and overwrites this
     * reference.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = null;

    /**
     * 监听软键盘弹起，记录键盘高度
     */
    protected void addOnSoftKeyBoardVisibleListener() {
        View decorView = getActivity().getWindow().getDecorView();
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Visible frame height against the full decor height. For example, a 2000 px decor
                // with a 1200 px visible frame gives 0.6, which counts as shown; an 1800 px frame
                // gives 0.9, which counts as hidden.
                int displayHight = rect.bottom - rect.top;
                int hight = decorView.getHeight();
                //判断窗口可见区域大小
                boolean visible = (double) displayHight / hight < 0.8;
                int statusBarHeight = 0;
                //获取状态栏高度
                try {
                    // The status bar height resource id is read from the internal dimen class by
                    // reflection; if any step throws, statusBarHeight stays 0 and the stored
                    // height includes the status bar.
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = getContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Recorded only on a hidden-to-shown change. For example, decor 2000, visible 1200
                // and status bar 60 store 2000 − 1200 − 60 = 740.
                if (visible) {
                    //软键盘是弹起的状态
                    if (visible != isVisiableForLast) {
                        //只有两次结果不一样才会执行
                        keyboardHeight = (hight - displayHight) - statusBarHeight;
                        Log.i("keyboardHeight==1213==", keyboardHeight + "");
                    }
                }
                //上一次的可见性
                isVisiableForLast = visible;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    //键盘弹起时把view的高度设为键盘高度，收起时设为0
    protected void setListenerToRootView(final View view) {
        // Watches the activity's content view, so the listener fires on every layout change of the
        // whole screen, including the keyboard opening or closing.
        final View rootView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        getActivity().getWindow().getDecorView().getHeight();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isShown = isKeyboardShown(rootView);
                if (isShown) {
                    // LinearLayout params are set, so view is expected to sit in a LinearLayout;
                    // its height follows the static keyboardHeight, which is 0 if the other
                    // listener never saw the keyboard.
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            keyboardHeight));
                } else {
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 0));
                }
            }
        });
    }

    /**
     * Counts the keyboard as shown when the content bottom exceeds the visible frame bottom by
     * more than 100 dp. At density 3 the threshold is 300 px, so a difference of 800 px means
     * shown and 120 px means hidden.
     */
    protected boolean isKeyboardShown(View rootView) {
        final int softKeyboardHeight = 100;
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        int heightDiff = rootView.getBottom() - r.bottom;
        return heightDiff > softKeyboardHeight * dm.density;
    }

    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, and then nothing is hidden.
        View v = getActivity().getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public boolean isLogin() {
        // The result comes from Judge.p applied to the stored userId, read through the application
        // context set in onAttach.
        return Judge.p(SharePreferenceUtils.getString(mContext, "userId"));
    }

}
