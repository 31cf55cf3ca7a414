/*
 * Lets the user change their password. The old and new passwords are read from two fields, checked
 * together, and posted to the account service. A successful reply stores the new password for
 * automatic login and closes the screen. A failed reply shows the server's message.
 */
package com.altetro.visit.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.altetro.visit.R;
import com.altetro.visit.api.Interface;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.DataValidationHelper;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePswActivity extends BaseActivity {
    /**
     * Request id that onSuccess uses to recognise the reply to the change-password post.
     */
    private static final int ID_CHANGE_PSW = 1;

    @BindView(R.id.ed_old_psw)
    EditText edOldPsw;
    @BindView(R.id.ed_new_psw)
    EditText edNewPsw;

    /**
     * Kept between the request and its reply, so that the stored auto-login password is the value
     * that was sent, even if the field is edited meanwhile.
     */
    private String newPsw;

    @Override
    protected void setContentView() {
        setView(R.layout.activity_change_psw);
        setTitle("修改密码");
    }

    @OnClick(R.id.btn_change_psw)
    public void onViewClicked(View view) {
        // Ignores a second tap that comes too soon after the first, so the request is not posted
        // twice.
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        // Both fields are passed to the helper, which decides whether to go on; nothing is sent
        // unless it accepts them.
        if (DataValidationHelper.isUpdatePwd(mContext, edOldPsw, edNewPsw)) {
            newPsw = edNewPsw.getText().toString().trim();
            Map<String, String> map = new HashMap<>();
            map.put("oldPassword", edOldPsw.getText().toString().trim());
            map.put("newPassword", newPsw);
            showProgressDialog();
            httpDao.postUc(Interface.POST_CHANGE_PSW, map, ID_CHANGE_PSW);
        }
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        dismissProgressDialog();
        if (id == ID_CHANGE_PSW) {
            // Only a true "success" flag counts as success; any other reply shows its "message"
            // text and leaves the screen open.
            if (JsonUtil.getJsonBoolean(response, "success")) {
                //自动登录用的密码随之更新
                SharePreferenceUtils.setString(mContext, "pwd", newPsw);
                ToastUtils.showToasts("密码修改成功");
                finish();
            } else {
                ToastUtils.showToasts(JsonUtil.getJsonCodeFromString(response, "message"));
            }
        }
    }
}
