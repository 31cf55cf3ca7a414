/*
 * A popup shown when a sign-in happens outside the allowed range: it states the distance to the
 * sign-in point and offers to switch to manual sign-in. The constructor fills in the message and
 * wires three controls. Close and cancel just dismiss, while confirm hands all the sign-in data to
 * the listener and then dismisses.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.altetro.visit.R;
import com.altetro.visit.bean.SignListInfoBean;

import razerdp.basepopup.BasePopupWindow;

public class PopupSignError extends BasePopupWindow {
    TextView tvShowInfo;
    ImageView btnClose;
    Button btnSure, btnCancel;

    public PopupSignError(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_sign_error);
    }

    public PopupSignError(Context context, SignListInfoBean signInfo, String locatLat,
                          String locatLng, String signAddress, String signDispatchDistance,
                          String manualSignReason, OnClickListener listener) {
        super(context);
        tvShowInfo = findViewById(R.id.tv_show_info);
        btnClose = findViewById(R.id.btn_close);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);
        // The distance string is inserted as is between the text and the metre unit, so "350"
        // reads as roughly 350 metres.
        tvShowInfo.setText("您未在签到范围内，距签到地点约"+signDispatchDistance+"米！请移动您的位置，可继续前往或手动签到");
        btnClose.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());
        btnSure.setOnClickListener(v -> {
            // Every constructor argument is passed through unchanged, so the next step receives
            // the same sign-in context.
            listener.showManuallySign(signInfo,locatLat,locatLng,signAddress,signDispatchDistance,manualSignReason);
            dismiss();
        });
    }

    public interface OnClickListener{
        void showManuallySign(SignListInfoBean signInfo, String locatLat, String locatLng,
                              String signAddress, String signDispatchDistance ,
                              String manualSignReason);
    }
}
