/*
 * Binds each VisitListBean.DataBean to a read-only row: onBindHolder formats the dispatch date
 * through transferFormat and copies the status, customer, case, applicant, audit and apply-number
 * texts into a MyViewHolder. There are no buttons, colours or click callbacks, and the status text
 * is shown as delivered rather than chosen by status code.
 */
package com.altetro.visit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
 * 已回访列表
 */
public class VisitedListAdapter extends BaseRecyclerViewAdapter<VisitListBean.DataBean> {

    /**
     * Holds only the last formatted date; each bind with a non-empty dispatch date overwrites it.
     */
    private String formattedDate;

    public VisitedListAdapter(Context context, List<VisitListBean.DataBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, View view, int viewType) {
        return new MyViewHolder(view);
    }

    /**
     * 时间格式转换
     */
    public String transferFormat(String inTime) throws ParseException {
        // Parsing needs a leading date and time and ignores text after the seconds. The day is
        // printed in the default time zone, and a string without the time part throws
        // ParseException.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date tempDate = dateTimeFormat.parse(inTime);
        return dateFormat.format(dateFormat.parse(dateTimeFormat.format(tempDate)));
    }

    @Override
    protected void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHolder only ever creates MyViewHolder.
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        VisitListBean.DataBean dataBean = datas.get(position);
        String applyNo = dataBean.getApplyNo();
        String customerName = dataBean.getCustomerName();
        String visitStatus = dataBean.getVisitStatus();
        String visitStatusCode = dataBean.getVisitStatusCode();
        String caseNo = dataBean.getCaseNo();
        String createdByName = dataBean.getCreatedByName();
        String auditStatus = dataBean.getAuditStatus();
        //转换前的时间
        String dispatchDate = dataBean.getDispatchDate();
        // On a ParseException the date view is cleared, so a recycled holder does not keep the
        // previous row's date.
        try {
            // A null or empty date skips parsing and clears the view directly.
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
        // Every view is set on each bind, either to the value Judge.p accepts or to an empty
        // string, so nothing from an earlier row survives recycling.
        myViewHolder.tvStateVisit.setText(Judge.p(visitStatus) ? visitStatus : "");
        myViewHolder.tvName.setText(Judge.p(customerName) ? customerName : "");
        myViewHolder.tvNumber.setText(Judge.p(caseNo) ? caseNo : "");
        myViewHolder.tvApplicant.setText(Judge.p(createdByName) ? createdByName : "");
        myViewHolder.tvAuditStatus.setText(Judge.p(auditStatus) ? auditStatus : "");
        myViewHolder.tvApplyNo.setText(Judge.p(applyNo) ? applyNo : "");

    }

    /**
     * Static because it reads nothing from the adapter; its views are looked up once and reused on
     * each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        private final SafeTextView tvName;
        private final SafeTextView tvStateVisit;
        private final SafeTextView tvNumber;
        private final SafeTextView tvApplicant;
        private final SafeTextView tvAuditStatus;
        private final SafeTextView tvDate;
        private final TextView tvApplyNo;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStateVisit = itemView.findViewById(R.id.tv_state_visit);
            tvNumber = itemView.findViewById(R.id.tv_number);
            tvApplicant = itemView.findViewById(R.id.tv_applicant);
            tvAuditStatus = itemView.findViewById(R.id.tv_audit_status);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvApplyNo = itemView.findViewById(R.id.tv_applyno);
        }
    }
}
