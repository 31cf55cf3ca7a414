/*
 * Shows a read-only detail page for one repayment record passed in the intent extra
 * "RepaymentManageItem". onCreate binds the annotated TextView fields with ButterKnife after the
 * superclass setup. setContentView sets the layout, colours the status bar and fills the views
 * through initViews, which needs those fields already bound. Each text field shows the record's
 * value, or "--" when Judge.p rejects that value, and the audit status also picks a text colour
 * and one extra field to fill.
 */
package com.altetro.visit.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RepaymentManageBean;
import com.altetro.visit.utils.Judge;

import java.text.DecimalFormat;

public class RepaymentDetailActivity extends BaseActivity {
    /**
     * Record deserialized from the intent; every view update depends on the Judge.p check made on
     * it at the start of the fill.
     */
    private RepaymentManageBean.DataBean repaymentManageItem;
    @BindView(R.id.tv_repaymentDetail_caseNo)
    TextView tvRepaymentDetailCaseNo;
    @BindView(R.id.tv_repaymentDetail_customerName)
    TextView tvRepaymentDetailCustomerName;
    @BindView(R.id.tv_repaymentDetail_phoneNumber)
    TextView tvRepaymentDetailPhoneNumber;
    @BindView(R.id.tv_repaymentDetail_dispatchDate)
    TextView tvRepaymentDetailDispatchDate;
    @BindView(R.id.tv_repaymentDetail_paymentType)
    TextView tvRepaymentDetailPaymentType;
    @BindView(R.id.tv_repaymentDetail_paymentAmount)
    TextView tvRepaymentDetailPaymentAmount;
    @BindView(R.id.tv_repaymentDetail_paymentDate)
    TextView tvRepaymentDetailPaymentDate;
    @BindView(R.id.tv_repaymentDetail_paymentSubmitDate)
    TextView tvRepaymentDetailPaymentSubmitDate;
    @BindView(R.id.tv_repaymentDetail_auditStatus)
    TextView tvRepaymentDetailAuditStatus;
    @BindView(R.id.tv_repaymentDetail_auditApprovalDate)
    TextView tvRepaymentDetailAuditApprovalDate;
    @BindView(R.id.tv_repaymentDetail_auditUser)
    TextView tvRepaymentDetailAuditUser;
    @BindView(R.id.tv_repaymentDetail_auditRejectReason)
    TextView tvRepaymentDetailAuditRejectReason;
    @BindView(R.id.tv_repaymentDetail_applyNo)
    TextView tvRepaymentDetailApplyNo;
    @BindView(R.id.tv_repaymentDetail_monthlyDate)
    TextView tvRepaymentDetailMonthlyDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void setContentView() {
        setView(R.layout.activity_repaymentdeatil);
        // The status bar is coloured before initViews fills the fields.
        setBkgTopColor();
        initViews();

    }

    public void setBkgTopColor() {//状态栏颜色设置
        // setStatusBarColor exists only from API 21, and the window needs
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS before the colour takes effect. On older devices the
        // status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only delegates to the superclass, so no record state is saved here and the record is
        // read again from the intent.
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        setTitle("回款明细");

        // Cast from the Serializable extra; the result is null if the extra is absent.
        repaymentManageItem = (RepaymentManageBean.DataBean) getIntent().getSerializableExtra("RepaymentManageItem");

        if (Judge.p(repaymentManageItem)) {
            tvRepaymentDetailCaseNo.setText(Judge.p(repaymentManageItem.getCaseNo()) ? repaymentManageItem.getCaseNo() : "--");
            tvRepaymentDetailApplyNo.setText(Judge.p(repaymentManageItem.getApplyNo()) ? repaymentManageItem.getApplyNo() : "--");
            tvRepaymentDetailCustomerName.setText(Judge.p(repaymentManageItem.getCustomerName()) ? repaymentManageItem.getCustomerName() : "--");
            tvRepaymentDetailPhoneNumber.setText(Judge.p(repaymentManageItem.getPhoneNumber()) ? repaymentManageItem.getPhoneNumber() : "--");
            // substring(0,10) keeps the first ten characters and needs the value to be at least
            // that long, otherwise it throws StringIndexOutOfBoundsException. The same rule
            // applies to the other date fields below.
            tvRepaymentDetailDispatchDate.setText(Judge.p(repaymentManageItem.getDispatchDate()) ? repaymentManageItem.getDispatchDate().substring(0,10) : "--");
            tvRepaymentDetailPaymentType.setText(Judge.p(repaymentManageItem.getPaymentType()) ? repaymentManageItem.getPaymentType() : "--");
            // The monthly date is filled only for this payment type; for any other type the view
            // keeps whatever text the layout gives it.
            if ("月供".equals(repaymentManageItem.getPaymentType())) {
                tvRepaymentDetailMonthlyDate.setText(Judge.p(repaymentManageItem.getMonthlyDate()) ? repaymentManageItem.getMonthlyDate() : "--");
            }
            // The "0.00" pattern always shows two decimals, so 1234.5 becomes "1234.50元" and 0.5
            // becomes "0.50元".
            DecimalFormat df = new DecimalFormat("0.00");
            // DecimalFormat rounds half-even by default, so 0.125 is shown as "0.12元" rather than
            // "0.13元".
            tvRepaymentDetailPaymentAmount.setText(df.format(repaymentManageItem.getPaymentAmount()) + "元");
            tvRepaymentDetailPaymentDate.setText(Judge.p(repaymentManageItem.getPaymentDate()) ? repaymentManageItem.getPaymentDate().substring(0,10) : "--");
            tvRepaymentDetailPaymentSubmitDate.setText(Judge.p(repaymentManageItem.getPaymentSubmitDate()) ? repaymentManageItem.getPaymentSubmitDate().substring(0,10) : "--");
            tvRepaymentDetailAuditStatus.setText(Judge.p(repaymentManageItem.getAuditStatus()) ? repaymentManageItem.getAuditStatus() : "--");
            // Each known status sets its own colour and fills only its related field (approval
            // date, reject reason or audit user). Any other status keeps the default text colour
            // and leaves all three fields untouched.
            if ("已通过".equals(repaymentManageItem.getAuditStatus())) {
                // The eight hex digits are ARGB, and FF at the front makes the colour fully
                // opaque.
                tvRepaymentDetailAuditStatus.setTextColor(Color.parseColor("#FF00AD5C"));
                tvRepaymentDetailAuditApprovalDate.setText(Judge.p(repaymentManageItem.getAuditApprovalDate()) ? repaymentManageItem.getAuditApprovalDate().substring(0, 10) : "--");
            } else if ("已拒绝".equals(repaymentManageItem.getAuditStatus())) {
                tvRepaymentDetailAuditStatus.setTextColor(Color.parseColor("#FFFF5454"));
                tvRepaymentDetailAuditRejectReason.setText(Judge.p(repaymentManageItem.getAuditRejectReason()) ? repaymentManageItem.getAuditRejectReason() : "--");
            } else if ("待审核".equals(repaymentManageItem.getAuditStatus())) {
                tvRepaymentDetailAuditStatus.setTextColor(Color.parseColor("#FF3564FF"));
                tvRepaymentDetailAuditUser.setText(Judge.p(repaymentManageItem.getAuditUser()) ? repaymentManageItem.getAuditUser() : "--");
            }
        }
    }
}
