/*
 * Lists recordings from RecordInfoBean. Each row has a name, a formatted creation date, a
 * VoiceView given the file URL, and buttons to rename, retry upload and delete. The buttons pass
 * that row's bean to an OnClickListener. Holder fields are filled by ButterKnife through the
 * generated binding class. Buttons are wired during binding, and only while a listener is set, so
 * setOnClickListener must come before the rows are bound or be followed by a refresh. setListData
 * swaps the whole list and redraws every row.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altetro.visit.R;
import com.altetro.visit.bean.RecordInfoBean;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.DateUtils;
import com.altetro.visit.view.VoiceView;

import java.util.List;

public class RecordPlayerAdapter extends RecyclerView.Adapter<RecordPlayerAdapter.MyViewHolder> {
    private Context mContext;
    private List<RecordInfoBean> mList;
    private OnClickListener listener;

    public RecordPlayerAdapter(Context mContext, List<RecordInfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false keeps the row's layout params without adding it to
        // the parent twice.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_record_player, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RecordInfoBean recordInfoBean = mList.get(position);
        holder.tvRecordName.setText(recordInfoBean.getRecordingName());
        holder.tvRecordCreateTime.setText(DateUtils.getRecordCreateDate(recordInfoBean.getRecordingDate()));

        // 设置录音文件地址
        holder.voiceView.setData(recordInfoBean.getFileUrl());

        // Rows bound while no listener is set get no button handlers.
        if (null != listener) {

            // 编辑录音名称
            holder.btnRenameRecord.setOnClickListener(view -> {
                // A tap that comes too soon after the last one is ignored, so one gesture does not
                // fire the action twice.
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                listener.editRecordName(recordInfoBean);
            });
            // 重试上传录音
            holder.btnUploadFeedbackAgain.setOnClickListener(view -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                listener.uploadRecordAgain(recordInfoBean);
            });
            // 删除录音
            holder.btnDeleteRecord.setOnClickListener(view -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                listener.deleteRecord(recordInfoBean);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the list object rather than its contents and redraws all rows.
     */
    public void setListData(List<RecordInfoBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Same value as getItemCount, for callers outside the RecyclerView.
     */
    public int getListSize() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_record_name)
        TextView tvRecordName;
        @BindView(R.id.btn_rename_record)
        ImageView btnRenameRecord;
        @BindView(R.id.tv_record_create_time)
        TextView tvRecordCreateTime;
        @BindView(R.id.voice_view)
        VoiceView voiceView;
        @BindView(R.id.btn_upload_feedback_again)
        TextView btnUploadFeedbackAgain;
        @BindView(R.id.iv_delete_record)
        ImageView btnDeleteRecord;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class, so those fields must
            // not be private.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnClickListener {
        // 修改录音名称
        void editRecordName(RecordInfoBean recordInfoBean);

        // 重试上传录音
        void uploadRecordAgain(RecordInfoBean recordInfoBean);

        // 删除录音
        void deleteRecord(RecordInfoBean recordInfoBean);
    }
}
