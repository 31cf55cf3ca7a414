/*
 * Binds each VisitListBean.DataBean in the adapter's datas list to a visit row, and sends taps on
 * the row's call icon and three buttons to an OnItemChildClickListener. onBindHolder formats the
 * dispatch date through transferFormat and colours the status header. It picks which buttons show
 * from the visit status code and, for visits in progress, from the audit status code and the
 * arrival flag. MyViewHolder looks up the row views once and registers itself as their click
 * listener. onClick finds the current adapter position and forwards either the row's apply number
 * or that position, so setOnItemChildClickListener must be called before the first tap.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.view.SafeTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 当前页面未回访列表的适配器
 */
public class VisitListAdapter extends BaseRecyclerViewAdapter<VisitListBean.DataBean> {

    /**
     * Holds the date produced for the most recently bound row. Each bind with a non-empty dispatch
     * date overwrites it, so afterwards it describes no particular row.
     */
    private String formattedDate;

    public VisitListAdapter(Context context, List<VisitListBean.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, View view, int viewType) {
        // Wraps the view handed over by the base adapter; the cast in onBindHolder relies on every
        // holder here being a MyViewHolder.
        return new MyViewHolder(view);
    }

    /**
     * 时间格式转换
     */
    public String transferFormat(String inTime) throws ParseException {
        // Both formatters use the default locale and time zone, so the day printed is the day that
        // was parsed. The input must begin with a date and a time: a value ending in 23:59:59
        // still yields its own day, while a date-only string throws ParseException, which
        // onBindHolder catches.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date tempDate = dateTimeFormat.parse(inTime);
        // The second parse and format round-trips through the same day-only pattern, so the result
        // equals formatting tempDate with dateFormat directly.
        return dateFormat.format(dateFormat.parse(dateTimeFormat.format(tempDate)));
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // position indexes straight into datas, so the list must not change size unless the
        // adapter is notified.
        VisitListBean.DataBean dataBean = datas.get(position);
        String applyNo = dataBean.getApplyNo();
        // The arrival flag only matters in the Visiting branch, for the first group of audit
        // codes.
        boolean ifArrived = dataBean.isIfArrived();
        String customerName = dataBean.getCustomerName();
        String visitStatus = dataBean.getVisitStatus();
        String visitStatusCode = dataBean.getVisitStatusCode();
        String caseNo = dataBean.getCaseNo();
        String createdByName = dataBean.getCreatedByName();
        String auditStatus = dataBean.getAuditStatus();
        String auditStatusCode = dataBean.getAuditStatusCode();
        //转换前的时间
        String dispatchDate = dataBean.getDispatchDate();
        // A ParseException is printed and the date view cleared, so a recycled holder does not
        // keep an earlier row's date.
        try {
            if (dispatchDate != null && dispatchDate.length() > 0) {
                formattedDate = transferFormat(dispatchDate);
                myViewHolder.tvDate.setText(formattedDate);
            } else {
                myViewHolder.tvDate.setText("");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            myViewHolder.tvDate.setText("");
        }

        // TextUtils.equals treats null as unequal to any text, so a null code matches none of the
        // three branches. A code other than Finished, Cure or Visiting leaves the status text,
        // colour, header background and buttons as this holder last had them.
        if (TextUtils.equals(visitStatusCode, "Finished")) {
            myViewHolder.tvStateVisit.setText(visitStatus);
            // parseColor reads #AARRGGBB, so the first two hex digits are the alpha channel.
            myViewHolder.tvStateVisit.setTextColor(Color.parseColor("#FF00AD5C"));
            myViewHolder.rlVisitItemTop.setBackgroundResource(R.drawable.bkg_itemtop_visitend);

            // A finished visit offers only payment collection; feedback and signing are hidden.
            myViewHolder.btnPaymentCollection.setVisibility(View.VISIBLE);
            myViewHolder.btnFeedback.setVisibility(View.GONE);
            myViewHolder.btnSign.setVisibility(View.GONE);
        } else if (TextUtils.equals(visitStatusCode, "Cure")) {
            myViewHolder.tvStateVisit.setText(visitStatus);
            myViewHolder.tvStateVisit.setTextColor(Color.parseColor("#8C000000"));
            myViewHolder.rlVisitItemTop.setBackgroundResource(R.drawable.bkg_itemtop_visited);
            myViewHolder.btnPaymentCollection.setVisibility(View.VISIBLE);
            myViewHolder.btnFeedback.setVisibility(View.GONE);
            myViewHolder.btnSign.setVisibility(View.GONE);
        } else if (TextUtils.equals(visitStatusCode, "Visiting")) {
            myViewHolder.tvStateVisit.setText(visitStatus);
            myViewHolder.tvStateVisit.setTextColor(Color.parseColor("#FF3564FF"));
            myViewHolder.rlVisitItemTop.setBackgroundResource(R.drawable.bkg_itemtop_visitting);
            // auditStatusCode must not be null here, because a switch on a null String throws
            // NullPointerException. Codes not listed below leave the button visibility unchanged.
            switch (auditStatusCode) {
                case "APPLYAPPROVED": //申请已批准
                case "REASSIGNAPPROVED": //改派已批准
                case "REASSIGNCANCELLED": //改派已取消
                case "REASSIGNDECLINED": //改派被驳回
                case "DISMISSDECLINED": //销案被驳回
                case "DISMISSCANCELLED": //销案已取消
                    // Signing is shown either way; payment collection and feedback appear only
                    // once ifArrived is true.
                    if (ifArrived) {
                        myViewHolder.btnPaymentCollection.setVisibility(View.VISIBLE);
                        myViewHolder.btnFeedback.setVisibility(View.VISIBLE);
                        myViewHolder.btnSign.setVisibility(View.VISIBLE);
                    } else {
                        myViewHolder.btnPaymentCollection.setVisibility(View.GONE);
                        myViewHolder.btnFeedback.setVisibility(View.GONE);
                        myViewHolder.btnSign.setVisibility(View.VISIBLE);
                    }

                    break;
                case "REPORTPENDINGAUDIT": //回访待审
                case "REASSIGNPENDINGAUDIT": // 改派待审
                case "DISMISSPENDINGAUDIT": //销案待审
                    // While an audit is pending, only payment collection stays visible.
                    myViewHolder.btnPaymentCollection.setVisibility(View.VISIBLE);
                    myViewHolder.btnFeedback.setVisibility(View.GONE);
                    myViewHolder.btnSign.setVisibility(View.GONE);
                    break;
                case "REPORTDECLINED": //回访被驳
                    // A declined report shows feedback together with payment collection, but not
                    // signing.
                    myViewHolder.btnPaymentCollection.setVisibility(View.VISIBLE);
                    myViewHolder.btnFeedback.setVisibility(View.VISIBLE);
                    myViewHolder.btnSign.setVisibility(View.GONE);
                    break;
            }
        }
        // Each text is set only when Judge.p accepts the value and is otherwise cleared, so a
        // recycled row never shows an earlier row's text.
        myViewHolder.tvName.setText(Judge.p(customerName) ? customerName : "");
        myViewHolder.tvNumber.setText(Judge.p(caseNo) ? caseNo : "");
        myViewHolder.tvApplicant.setText(Judge.p(createdByName) ? createdByName : "");
        myViewHolder.tvAuditStatus.setText(Judge.p(auditStatus) ? auditStatus : "");
        myViewHolder.tvApplyNo.setText(Judge.p(applyNo) ? applyNo : "");
    }

    /**
     * Inner (non-static) class so click handling can reach the adapter's datas list and
     * childClickListener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Every view is looked up once in the constructor and reused on each bind of this holder.
         */
        private final RelativeLayout rlVisitItemTop;
        private final SafeTextView tvName;
        /**
         * The call icon is never changed by onBindHolder; it only receives clicks.
         */
        private final ImageView ivCall;
        private final SafeTextView tvStateVisit;
        private final SafeTextView tvNumber;
        private final SafeTextView tvApplicant;
        private final SafeTextView tvAuditStatus;
        private final SafeTextView tvDate;
        private final Button btnFeedback;
        private final Button btnSign;
        private final Button btnPaymentCollection;
        private final TextView tvApplyNo;

        public MyViewHolder(View itemView) {
            super(itemView);
            rlVisitItemTop = itemView.findViewById(R.id.rl_visititem_top);
            tvName = itemView.findViewById(R.id.tv_name);
            ivCall = itemView.findViewById(R.id.iv_call);
            tvStateVisit = itemView.findViewById(R.id.tv_state_visit);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvApplicant = itemView.findViewById(R.id.tv_applicant);
            tvAuditStatus = itemView.findViewById(R.id.tv_audit_status);
            tvDate = itemView.findViewById(R.id.tv_date);
            btnFeedback = itemView.findViewById(R.id.btn_feedback);
            btnSign = itemView.findViewById(R.id.btn_sign);
            btnPaymentCollection = itemView.findViewById(R.id.btn_payment_collection);
            tvApplyNo = itemView.findViewById(R.id.tv_applyno);
            // The holder handles all four clicks itself, and onClick tells them apart by view id.
            ivCall.setOnClickListener(this);
            btnFeedback.setOnClickListener(this);
            btnSign.setOnClickListener(this);
            btnPaymentCollection.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Can be RecyclerView.NO_POSITION (-1) while the item is being removed or the layout
            // is pending; the tap then has no row to act on.
            int adapterPosition = getAdapterPosition();
            // Logs every tap at error level together with the position found.
            Log.e("adapterPosition1", "adapterPosition: " + adapterPosition);
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            switch (v.getId()) {
                case R.id.iv_call:
                    // The call icon forwards the row's apply number rather than the position, read
                    // from datas at the moment of the tap.
                    VisitListBean.DataBean bean = datas.get(adapterPosition);
                    String applyNo = bean.getApplyNo();
                    // childClickListener must be set through setOnItemChildClickListener before any
                    // click, otherwise this throws NullPointerException.
                    childClickListener.onivCallClickListener(applyNo);
                    break;
                case R.id.btn_feedback:
                    // The buttons forward the adapter position, which indexes datas as it stands
                    // at the moment of the tap.
                    childClickListener.onBtnFeedbackClickListener(adapterPosition);
                    break;
                case R.id.btn_sign:
                    childClickListener.onBtnSignClickListener(adapterPosition);
                    break;
                case R.id.btn_payment_collection:
                    childClickListener.onBtnPaymentCollectionClickListener(adapterPosition);
                    break;
            }
        }
    }

    /**
     * Callbacks for a row's child views, invoked from MyViewHolder.onClick on the UI thread, which
     * delivers view clicks.
     */
    public interface OnItemChildClickListener {
        public void onivCallClickListener(String applyNo);

        public void onBtnFeedbackClickListener(int position);

        public void onBtnSignClickListener(int adapterPosition);

        public void onBtnPaymentCollectionClickListener(int adapterPosition);
    }

    /**
     * Public and null until set; onClick uses it without a null check.
     */
    public OnItemChildClickListener childClickListener;

    /**
     * Returns this so the call can be chained after construction. A later call replaces the
     * listener for all rows, including holders already created, because onClick reads the field at
     * tap time.
     */
    public VisitListAdapter setOnItemChildClickListener(OnItemChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
        return this;
    }
}
