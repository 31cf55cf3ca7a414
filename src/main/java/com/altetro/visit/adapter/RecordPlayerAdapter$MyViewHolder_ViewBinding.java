/*
 * Binds six child views of a recording row into the fields of RecordPlayerAdapter.MyViewHolder by
 * id and checks each one's type. unbind sets those fields back to null and forgets the holder.
 */
package com.altetro.visit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altetro.visit.R;
import com.altetro.visit.view.VoiceView;

public class RecordPlayerAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private RecordPlayerAdapter.MyViewHolder target;

  public RecordPlayerAdapter$MyViewHolder_ViewBinding(RecordPlayerAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // quoted field name is used in that error.
    target.tvRecordName = Utils.findRequiredViewAsType(source, R.id.tv_record_name, "field 'tvRecordName'", TextView.class);
    target.btnRenameRecord = Utils.findRequiredViewAsType(source, R.id.btn_rename_record, "field 'btnRenameRecord'", ImageView.class);
    target.tvRecordCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_record_create_time, "field 'tvRecordCreateTime'", TextView.class);
    target.voiceView = Utils.findRequiredViewAsType(source, R.id.voice_view, "field 'voiceView'", VoiceView.class);
    target.btnUploadFeedbackAgain = Utils.findRequiredViewAsType(source, R.id.btn_upload_feedback_again, "field 'btnUploadFeedbackAgain'", TextView.class);
    target.btnDeleteRecord = Utils.findRequiredViewAsType(source, R.id.iv_delete_record, "field 'btnDeleteRecord'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordPlayerAdapter.MyViewHolder target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRecordName = null;
    target.btnRenameRecord = null;
    target.tvRecordCreateTime = null;
    target.voiceView = null;
    target.btnUploadFeedbackAgain = null;
    target.btnDeleteRecord = null;
  }
}
