/*
 * Connects each view field of the repayment row holder to its view in the row layout, and later
 * clears those references. The constructor looks up ten views by id inside the row's source view
 * and stores them in the holder. unbind nulls every field and drops the holder, so one binding can
 * be unbound only once.
 */
package com.altetro.visit.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.noober.background.view.BLLinearLayout;
import com.altetro.visit.R;

public class RepaymentManageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets this to null, and that null is how a second unbind
   * call is detected.
   */
  private RepaymentManageAdapter.MyViewHolder target;

  public RepaymentManageAdapter$MyViewHolder_ViewBinding(RepaymentManageAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches only within source, and Butter Knife's findRequiredViewAsType throws
    // when the id is missing or the view has another type; the quoted field name goes into that
    // error message.
    target.tvRepaymentItemName = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_name, "field 'tvRepaymentItemName'", TextView.class);
    target.tvRepaymentItemState = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_state, "field 'tvRepaymentItemState'", TextView.class);
    target.tvRepaymentItemApplyNo = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_applyNo, "field 'tvRepaymentItemApplyNo'", TextView.class);
    // The status container is looked up as a BLLinearLayout rather than a TextView, because the
    // adapter sets its background drawable.
    target.blLlRepaymentItemState = Utils.findRequiredViewAsType(source, R.id.bl_ll_repaymentItem_state, "field 'blLlRepaymentItemState'", BLLinearLayout.class);
    target.tvRepaymentItemCaseNo = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_caseNo, "field 'tvRepaymentItemCaseNo'", TextView.class);
    target.tvRepaymentItemDispatchDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_dispatchDate, "field 'tvRepaymentItemDispatchDate'", TextView.class);
    target.tvRepaymentItemPaymentType = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_paymentType, "field 'tvRepaymentItemPaymentType'", TextView.class);
    target.tvRepaymentItemPaymentAmount = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_paymentAmount, "field 'tvRepaymentItemPaymentAmount'", TextView.class);
    target.tvRepaymentItemPaymentDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_paymentDate, "field 'tvRepaymentItemPaymentDate'", TextView.class);
    target.tvRepaymentItemPaymentSubmitDate = Utils.findRequiredViewAsType(source, R.id.tv_repaymentItem_paymentSubmitDate, "field 'tvRepaymentItemPaymentSubmitDate'", TextView.class);
  }

  @Override
  public void unbind() {
    RepaymentManageAdapter.MyViewHolder target = this.target;
    // A repeated call fails loudly here rather than doing nothing, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the holder outlive the views without keeping them reachable through
    // these references.
    target.tvRepaymentItemName = null;
    target.tvRepaymentItemState = null;
    target.tvRepaymentItemApplyNo = null;
    target.blLlRepaymentItemState = null;
    target.tvRepaymentItemCaseNo = null;
    target.tvRepaymentItemDispatchDate = null;
    target.tvRepaymentItemPaymentType = null;
    target.tvRepaymentItemPaymentAmount = null;
    target.tvRepaymentItemPaymentDate = null;
    target.tvRepaymentItemPaymentSubmitDate = null;
  }
}
