/*
 * Lists sign-in locations, showing each one's address type and address with either a signed-in
 * notice or a sign-in button. Clicks on the two buttons and on the "go here" icon and text are
 * passed to a single OnClickListener, and each click is first screened by
 * CommonUtil.isFastDoubleClick. Click handlers are attached only in onBindViewHolder and only when
 * a listener is set. setOnClickListener should therefore come before rows are bound, because rows
 * already on screen gain handlers only when they are bound again. setListData swaps the whole list
 * and redraws every row.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altetro.visit.R;
import com.altetro.visit.bean.SignListInfoBean;
import com.altetro.visit.utils.CommonUtil;

import java.util.List;

public class SignAdapter extends RecyclerView.Adapter<SignAdapter.MyViewHolder> {
    private Context mContext;
    private List<SignListInfoBean> mList;
    private OnClickListener listener;

    public SignAdapter(Context mContext, List<SignListInfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the parent supply layout parameters while RecyclerView itself adds
        // the view to the parent.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_sign_info, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SignListInfoBean signListInfoBean = mList.get(position);

        holder.tvTitle.setText(signListInfoBean.getAddressType());
        holder.tvSignInfo.setText(signListInfoBean.getAddressInfo());
        // The arrived branch hides both buttons. The other branch sets only the main button, so
        // the vice button keeps the visibility it had from the layout or from the holder's
        // previous row.
        if (signListInfoBean.isIfArrived()) {
            holder.tvSignSuccessShow.setVisibility(View.VISIBLE);
            holder.btnSignMain.setVisibility(View.GONE);
            holder.btnSignVice.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the notice's space in the layout, unlike the GONE used for the
            // buttons.
            holder.tvSignSuccessShow.setVisibility(View.INVISIBLE);
            holder.btnSignMain.setVisibility(View.VISIBLE);
            holder.btnSignMain.setText("签到");
        }

        if (listener != null) {
            // Each bind replaces the handlers, and these lambdas capture this bind's bean, so a
            // recycled holder reports the row it currently shows.
            holder.btnSignMain.setOnClickListener(v -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The button's current text is passed, which is "签到" for rows not yet arrived, so
                // the listener can tell which action was shown.
                listener.mainBtnClick(holder.btnSignMain.getText().toString(), signListInfoBean);
            });

            holder.btnSignVice.setOnClickListener(v -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                listener.viceBtnClick(holder.btnSignVice.getText().toString(), signListInfoBean);
            });

            holder.ivGoHere.setOnClickListener(v -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                // The icon and the text beside it both lead to the same goHere call with the row's
                // address.
                listener.goHere(signListInfoBean.getAddressInfo());
            });

            holder.tvGoHere.setOnClickListener(v -> {
                if (CommonUtil.isFastDoubleClick()) {
                    return;
                }
                listener.goHere(signListInfoBean.getAddressInfo());
            });
        }

    }

    /**
     * Replaces the list reference rather than copying it and redraws all rows; a null list shows
     * nothing, because getItemCount returns 0.
     */
    public void setListData(List<SignListInfoBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row's actions; button callbacks receive the button's shown text together
     * with the row's bean.
     */
    public interface OnClickListener {
        public void viceBtnClick(String btnText, SignListInfoBean info);

        public void mainBtnClick(String btnText, SignListInfoBean info);

        public void goHere(String address);
    }


    /**
     * Non-static inner holder whose fields are filled by ButterKnife.bind when it is constructed.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_sign_info)
        TextView tvSignInfo;
        @BindView(R.id.iv_go_here)
        ImageView ivGoHere;
        @BindView(R.id.tv_go_here)
        TextView tvGoHere;
        @BindView(R.id.btn_sign_main)
        Button btnSignMain;
        @BindView(R.id.btn_sign_vice)
        Button btnSignVice;
        @BindView(R.id.tv_sign_success_show)
        TextView tvSignSuccessShow;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
