/*
 * Binds the fourteen TextViews of the repayment detail screen to fields of RepaymentDetailActivity
 * and clears them again in unbind. The constructor only looks up views by id, with no listeners,
 * so the activity's own code fills in all the text afterwards. Each field is required, so a layout
 * missing any of these ids makes binding throw, and unbind may be called only once.
 */
package com.altetro.visit.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altetro.visit.R;

public class RepaymentDetailActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; it is set to null on unbind so that a repeated call can be detected.
     */
    private RepaymentDetailActivity target;

    public RepaymentDetailActivity_ViewBinding(RepaymentDetailActivity target) {
        // Searches the whole window through its decor view, so every id must be somewhere in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    public RepaymentDetailActivity_ViewBinding(RepaymentDetailActivity target, View source) {
        this.target = target;

        // Each lookup fails with an exception that names the field if the id is missing or the
        // view is not a TextView.
        target.tvRepaymentDetailCaseNo = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_caseNo, "field 'tvRepaymentDetailCaseNo'", TextView.class);
        target.tvRepaymentDetailCustomerName = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_customerName, "field 'tvRepaymentDetailCustomerName'", TextView.class);
        target.tvRepaymentDetailPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_phoneNumber, "field 'tvRepaymentDetailPhoneNumber'", TextView.class);
        target.tvRepaymentDetailDispatchDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_dispatchDate, "field 'tvRepaymentDetailDispatchDate'", TextView.class);
        target.tvRepaymentDetailPaymentType = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_paymentType, "field 'tvRepaymentDetailPaymentType'", TextView.class);
        // Bound for every record, although the activity writes to it only for one payment type.
        target.tvRepaymentDetailMonthlyDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_monthlyDate, "field 'tvRepaymentDetailMonthlyDate'", TextView.class);
        target.tvRepaymentDetailPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_paymentAmount, "field 'tvRepaymentDetailPaymentAmount'", TextView.class);
        target.tvRepaymentDetailPaymentDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_paymentDate, "field 'tvRepaymentDetailPaymentDate'", TextView.class);
        target.tvRepaymentDetailPaymentSubmitDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_paymentSubmitDate, "field 'tvRepaymentDetailPaymentSubmitDate'", TextView.class);
        target.tvRepaymentDetailAuditStatus = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_auditStatus, "field 'tvRepaymentDetailAuditStatus'", TextView.class);
        target.tvRepaymentDetailAuditApprovalDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_auditApprovalDate, "field 'tvRepaymentDetailAuditApprovalDate'", TextView.class);
        target.tvRepaymentDetailAuditUser = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_auditUser, "field 'tvRepaymentDetailAuditUser'", TextView.class);
        target.tvRepaymentDetailAuditRejectReason = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_auditRejectReason, "field 'tvRepaymentDetailAuditRejectReason'", TextView.class);
        target.tvRepaymentDetailApplyNo = Utils.findRequiredViewAsType(source, R.id.tv_repaymentDetail_applyNo, "field 'tvRepaymentDetailApplyNo'", TextView.class);
    }

    @Override
    public void unbind() {
        RepaymentDetailActivity target = this.target;
        // Copying the target and nulling the field first makes a second unbind throw instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields are cleared here, since this binding attached no listeners that would
        // need removing.
        target.tvRepaymentDetailCaseNo = null;
        target.tvRepaymentDetailCustomerName = null;
        target.tvRepaymentDetailPhoneNumber = null;
        target.tvRepaymentDetailDispatchDate = null;
        target.tvRepaymentDetailPaymentType = null;
        target.tvRepaymentDetailMonthlyDate = null;
        target.tvRepaymentDetailPaymentAmount = null;
        target.tvRepaymentDetailPaymentDate = null;
        target.tvRepaymentDetailPaymentSubmitDate = null;
        target.tvRepaymentDetailAuditStatus = null;
        target.tvRepaymentDetailAuditApprovalDate = null;
        target.tvRepaymentDetailAuditUser = null;
        target.tvRepaymentDetailAuditRejectReason = null;
        target.tvRepaymentDetailApplyNo = null;
    }
}
