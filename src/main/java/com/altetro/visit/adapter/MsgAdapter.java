/*
 * Binds each message's title, content, time, case number and read state into an item row. The read
 * state appears as "已读" in grey or "未读" in red. Tapping an item's copy view calls the listener
 * with the item's current position and the fixed action code 1.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altetro.visit.R;
import com.altetro.visit.bean.MsgBean;
import com.altetro.visit.listener.OnItemClickListener;

import java.util.List;

/**
 * Shows messages with a read mark; tapping the copy action reports (position, 1).
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.MyViewHolder> {
    private Context mContext;
    private List<MsgBean> mList;
    /**
     * The same listener serves every row, and the action code 1 marks the copy tap.
     */
    private OnItemClickListener listener;

    public MsgAdapter(Context mContext, List<MsgBean> mList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MsgBean bean = mList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvContent.setText(bean.getContent());
        holder.tvTime.setText(bean.getCreateTime());
        holder.tvCaseNo.setText(bean.getCaseNo());
        // The label and its colour both come from isIfRead, so they always agree.
        holder.tvRead.setText(bean.isIfRead() ? "已读" : "未读");
        holder.tvRead.setTextColor(ContextCompat.getColor(mContext, bean.isIfRead() ? R.color.text_grey : R.color.red));
        // The position is read when tapped rather than when bound, so it still matches after items
        // above it move.
        holder.tvCopy.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition(), 1));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList == null ? 0 : mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_read)
        TextView tvRead;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_case_no)
        TextView tvCaseNo;
        @BindView(R.id.tv_copy)
        TextView tvCopy;
        @BindView(R.id.tv_time)
        TextView tvTime;

        public MyViewHolder(View view) {
            super(view);
            // Binds the annotated views once per holder; onBindViewHolder only updates them.
            ButterKnife.bind(this, view);
        }
    }
}
