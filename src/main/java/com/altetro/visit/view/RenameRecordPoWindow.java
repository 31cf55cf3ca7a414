/*
 * A popup for renaming a recording: it prefills the current name, and on confirm passes the
 * record, its type code and the new name to the listener. ButterKnife binds the title field and
 * both buttons to the content view created by the base constructor.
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
import com.altetro.visit.bean.RecordInfoBean;
import com.altetro.visit.utils.ToastUtils;

import razerdp.basepopup.BasePopupWindow;

public class RenameRecordPoWindow extends BasePopupWindow {
    @BindView(R.id.ed_record_title)
    EditText edRecordTitle;
    ClickListener listener;
    RecordInfoBean recordInfoBean;
    int type;

    public RenameRecordPoWindow(Context context) {
        super(context);
        // Binding has to follow super(context) so the content view exists, and has to come before
        // any use of edRecordTitle.
        ButterKnife.bind(this, getContentView());
    }

    public RenameRecordPoWindow(Context context, RecordInfoBean recordInfoBean, int type, String recordingName, ClickListener listener) {
        super(context);
        ButterKnife.bind(this, getContentView());
        this.listener = listener;
        this.recordInfoBean = recordInfoBean;
        this.type = type;
        // The prefill comes after binding, when the field has been assigned.
        edRecordTitle.setText(recordingName);
    }

    @OnClick({R.id.btn_cancel, R.id.btn_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_sure:
                // With no listener, confirm does nothing and the popup stays open.
                if (listener != null) {
                    String recordingName = edRecordTitle.getText().toString();
                    // An empty name shows a toast and leaves the popup open; a name of only spaces
                    // passes this check.
                    if (TextUtils.isEmpty(recordingName)){
                        ToastUtils.showToasts("文件名不能为空");
                        return;
                    }
                    // The record and type are handed back exactly as given in the constructor, so
                    // the listener can tell which record to rename.
                    listener.reNameRecord(recordInfoBean, type, recordingName);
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
        void reNameRecord(RecordInfoBean recordinfo, int type, String recordingName);
    }
}
