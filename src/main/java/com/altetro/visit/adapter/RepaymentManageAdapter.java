/*
 * Shows repayment records as list rows, each with a coloured status badge and text fields that
 * fall back to "--". The context, list and row layout id go to BaseRecyclerViewAdapter, and
 * onCreateHolder and onBindHolder override its hooks for building and filling rows. While filling
 * a row, onBindHolder picks the text colour and rounded background from three known audit status
 * values. It also cuts date strings to their first ten characters and formats the amount with two
 * decimals. The holder saves the layout's own status colour so that rows with other statuses can
 * restore it.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.noober.background.drawable.DrawableCreator;
import com.noober.background.view.BLLinearLayout;
import com.altetro.visit.R;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.RepaymentManageBean;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.Judge;

import java.text.DecimalFormat;
import java.util.List;

public class RepaymentManageAdapter extends BaseRecyclerViewAdapter<RepaymentManageBean.DataBean> {
    private Context mContext;
    /**
     * onBindHolder reads rows from this reference by position.
     */
    private List<RepaymentManageBean.DataBean> mList;
    private int layoutId;
    /**
     * Shared across all rows; each bound row sets it again, to null for a status outside the three
     * known values.
     */
    private Drawable drawable;

    /**
     * All three arguments go to the base class, and this class keeps its own references, of which
     * onBindHolder uses mList.
     */
    public RepaymentManageAdapter(Context mContext, List<RepaymentManageBean.DataBean> mList, int itemLayoutId) {
        super(mContext, mList, itemLayoutId);
        this.layoutId = itemLayoutId;
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    protected MyViewHolder onCreateHolder(ViewGroup parent, View itemView, int viewType) {
        // The item view arrives already created, so this only wraps it in a holder that binds its
        // fields.
        return new MyViewHolder(itemView);
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The position indexes mList directly, so it must lie within that list's size.
        RepaymentManageBean.DataBean dataBean = mList.get(position);
        // The row is filled only when Judge.p accepts the bean; otherwise none of the holder's
        // views are touched, so it keeps what it showed for its previous row.
        if (Judge.p(dataBean)) {
            // A null status matches none of the three and gets the "--" fallback below. Only the
            // top two corners are square and the bottom two get a 10dp radius.
            if ("待审核".equals(dataBean.getAuditStatus())) {
                myViewHolder.tvRepaymentItemState.setTextColor(Color.parseColor("#FF3564FF"));
                // A new drawable is built on every bind, so rows never share one instance even
                // though the field holding it is shared.
                drawable = new DrawableCreator.Builder()
                        .setCornersRadius(0, 0, CommonUtil.dip2px(10), CommonUtil.dip2px(10))
                        .setSolidColor(Color.parseColor("#FFE3E8EF"))
                        .build();
            } else if ("已通过".equals(dataBean.getAuditStatus())) {
                myViewHolder.tvRepaymentItemState.setTextColor(Color.parseColor("#FF00AD5C"));
                drawable = new DrawableCreator.Builder()
                        .setCornersRadius(0, 0, CommonUtil.dip2px(10), CommonUtil.dip2px(10))
                        .setSolidColor(Color.parseColor("#FFD0F2E2"))
                        .build();
            } else if ("已拒绝".equals(dataBean.getAuditStatus())) {
                myViewHolder.tvRepaymentItemState.setTextColor(Color.parseColor("#FFFF5454"));
                drawable = new DrawableCreator.Builder()
                        .setCornersRadius(0, 0, CommonUtil.dip2px(10), CommonUtil.dip2px(10))
                        .setSolidColor(Color.parseColor("#FFFFE5E5"))
                        .build();
            } else {
                // Any other status shows the layout's own colour and no background, not what a
                // recycled holder or the previous row had.
                myViewHolder.tvRepaymentItemState.setTextColor(myViewHolder.stateColors);
                drawable = null;
            }
            // This runs for every status, including the null case, so a recycled holder never
            // keeps the previous row's badge.
            myViewHolder.blLlRepaymentItemState.setBackground(drawable);

            myViewHolder.tvRepaymentItemState.setText(Judge.p(dataBean.getAuditStatus()) ? dataBean.getAuditStatus() : "--");
            myViewHolder.tvRepaymentItemName.setText(Judge.p(dataBean.getCustomerName()) ? dataBean.getCustomerName() : "--");
            myViewHolder.tvRepaymentItemCaseNo.setText(Judge.p(dataBean.getCaseNo()) ? dataBean.getCaseNo() : "--");
            myViewHolder.tvRepaymentItemApplyNo.setText(Judge.p(dataBean.getApplyNo()) ? dataBean.getApplyNo() : "--");
            // The first ten characters are kept, so a "yyyy-MM-dd HH:mm:ss" value shows
            // "yyyy-MM-dd". Each date must therefore be at least ten characters long, or substring
            // throws StringIndexOutOfBoundsException.
            myViewHolder.tvRepaymentItemDispatchDate.setText(Judge.p(dataBean.getDispatchDate()) ? dataBean.getDispatchDate().substring(0, 10) : "--");
            myViewHolder.tvRepaymentItemPaymentType.setText(Judge.p(dataBean.getPaymentType()) ? dataBean.getPaymentType() : "--");
            // Unlike the other fields, this one has no "--" fallback. The "0.00" pattern forces
            // two decimals, so 12.5 shows "12.50元" and 0.5 shows "0.50元".
            myViewHolder.tvRepaymentItemPaymentAmount.setText(new DecimalFormat("0.00").format(dataBean.getPaymentAmount()) + "元");
            // The same ten-character cut and length rule apply to both payment dates.
            myViewHolder.tvRepaymentItemPaymentDate.setText(Judge.p(dataBean.getPaymentDate()) ? dataBean.getPaymentDate().substring(0, 10) : "--");
            myViewHolder.tvRepaymentItemPaymentSubmitDate.setText(Judge.p(dataBean.getPaymentSubmitDate()) ? dataBean.getPaymentSubmitDate().substring(0, 10) : "--");
        }
    }

    /**
     * Non-static inner holder whose view fields are filled by ButterKnife.bind in the constructor.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_repaymentItem_name)
        TextView tvRepaymentItemName;
        @BindView(R.id.tv_repaymentItem_state)
        TextView tvRepaymentItemState;
        @BindView(R.id.tv_repaymentItem_applyNo)
        TextView tvRepaymentItemApplyNo;
        @BindView(R.id.bl_ll_repaymentItem_state)
        BLLinearLayout blLlRepaymentItemState;
        @BindView(R.id.tv_repaymentItem_caseNo)
        TextView tvRepaymentItemCaseNo;
        @BindView(R.id.tv_repaymentItem_dispatchDate)
        TextView tvRepaymentItemDispatchDate;
        @BindView(R.id.tv_repaymentItem_paymentType)
        TextView tvRepaymentItemPaymentType;

        @BindView(R.id.tv_repaymentItem_paymentAmount)
        TextView tvRepaymentItemPaymentAmount;
        @BindView(R.id.tv_repaymentItem_paymentDate)
        TextView tvRepaymentItemPaymentDate;
        @BindView(R.id.tv_repaymentItem_paymentSubmitDate)
        TextView tvRepaymentItemPaymentSubmitDate;
        /**
         * The status text colours as defined by the layout, captured before any bind changes them.
         * The fallback branch in onBindHolder restores them.
         */
        ColorStateList stateColors;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // This must come after ButterKnife.bind, because tvRepaymentItemState is null until
            // the binding fills it.
            stateColors = tvRepaymentItemState.getTextColors();
        }
    }
}
