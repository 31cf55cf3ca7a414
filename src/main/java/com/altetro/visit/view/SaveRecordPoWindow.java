/*
 * A popup for naming a new recording before it is saved. The field is prefilled with a default
 * name, confirm passes the entered name to the listener's saveRecord, and cancel calls the
 * listener's cancel. ButterKnife wires the field and both buttons to the content view built by the
 * base constructor.
 */
package com.altetro.visit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altetro.visit.R;
import com.altetro.visit.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class SaveRecordPoWindow extends BasePopupWindow {
    @BindView(R.id.ed_record_title)
    EditText edRecordTitle;
    ClickListener listener;

    public SaveRecordPoWindow(Context context) {
        super(context);
        ButterKnife.bind(this, getContentView());
    }

    public SaveRecordPoWindow(Context context, String fileNormalName, ClickListener listener) {
        super(context);
        ButterKnife.bind(this, getContentView());
        this.listener = listener;
        // The default name is set after binding, so the field has been assigned by then.
        edRecordTitle.setText(fileNormalName);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                // Cancel closes the popup only when a listener is set; without one, neither button
                // closes it.
                if (listener != null) {
                    listener.cancel();
                    dismiss();
                }
                break;
            case R.id.btn_sure:
                if (listener != null) {
                    String recordingName = edRecordTitle.getText().toString();
                    // An empty name shows a toast and keeps the popup open; a name of only spaces
                    // passes.
                    if (TextUtils.isEmpty(recordingName)){
                        ToastUtils.showToasts("文件名不能为空");
                        return;
                    }
                    // The popup is dismissed only after saveRecord returns.
                    listener.saveRecord(recordingName);
                    dismiss();
                }
                break;
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_save_record);
    }

    public interface ClickListener {
        void saveRecord(String recordingName);
        void cancel();
    }
}
