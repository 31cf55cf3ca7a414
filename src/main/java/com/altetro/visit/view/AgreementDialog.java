/*
 * Shows a full-width, centred agreement dialog whose four tappable views either open one of two
 * agreement screens or report the user's choice to a callback. The constructor inflates the layout
 * and wires the click handlers, so setAgreementDialogCallback has to be called before the user can
 * tap yes or no. Each tap gives a short haptic click on newer systems before it is routed. Nothing
 * here dismisses the dialog, and taps outside it are ignored.
 */
package com.altetro.visit.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.altetro.visit.R;
import com.altetro.visit.web.PrivacyAgreementActivity;
import com.altetro.visit.web.UserAgreementActivity;

public class AgreementDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Vibrator vibrator;
    private AgreementDialogCallback callback;

    public AgreementDialog(Context context) {
        super(context);
        this.mContext = context;
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_agreement, null, false);
        setContentView(dialogView);
        Window dialogWindow = getWindow();
        // The transparent window background lets the inflated layout's own shape show instead of
        // the default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The layout is stretched to the screen width, kept at its own height and centred.
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        addListeners();
    }

    private void addListeners() {
        findViewById(R.id.tvServiceAgreement).setOnClickListener(this);
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);
        findViewById(R.id.tvYes).setOnClickListener(this);
        findViewById(R.id.tvNo).setOnClickListener(this);
    }

    public AgreementDialog setAgreementDialogCallback(AgreementDialogCallback callback){
        this.callback = callback;
        return this;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // VibrationEffect.createPredefined exists only from API 29, so older devices get no haptic
        // feedback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
        }
        if (viewId == R.id.tvServiceAgreement){
            startActivity(UserAgreementActivity.class);
        }else if (viewId == R.id.tvPrivacyPolicy){
            startActivity(PrivacyAgreementActivity.class);
        }else if (viewId == R.id.tvYes){
            // Yes and no only notify the callback and do not dismiss the dialog, so the callback
            // decides what happens next.
            callback.agreementYes();
        }else if (viewId == R.id.tvNo){
            callback.agreementNo();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false for the two volume keys leaves them to the system so the volume still
        // changes; every other key is reported as handled without calling the superclass.
        return keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP;
    }

    /**
     * Starts the agreement screen from the context the dialog was built with, not from the dialog
     * itself.
     */
    protected void startActivity(Class<?> pClass) {
        Intent intent = new Intent(mContext, pClass);
        mContext.startActivity(intent);
    }

    public interface AgreementDialogCallback{
        void agreementYes();

        void agreementNo();
    }
}
