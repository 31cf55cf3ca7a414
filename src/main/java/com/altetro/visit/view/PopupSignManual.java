/*
 * A popup that collects a typed reason for signing in manually and passes it to the listener,
 * together with the sign-in data given at construction.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.altetro.visit.R;
import com.altetro.visit.bean.SignListInfoBean;
import com.altetro.visit.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class PopupSignManual extends BasePopupWindow {
    EditText edInfo;
    Button btnSure,btnCancel;

    public PopupSignManual(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_manual_sign);
    }

    public PopupSignManual(Context context, SignListInfoBean signInfo, String locatLat,
                           String locatLng, String signAddress, String signDispatchDistance,
                           String manualSignReason,
                           OnClickListener listener) {
        super(context);
        edInfo = findViewById(R.id.ed_info);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);
        // Cancel closes the popup without calling the listener.
        btnCancel.setOnClickListener(v -> dismiss());
        btnSure.setOnClickListener(v -> {
            String myManualInfo = edInfo.getText().toString();
            // An empty reason shows a toast and returns, leaving the popup open for another try.
            if (TextUtils.isEmpty(myManualInfo)){
                ToastUtils.showToasts("手动签到原因不能为空");
                return;
            }
            // The typed text goes to the listener in the last position in place of the
            // manualSignReason constructor argument, and the popup closes only after the listener
            // returns.
            listener.doManuallySign(signInfo,locatLat,locatLng,signAddress,signDispatchDistance,myManualInfo);
            dismiss();
        });
    }

    public interface OnClickListener{
        void doManuallySign(SignListInfoBean signInfo, String locatLat, String locatLng,
                            String signAddress, String signDispatchDistance, String manualSignInfo);
    }
}
