/*
 * Lists WheelListBean items one label per row from the layout passed in, and reports row taps to
 * an OnItemClickListener with the tapped adapter position. Holders are created and bound through
 * the hooks of BaseRecyclerViewAdapter.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.WheelListBean;

import java.util.List;

public class BottomOptionNotWheelItemAdapter extends BaseRecyclerViewAdapter<WheelListBean> {

    private Context mContext;
    /**
     * Holds the same list passed to the base class, and rows are bound from it by position.
     */
    private List<WheelListBean> mList;

    private OnItemClickListener onClickListener;

    public BottomOptionNotWheelItemAdapter(Context context, List<WheelListBean> datas, int layoutId, OnItemClickListener lsn) {
        super(context, datas, layoutId);
        this.onClickListener = lsn;
        this.mList = datas;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        WheelListBean wheelListBean = mList.get(position);
        viewHolder.tv_option_name.setText(wheelListBean.getLabel());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private View itemView;

        private TextView tv_option_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tv_option_name = itemView.findViewById(R.id.tv_option_name);

            // The listener is attached once per holder and reads the position at tap time, so it
            // follows the row after moves. While the data is changing the position can be
            // RecyclerView.NO_POSITION (-1), and it is passed on as is.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }
}
