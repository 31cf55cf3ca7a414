/*
 * Shows the signed-in user's profile page: the stored display name, a department name fetched by
 * the stored departmentId, the installed version, and a marker when the server reports a newer
 * version. Each request goes through httpDao with an integer id, and onSuccess and onErr route
 * results by that id. Logout first asks for confirmation in a popup and then calls the logout
 * endpoint with the stored token. On success it stops push, posts LogoutEvent, clears stored
 * preferences except two values passed to the login screen, and starts login as a new task.
 */
package com.altetro.visit.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.altetro.visit.R;
import com.altetro.visit.activity.CancellationActivity;
import com.altetro.visit.activity.ChangePswActivity;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.bean.LogoutEvent;
import com.altetro.visit.update.UpdateManager;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.StringUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.web.PrivacyAgreementActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class MyFragment extends BaseFragment {
    /**
     * Request ids passed to httpDao; onSuccess compares the returned id against them to pick the
     * handler.
     */
    private static final int DO_GET_DEPARTMENT = 0;
    private static final int DO_POST_VERSION = 1;
    private static final int DO_LOGIN_OUT = 2;
    public static final int UPDATE_VERSION = 10;

    @BindView(R.id.btn_out_login)
    Button btnOutLogin;
    @BindView(R.id.tv_update)
    TextView tvUpdate;
    private String displayName;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_company)
    TextView tvCompany;
    private String departmentId;
    private PackageInfo packageInfo;
    //当前服务器的版本号
    private String version;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.rl_current_version)
    RelativeLayout rlCurrentVersion;
    @BindView(R.id.rl_change_psw)
    RelativeLayout rlChangePsw;

    @Override
    public void onCreateView(ViewGroup container) {
        setView(R.layout.fragment_my, container, "我的", false);
        displayName = SharePreferenceUtils.getString(mContext,"displayName");
        tvUserName.setText(displayName);

        // getDepartmentId and UpdateVersion each show the progress dialog, and onSuccess and onErr
        // dismiss it for any id.
        getDepartmentId();
        setBkgTopColor();
        initViewVerson();
    }

    private void initViewVerson() {
        if (getActivity() != null) {
            PackageManager manager = getActivity().getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                // Shows the installed versionName with a "V" prefix.
                tvVersion.setText("V"+info.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        UpdateVersion();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The status bar color belongs to the activity's window, so it is set again each time this
        // fragment is shown after being hidden.
        if (!hidden) {
            setBkgTopColor();
        }
    }

    public void setBkgTopColor() {
        // setStatusBarColor exists only from Lollipop on; older devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.my_top_clolor));
        }
    }

    private void getDepartmentId() {
        showProgressDialog();
        departmentId = SharePreferenceUtils.getString(mContext,"departmentId");
        Map<String,String> params = new HashMap<>();
        String url = "https://gateway.example/uc/api/v1/organization/getDepartment/" + departmentId;
        httpDao.getUc(url,null,DO_GET_DEPARTMENT);
    }


    @OnClick({R.id.rl_change_psw, R.id.btn_out_login,R.id.rl_yin_si,R.id.rl_current_version,R.id.rl_cancellation})
    public void onViewClicked(View view) {
        // Taps that CommonUtil.isFastDoubleClick flags are dropped, so a double tap cannot open
        // two screens or two popups.
        if (CommonUtil.isFastDoubleClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.rl_change_psw:
                startActivity(ChangePswActivity.class);
                break;
            case R.id.btn_out_login:
                getOut();
                break;
            case R.id.rl_current_version://版本信息
                // The update check runs only when the server version is known and version2Int
                // ranks it above the installed one; otherwise, including before the version
                // response arrives, the toast is shown.
                if (!StringUtil.isEmpty(version) && CommonUtil.version2Int(version) > CommonUtil.version2Int(CommonUtil.getVersionName(mContext))) {
                    new UpdateManager(getContext()).newCheckUpdate();
                }else {
                    ToastUtils.showToasts("当前已是最新版本");
                }
                break;
            case R.id.rl_yin_si:
                startActivity(PrivacyAgreementActivity.class);
                break;
            case R.id.rl_cancellation://账户注销
                startActivity(CancellationActivity.class);
                break;
            default:
                break;
        }
    }

    private void getOut() {
        if (mContext == null){
            ToastUtils.showToasts("弹出框弹出失败,请稍后再试");
            return;
        }
        QuickPopupBuilder.with(getActivity())
                .contentView(R.layout.pop_is_exit)
                .config(new QuickPopupConfig()
                        .gravity(Gravity.CENTER)
                        .outSideDismiss(true)
                        .withClick(R.id.tv_cancel, v -> {
                        }, true)
                        .withClick(R.id.tv_confirm, v -> {//退出
                            getLoginOut();
                        }, true))
                .show();
    }

    /**
     * 上传退出
     */
    private void getLoginOut() {
        String token = SharePreferenceUtils.getString(mContext, "token");
        Map<String,String> map = new HashMap<>();
        // The stored token is appended to the logout path.
        String url = "https://gateway.example/uc/api/v1/membership/logout/" + token;
        httpDao.getUc(url,map,DO_LOGIN_OUT);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        dismissProgressDialog();
        // An empty response only shows a toast, whichever request it belongs to.
        if (TextUtils.isEmpty(response)) {
            ToastUtils.showToasts("网络请求出错,请稍后再试");
            return;
        }
        if (id == DO_GET_DEPARTMENT) { //公司名称
            // The company name is read from "data" then "name"; a missing or empty name leaves the
            // text as it was.
            JsonObject object = JsonUtil.getJsonObject(response, JsonObject.class, "data");
            if (object != null) {
                String name = JsonUtil.getJsonCodeFromString(object.toString(), "name");
                if (name != null && name.length() > 0) {
                    tvCompany.setText(name);
                }
            }
        }
        if (id == DO_LOGIN_OUT) {//退出
            boolean isSuccess = JsonUtil.getJsonBoolean(response, "success");
            if (isSuccess) {
                try {
                    String userId = SharePreferenceUtils.getString(mContext, "userId");
                    if (!TextUtils.isEmpty(userId)) {
                        // The alias is built from userId lowercased with hyphens removed; for
                        // example "AB-12" becomes "stopPushab12".
                        String userid = userId.toLowerCase().replace("-", "");
                        JPushInterface.setAlias(mContext, 0, "stopPush" + userid);
                        JPushInterface.stopPush(mContext);
                    }
                    // Posted before preferences are cleared; subscribers such as message lists
                    // reset their data on it.
                    EventBus.getDefault().post(new LogoutEvent());
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // firstIn and agreementTime are copied into the intent before clearAll, which
                    // would otherwise erase them.
                    intent.putExtra("firstIn", SharePreferenceUtils.getBoolean(mContext, "firstIn", true));
                    intent.putExtra("agreementTime", SharePreferenceUtils.getString(mContext,  "agreementTime", null));
                    SharePreferenceUtils.clearAll(mContext);
                    // CLEAR_TASK with NEW_TASK starts login in a fresh task, removing the current
                    // activities.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (getActivity() != null)getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToasts("退出登录出错,请稍后再试");
                }
            }
        }
        if (id == UPDATE_VERSION){
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                // Kept for the version row click, which repeats this comparison.
                version = data.optString("versionName");
                // A newer server version shows the update marker, and any other result hides it.
                if (CommonUtil.version2Int(version) > CommonUtil.version2Int(CommonUtil.getVersionName(mContext))) {
                    tvUpdate.setVisibility(View.VISIBLE);
                }else {
                    tvUpdate.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErr(String errorMsg, int id) {
        super.onErr(errorMsg, id);
        // Failures only dismiss the progress dialog; no field here is changed.
        dismissProgressDialog();
    }
    private void UpdateVersion() {
        // Uses the public UPDATE_VERSION id, so the result reaches the version branch in
        // onSuccess.
        httpDao.getExternalMsg("http://app-api.example/app-api/v1/app/last-version", null,UPDATE_VERSION);
        showProgressDialog();
    }
}
