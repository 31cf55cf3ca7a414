/*
 * Lists contacts from PhoneListBean.dataBean with a name line and a number line, and hands the
 * number of a tapped call icon to a ToCall callback. The name shows the relationship in full-width
 * brackets when one is present. Rows are created and bound through the hooks of
 * BaseRecyclerViewAdapter, reading from its datas list. The callback is set with the chaining
 * setter setToCall.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.PhoneListBean;
import com.altetro.visit.view.SafeTextView;

import java.util.List;

public class PhonePopAdapter extends BaseRecyclerViewAdapter<PhoneListBean.dataBean> {

    /**
     * Must be set before any call icon is tapped, because the click handler calls it without a
     * null check.
     */
    public ToCall toCall;
    public PhonePopAdapter(Context context, List<PhoneListBean.dataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, View view, int viewType) {
        return new MyViewHolder(view);
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        PhoneListBean.dataBean dataBean = datas.get(position);
        String contactName = dataBean.getContactName();
        dataBean.getId();
        String phoneNumber = dataBean.getPhoneNumber();
        String relationShip = dataBean.getRelationShip();
        // A contact "A" with relationship "friend" shows "A（friend）", while a null or empty
        // relationship shows just "A".
        if (relationShip != null && relationShip.length() > 0) {
            myViewHolder.tvName.setText(contactName + "（" + relationShip + "）");
        }else {
            myViewHolder.tvName.setText(contactName);
        }
        myViewHolder.tvPhoneNum.setText(phoneNumber);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final SafeTextView tvName;

        private final SafeTextView tvPhoneNum;

        private final ImageView ivCall;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvPhoneNum = itemView.findViewById(R.id.tv_phone_number);
            ivCall = itemView.findViewById(R.id.iv_call_pop);
            ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = getAdapterPosition();
                    Log.e("adapterPosition","adapterPosition: "+adapterPosition);
                    // The number is read again at click time from the current position, not
                    // captured at bind time. During a data change the position is -1 and the row
                    // has no number to call.
                    if (adapterPosition == RecyclerView.NO_POSITION) return;
                    String phoneNumber = datas.get(adapterPosition).getPhoneNumber();
                    toCall.onIvCallClickListener(phoneNumber);
                }
            });
        }
    }
    /**
     * Returns this so the setter can be chained after the constructor.
     */
    public PhonePopAdapter setToCall(ToCall toCall) {
        this.toCall = toCall;
        return this;
    }

    /**
     * Gets the number read from the row's data at the moment of the tap.
     */
    public interface ToCall {
        void onIvCallClickListener(String phoneNumber);
    }
}
