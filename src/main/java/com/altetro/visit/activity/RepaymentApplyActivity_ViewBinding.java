/*
 * Binds the repayment-apply screen's views to fields of RepaymentApplyActivity and routes clicks
 * on four of them to its onViewClicked method. The constructor looks up each view by id in a
 * source view tree, stores it on the activity, and keeps the four clickable views in its own
 * fields. unbind later clears the activity's fields and removes those listeners. Create one
 * binding per activity instance and call unbind at most once, because a second call throws.
 */
package com.altetro.visit.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.altetro.visit.R;

public class RepaymentApplyActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null here means the bindings have already been
     * cleared.
     */
    private RepaymentApplyActivity target;

    /**
     * These are separate references to the clickable views, because unbind nulls the activity's
     * fields before it detaches their listeners.
     */
    private View view7f0800f9;
    private View view7f0800f8;
    private View view7f080094;
    private View view7f0800f6;

    public RepaymentApplyActivity_ViewBinding(RepaymentApplyActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public RepaymentApplyActivity_ViewBinding(final RepaymentApplyActivity target, View source) {
        this.target = target;

        View view;
        target.edRepaymentApplyPaymentAmount = Utils.findRequiredViewAsType(source, R.id.ed_repaymentApply_paymentAmount, "field 'edRepaymentApplyPaymentAmount'", EditText.class);
        // The description names both the field and the handler, so a missing view fails with a
        // message that says which binding broke.
        view = Utils.findRequiredView(source, R.id.ed_repaymentApply_paymentType, "field 'edRepaymentApplyPaymentType' and method 'onViewClicked'");
        target.edRepaymentApplyPaymentType = Utils.castView(view, R.id.ed_repaymentApply_paymentType, "field 'edRepaymentApplyPaymentType'", EditText.class);
        view7f0800f9 = view;
        // ButterKnife's debouncing listener ignores a repeat click that arrives before its posted
        // re-enable runs, so a quick double tap fires the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four clickable views call the same handler, which receives the clicked view
                // and must tell them apart by it.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ed_repaymentApply_monthlyDate, "field 'edRepaymentApplyMonthlyDate' and method 'onViewClicked'");
        target.edRepaymentApplyMonthlyDate = Utils.castView(view, R.id.ed_repaymentApply_monthlyDate, "field 'edRepaymentApplyMonthlyDate'", EditText.class);
        view7f0800f6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ed_repaymentApply_paymentDate, "field 'edRepaymentApplyPaymentDate' and method 'onViewClicked'");
        target.edRepaymentApplyPaymentDate = Utils.castView(view, R.id.ed_repaymentApply_paymentDate, "field 'edRepaymentApplyPaymentDate'", EditText.class);
        view7f0800f8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // This view and the other plain views are bound without listeners, so they need no
        // separate reference for unbind.
        target.llRepaymentApplyTop = Utils.findRequiredViewAsType(source, R.id.ll_repaymentApply_top, "field 'llRepaymentApplyTop'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.btn_repaymentApply_submit, "field 'btnRepaymentApplySubmit' and method 'onViewClicked'");
        target.btnRepaymentApplySubmit = Utils.castView(view, R.id.btn_repaymentApply_submit, "field 'btnRepaymentApplySubmit'", Button.class);
        view7f080094 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rvRepaymentApplyPic = Utils.findRequiredViewAsType(source, R.id.rv_repaymentApply_pic, "field 'rvRepaymentApplyPic'", RecyclerView.class);
        target.llRepaymentApplyMonthlyDate = Utils.findRequiredViewAsType(source, R.id.ll_repaymentApply_monthlyDate, "field 'llRepaymentApplyMonthlyDate'", LinearLayout.class);
        target.rvRepaymentApplyMonthlyDate = Utils.findRequiredViewAsType(source, R.id.rv_repaymentApply_monthlyDate, "field 'rvRepaymentApplyMonthlyDate'", RecyclerView.class);
        // Bound as a plain View with no cast, so any view type at this id is accepted.
        target.vRepaymentApplyMonthlyDate = Utils.findRequiredView(source, R.id.v_repaymentApply_monthlyDate, "field 'vRepaymentApplyMonthlyDate'");
    }

    @Override
    public void unbind() {
        RepaymentApplyActivity target = this.target;
        // The target is read into a local and the field is cleared before any other work, so a
        // repeated call fails fast instead of nulling twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing these fields lets the activity drop its references to the view tree.
        target.edRepaymentApplyPaymentAmount = null;
        target.edRepaymentApplyPaymentType = null;
        target.edRepaymentApplyMonthlyDate = null;
        target.edRepaymentApplyPaymentDate = null;
        target.llRepaymentApplyTop = null;
        target.btnRepaymentApplySubmit = null;
        target.rvRepaymentApplyPic = null;
        target.llRepaymentApplyMonthlyDate = null;
        target.rvRepaymentApplyMonthlyDate = null;
        target.vRepaymentApplyMonthlyDate = null;

        // Removing each listener matters because each anonymous listener captures the activity,
        // which would otherwise stay reachable through the views.
        view7f0800f9.setOnClickListener(null);
        view7f0800f9 = null;
        view7f0800f6.setOnClickListener(null);
        view7f0800f6 = null;
        view7f0800f8.setOnClickListener(null);
        view7f0800f8 = null;
        view7f080094.setOnClickListener(null);
        view7f080094 = null;
    }
}
