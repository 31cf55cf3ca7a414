/*
 * Runs the login screen: on start it fetches the agreement details, decides whether to show the
 * agreement dialog, enables the login button only when both fields have text and the agreement box
 * is ticked, and posts the trimmed credentials. setContentView first copies the "firstIn" and
 * "agreementTime" intent extras into shared preferences, then reads firstIn back, wires the text
 * watchers and requests the agreement. Both requests answer through onSuccess or onErr, told apart
 * by ID_LOGIN and CODE_AGREEMENT_DETAIL. The ticked state lives only in the visibility of ivYes,
 * which the watchers, the click handler and the dialog callback all read or set.
 */
package com.altetro.visit.activity;

import android.content.Intent;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hjq.gson.factory.GsonFactory;
import com.leon.lfilepickerlibrary.utils.StringUtils;
import com.orhanobut.logger.Logger;
import com.altetro.visit.R;
import com.altetro.visit.application.AppContext;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.AgreementDetailBean;
import com.altetro.visit.bean.LoginBean;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.DataValidationHelper;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.JsonUtils;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.NetUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.AgreementDialog;
import com.altetro.visit.web.PrivacyAgreementActivity;
import com.altetro.visit.web.UserAgreementActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request id passed to postLogin; onSuccess switches on it, so it must differ from
     * CODE_AGREEMENT_DETAIL.
     */
    public static final int ID_LOGIN = 1;
    private static final int CODE_AGREEMENT_DETAIL = 2;

    /**
     * ivNo (unticked) and ivYes (ticked) are shown one at a time; ivYes being VISIBLE is the
     * agreement-accepted flag that the login gating checks.
     */
    @BindView(R.id.iv_quan)
    ImageView ivNo;
    @BindView(R.id.iv_yes)
    ImageView ivYes;
    @BindView(R.id.ed_Loginname)
    EditText ed_Loginname;
    @BindView(R.id.ed_Loginpwd)
    EditText ed_Loginpwd;
    @BindView(R.id.iv_eyes)
    ImageView ivEyes;
    @BindView(R.id.btn_LoginCommit)
    Button btnLoginCommit;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    /**
     * Read from preferences in setContentView with a default of true; in the agreement response it
     * makes the dialog appear without comparing times.
     */
    private Boolean firstIn;

    private String userName, userPwd;
    private boolean success;
    private int nameLength;
    private int pswLength;
    private AgreementDialog dialog;
    /**
     * Saved agreement time, loaded from preferences on the first agreement response when still
     * unset, then compared against the server's time.
     */
    private String agreementTime;
    private Vibrator vibrator;

    @Override
    protected void setContentView() {
        // The bound views are used right below, so the layout has to be set first.
        setView(R.layout.activity_login, false);
        //获取手机振动服务
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        //默认登录按钮不能点击
        btnLoginCommit.setClickable(false);
        dialog = new AgreementDialog(this);
        //首次安装运行应用
        Intent intent = getIntent();
        // Only a false extra is persisted; a missing extra defaults to true and leaves the stored
        // value alone, so the preference can move from true to false here but never back.
        boolean firstInIntent = intent.getBooleanExtra("firstIn", true);
        if (!firstInIntent) {
            SharePreferenceUtils.setBoolean(mContext, "firstIn", intent.getBooleanExtra("firstIn", true));
        }
        // Written only when Judge.p accepts the extra; otherwise the previously saved time stays.
        String agreementTimeIntent = intent.getStringExtra("agreementTime");
        if (Judge.p(agreementTimeIntent)) {
            SharePreferenceUtils.setString(mContext, "agreementTime", intent.getStringExtra("agreementTime"));
        }
        // Read after the possible write above, so a false passed in the intent takes effect on
        // this same launch.
        firstIn = SharePreferenceUtils.getBoolean(mContext, "firstIn", true);
        // Listeners are attached before the agreement request so typing works while it is in
        // flight.
        addListener();
        //初始化页面执行初始化方法请求协议接口
        getAgreement();
    }

    /**
     * 请求协议
     */
    private void getAgreement() {
        // Closed again either in the CODE_AGREEMENT_DETAIL branch of onSuccess or in onErr.
        showProgressDialog();
        Map<String, String> keyMap = new HashMap<>();
        keyMap.put("attachName", "外访管家用户使用协议.html");
        keyMap.put("code", "OutVisitApp");
        // Sent without a token because no one is logged in yet; the reply arrives in onSuccess
        // under CODE_AGREEMENT_DETAIL.
        httpDao.getForNoToken("https://agreement-api.example/api/v1/agreement/detail", keyMap, CODE_AGREEMENT_DETAIL);
    }
    /**
     *  监听用户名和密码变化改变按钮点击效果
     */
    private void addListener() {
        ed_Loginname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both lengths come from the fields rather than from s, so this watcher also sees
                // the password state.
                int nameLengthInput = ed_Loginname.getText().length();
                int pswLengthInput = ed_Loginpwd.getText().length();
                if (nameLengthInput > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
                // Enabling also needs the ticked box; when both fields have text but ivYes is
                // hidden, the button keeps whatever state it had.
                if (nameLengthInput > 0 && pswLengthInput > 0) {
                    //改变背景
                    if (ivYes.getVisibility() == View.VISIBLE) {
                        btnLoginCommit.setBackgroundResource(R.drawable.btnlogin2);
                        btnLoginCommit.setClickable(true);
                    }

                } else {
                    btnLoginCommit.setBackgroundResource(R.drawable.btnlogin1);
                    btnLoginCommit.setClickable(false);
                }
            }
        });
        // Mirrors the name watcher without the clear-icon toggle, since that icon only clears the
        // name field.
        ed_Loginpwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int nameLengthInput = ed_Loginname.getText().length();
                int pswLengthInput = ed_Loginpwd.getText().length();
                if (nameLengthInput > 0 && pswLengthInput > 0) {
                    //改变背景
                    if (ivYes.getVisibility() == View.VISIBLE) {
                        btnLoginCommit.setBackgroundResource(R.drawable.btnlogin2);
                        btnLoginCommit.setClickable(true);
                    }

                } else {
                    btnLoginCommit.setBackgroundResource(R.drawable.btnlogin1);
                    btnLoginCommit.setClickable(false);
                }
            }
        });

    }

    /**
     * 点击效果
     *
     * @param view id
     */
    @OnClick({R.id.iv_quan, R.id.iv_yes, R.id.btn_LoginCommit, R.id.iv_eyes,
            R.id.tv_privacy_agreement, R.id.tv_register_agreement, R.id.iv_clear})
    public void onViewClicked(View view) {
        // Drops taps that CommonUtil judges too close to the previous one, so a double tap cannot
        // send two logins.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            //勾选协议
            case R.id.iv_quan:
                // Predefined vibration effects need API 29 (Q); on older devices ticking is
                // silent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                }
                ivNo.setVisibility(View.GONE);
                ivYes.setVisibility(View.VISIBLE);
                // Recomputed here because ticking can happen after text was typed, when no text
                // watcher fires.
                nameLength = ed_Loginname.getText().length();
                pswLength = ed_Loginpwd.getText().length();
                if (nameLength > 0 && pswLength > 0) {
                    //改变背景
                    btnLoginCommit.setBackgroundResource(R.drawable.btnlogin2);
                    btnLoginCommit.setClickable(true);
                } else {
                    btnLoginCommit.setBackgroundResource(R.drawable.btnlogin1);
                    btnLoginCommit.setClickable(false);
                }
                break;

            // Unticking disables login whatever the fields contain.
            case R.id.iv_yes:
                ivNo.setVisibility(View.VISIBLE);
                ivYes.setVisibility(View.GONE);
                btnLoginCommit.setBackgroundResource(R.drawable.btnlogin1);
                btnLoginCommit.setClickable(false);
                break;
            case R.id.btn_LoginCommit:
                // Checked before getLogin, so when offline neither a progress dialog nor a request
                // is started.
                boolean isNetworkOpen = NetUtil.isNetworkConnected(AppContext.getInstance());
                if (!isNetworkOpen) {
                    ToastUtils.showToasts("网络异常，请检查网络设置");
                } else {
                    getLogin();
                }

                break;
            //密码可见
            case R.id.iv_eyes:
                // Switches between the two input-type values, swapping the eye icon alongside so
                // it shows the current state.
                if (ed_Loginpwd.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    ed_Loginpwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEyes.setImageResource(R.drawable.image_eye_open);
                } else {
                    ed_Loginpwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEyes.setImageResource(R.drawable.image_eye_close2);
                }
                break;
            //隐私协议
            case R.id.tv_privacy_agreement:
                startActivity(PrivacyAgreementActivity.class);
                break;
            //用户协议
            case R.id.tv_register_agreement:
                startActivity(UserAgreementActivity.class);
                break;
            case R.id.iv_clear:
                // Clearing fires the name watcher, which hides this icon and disables the login
                // button.
                ed_Loginname.setText("");
                break;
            default:
                break;
        }
    }

    private void getLogin() {
        // The trimmed values are what gets sent and later saved; the validation below reads the
        // EditTexts themselves.
        userName = ed_Loginname.getText().toString().trim();
        userPwd = ed_Loginpwd.getText().toString().trim();
        //效验用户密码和口令条件
        boolean loginOk = DataValidationHelper.isLoginOk(LoginActivity.this,
                ed_Loginname, ed_Loginpwd);
        // When DataValidationHelper rejects the input, no request is made and no progress dialog
        // appears.
        if (loginOk) {
            login(userName, userPwd);
        }
    }

    private void login(String userName, String userPwd) {
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("username", userName);
        map.put("password", userPwd);
        // The reply is handled in onSuccess under ID_LOGIN; a failure reaches onErr, which closes
        // the progress dialog shown above.
        httpDao.postLogin("https://gateway.example/uc/api/v1/membership/loginForApp", map, LoginActivity.ID_LOGIN);
    }


    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        switch (id) {
            //请求登录接口
            case ID_LOGIN:
                LogUtil.i("=====");
                Logger.e("外访管家-登录成功");
                // The branch depends on the "success" flag in the body, so a reply that reaches
                // onSuccess can still be a rejected login.
                success = JsonUtil.getJsonBoolean(response, "success");
                if (success) {
                    // Each value read from the data object is saved below under its own preference
                    // key, with isLogin set last before navigating.
                    LoginBean loginInfo = JsonUtils.json2Class(response, LoginBean.class);
                    LoginBean.Data loginInfoData = loginInfo.getData();
                    String applicationId = loginInfoData.getApplicationId();
                    String displayName = loginInfoData.getDisplayName();
                    String authToken = loginInfoData.getAuthToken();
                    String companyId = loginInfoData.getCompanyId();
                    String departmentId = loginInfoData.getDepartmentId();
                    String userId = loginInfoData.getUserId();
                    //保存用户部门id
                    SharePreferenceUtils.setString(mContext, "departmentId", departmentId);
                    //保存应用id
                    SharePreferenceUtils.setString(mContext, "applicationId", applicationId);
                    SharePreferenceUtils.setString(mContext, "displayName", displayName);
                    SharePreferenceUtils.setString(mContext, "token", authToken);
                    //保存用户公司id
                    SharePreferenceUtils.setString(mContext, "companyId", companyId);
                    SharePreferenceUtils.setString(mContext, "userId", userId);
                    SharePreferenceUtils.setString(mContext, "name", userName);
                    SharePreferenceUtils.setString(mContext, "pwd", userPwd);
                    SharePreferenceUtils.setBoolean(mContext, "isLogin", true);
                    // The progress dialog is closed after MainActivity is started and before
                    // finish, so it does not outlive this activity.
                    startActivity(MainActivity.class);
                    dismissProgressDialog();
                    finish();
                } else {
                    JsonUtils.getJsonCodeFromString(response, "message");
                    dismissProgressDialog();
                    // Every false success flag gets this same credentials message.
                    ToastUtils.showToasts("用户名或密码错误请重新输入");
                }
                break;
            case CODE_AGREEMENT_DETAIL:
                //请求协议弹框信息接口
                dismissProgressDialog();
                // A null response only closes the progress dialog; nothing is shown or saved.
                if (response != null) {
                    AgreementDetailBean agreementDetailBean = GsonFactory.getSingletonGson().fromJson(response, AgreementDetailBean.class);
                    //更新时间
                    String agreementDialogTime = agreementDetailBean != null ? agreementDetailBean.getAgreementTime() : null;
                    // Proceeds only when the reply has at least one URL whose first entry has a
                    // non-null path; otherwise neither the dialog nor the saved time changes.
                    if (agreementDetailBean != null && agreementDetailBean.getUrls()!=null
                            && agreementDetailBean.getUrls().size() > 0 && agreementDetailBean.getUrls().get(0).getPath() != null) {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        // Loads the saved time on the first response that gets this far; later
                        // responses reuse the field.
                        if (Judge.n(agreementTime)) {
                            agreementTime = SharePreferenceUtils.getString(this, "agreementTime", null);
                        }
                        // On first run the dialog shows regardless of times; otherwise only when
                        // the server time is strictly later, e.g. a server time one minute after
                        // the saved one gives compareTo 1 and shows it, while equal times give 0
                        // and no dialog.
                        if (firstIn) {
                            //说明是安装后第一次运行,显示隐私协议见面
                            showWindow(agreementDialogTime);
                        } else if (Judge.p(agreementDialogTime) && Judge.p(agreementTime)) {
                            try {
                                // Both strings must match yyyy-MM-dd HH:mm:ss; a ParseException on
                                // either skips the comparison, so the dialog stays hidden.
                                Date updatedDate = df.parse(agreementDialogTime);//要比较更新时间
                                Date savedDate = df.parse(agreementTime);//本地保存的时间
                                int compareTo = updatedDate.compareTo(savedDate);
                                //说明现在的时间大于本地保存的时间
                                if (compareTo > 0) {
                                    //显示dialog
                                    showWindow(agreementDialogTime);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Seeds the stored time with the server's when none is saved; an existing
                        // value is replaced only by accepting the dialog in showWindow.
                        if (StringUtils.isEmpty(agreementTime)) {
                            SharePreferenceUtils.setString(mContext, "agreementTime", agreementDialogTime);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public void onErr(String errorMsg, int id) {
        super.onErr(errorMsg, id);
        // Shared by both requests, so whichever one failed, the progress dialog opened by
        // getAgreement or login is closed.
        dismissProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 先统一显示外访管家的隐私协议
     * @param time 协议更新时间
     */
    private void showWindow(String time) {
        // Accepting saves firstIn as false and the given time, so later launches show the dialog
        // only for a newer server time; it also ticks the box but leaves the login button's state
        // to the next text change or tick. Declining only shows a toast.
        dialog.setAgreementDialogCallback(new AgreementDialog.AgreementDialogCallback() {
            @Override
            public void agreementYes() {
                dialog.dismiss();
                SharePreferenceUtils.setBoolean(mContext, "firstIn", false);
                SharePreferenceUtils.setString(mContext, "agreementTime", time);
                ivNo.setVisibility(View.GONE);
                ivYes.setVisibility(View.VISIBLE);
            }

            @Override
            public void agreementNo() {
                ToastUtils.showToasts("您需要同意相关协议才能继续使用本APP");
            }
        }).show();
    }
}
