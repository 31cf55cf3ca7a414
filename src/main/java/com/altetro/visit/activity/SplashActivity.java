/*
 * Decides where the app starts. With a stored login flag plus a saved name and password, it waits
 * two seconds and logs in again through httpDao; otherwise it goes straight to LoginActivity. The
 * login reply arrives in onSuccess or onErr, keyed by ID_LOGIN. On success it stores the returned
 * session values in shared preferences and opens MainActivity, while a failure falls back to
 * LoginActivity. Each outcome ends by finishing this activity.
 */
package com.altetro.visit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.LoginBean;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.JsonUtils;
import com.altetro.visit.utils.SharePreferenceUtils;

import java.util.HashMap;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    /**
     * Request id passed to postLogin and matched in onSuccess to recognise the login reply.
     */
    public static final int ID_LOGIN=1;
    /**
     * Read in setContentView and reused in onSuccess, where they are written back to preferences
     * together with the new session.
     */
    private String userName , pwd;
    @Override
    protected void setContentView() {
        setView(R.layout.activity_splash, false);

        userName = SharePreferenceUtils.getString(this, "name");
        pwd = SharePreferenceUtils.getString(this, "pwd");
        boolean isLogin = SharePreferenceUtils.getBoolean(mContext, "isLogin", false);
        if (isLogin){
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)){
                // The 2000 ms delay keeps the splash layout on screen before the request. On this
                // path nothing finishes the activity until a reply arrives.
                new Handler().postDelayed(()->{
                    getLogin(userName ,pwd);
                },2*1000);
            }else{
                // A set flag without both saved credentials is treated like no login at all.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }else{
            startActivity(new Intent(this,LoginActivity.class));
            finish();
        }


    }
    private void getLogin(String userName , String userPwd) {


        HashMap<String,String> map = new HashMap<>();
        map.put("username",userName);
        map.put("password",userPwd);

        httpDao.postLogin("https://api.visit.example/uc/api/v1/membership/loginForApp",map,ID_LOGIN);

    }
    @Override
    public void onSuccess(String result, int id) {
        super.onSuccess(result, id);
        switch (id){
            // The success field is checked before the body is parsed; a false value sends the user
            // to LoginActivity.
            case ID_LOGIN:boolean success = JsonUtil.getJsonBoolean(result, "success");
                if (success){
                    LoginBean loginBean = JsonUtils.json2Class(result, LoginBean.class);
                    LoginBean.Data data = loginBean.getData();
                    String applicationId = data.getApplicationId();
                    String displayName = data.getDisplayName();
                    String authToken = data.getAuthToken();
                    String companyId = data.getCompanyId();
                    String departmentId = data.getDepartmentId();
                    String userId = data.getUserId();
                    //将data存入sharedpreferences
                    SharePreferenceUtils.setString(mContext,"departmentId",departmentId);
                    SharePreferenceUtils.setString(mContext,"applicationId",applicationId);
                    SharePreferenceUtils.setString(mContext,"displayName",displayName);
                    SharePreferenceUtils.setString(mContext,"token",authToken);
                    SharePreferenceUtils.setString(mContext,"companyId",companyId);
                    SharePreferenceUtils.setString(mContext,"userId",userId);
                    SharePreferenceUtils.setString(mContext,"name",userName);
                    SharePreferenceUtils.setString(mContext,"pwd",pwd);
                    // isLogin is set to true here so the next launch takes the automatic-login
                    // path again.
                    SharePreferenceUtils.setBoolean(mContext,"isLogin",true);
                    //登录成功！
                    startActivity(MainActivity.class);
                }else {
                    startActivity(LoginActivity.class);
                }
              // Runs for both outcomes of ID_LOGIN, so the splash never stays behind the screen it
              // opened.
              finish();
                break;
        }
    }

    @Override
    public void onErr(String msg, int id) {
        super.onErr(msg, id);
        // A transport or server error is handled the same way as rejected credentials.
        startActivity(LoginActivity.class);
        finish();
    }
}
