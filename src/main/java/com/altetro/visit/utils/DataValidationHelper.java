/*
 * Validates form input before login or password change, showing a toast for the first problem and
 * returning false, or true when every required field is filled.
 */
package com.altetro.visit.utils;

import android.content.Context;
import android.widget.EditText;

/**
 * 数据验证帮助类
 */

public class DataValidationHelper {

    public static boolean isLoginOk(Context context, EditText accountEt, EditText passwordEt) {
        // Login values are trimmed, so whitespace-only input counts as empty.
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        // Both empty gives one combined message instead of the account message.
        if (StringUtil.isEmpty(account) && StringUtil.isEmpty(password)) {
            ToastUtils.showToasts("请输入账号和密码");
            return false;
        }
        if (StringUtil.isEmpty(account)) {
            ToastUtils.showToasts("请输入正确的用户名");
            return false;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtils.showToasts("请输入正确的密码");
            return false;
        }

        return true;
    }

    public static boolean isUpdatePwd(Context context, EditText edpwd, EditText ednewPwd) {
        // Not trimmed, unlike the login check, so a space-only password passes here.
        String pwd = edpwd.getText().toString();
        String newPwd = ednewPwd.getText().toString();
        if (StringUtil.isEmpty(pwd)) {
            ToastUtils.showToasts("请输入原密码");
            return false;
        }
        if (StringUtil.isEmpty(newPwd)) {
            ToastUtils.showToasts("请输入修改的密码");
            return false;
        }

        return true;
    }
}
