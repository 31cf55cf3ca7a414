/*
 * A popup for when the current position cannot be found. It reuses the out-of-range error layout
 * with a fixed message and offers the same path to manual sign-in. Close and cancel only dismiss,
 * while confirm forwards every constructor argument to the listener and then dismisses.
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

public class PopupSignNoAddressError extends BasePopupWindow {
    TextView tvShowInfo;
    ImageView btnClose;
    Button btnSure, btnCancel;

    public PopupSignNoAddressError(Context context) {
        super(context);
    }

    @Override
    public View onCreateContentView() {
        // Same layout as the out-of-range popup; only the message and the cancel label set in the
        // constructor tell them apart.
        return createPopupById(R.layout.pop_sign_error);
    }

    public PopupSignNoAddressError(Context context, SignListInfoBean signInfo, String locatLat,
                                   String locatLng, String signAddress, String signDispatchDistance,
                                   String manualSignReason, OnClickListener listener) {
        super(context);
        tvShowInfo = findViewById(R.id.tv_show_info);
        btnClose = findViewById(R.id.btn_close);
        btnSure = findViewById(R.id.btn_sure);
        btnCancel = findViewById(R.id.btn_cancel);
        // Unlike the out-of-range popup, the message carries no distance, and the cancel button
        // gets its label set in code.
        tvShowInfo.setText("无法获取当前位置");
        btnCancel.setText("取消");
        btnClose.setOnClickListener(v -> dismiss());
        btnCancel.setOnClickListener(v -> dismiss());
        btnSure.setOnClickListener(v -> {
            // The location arguments are forwarded exactly as the caller gave them, even though
            // the message says no position is available, so the listener must cope with whatever
            // values arrive.
            listener.showManuallySign(signInfo,locatLat,locatLng,signAddress,signDispatchDistance,manualSignReason);
            dismiss();
        });
    }

    public interface OnClickListener{
        void showManuallySign(SignListInfoBean signInfo, String locatLat, String locatLng,
                              String signAddress, String signDispatchDistance,
                              String manualSignReason);
    }
}
