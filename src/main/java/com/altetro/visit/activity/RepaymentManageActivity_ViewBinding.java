/*
 * Binds RepaymentManageActivity's view fields to views found by id under a root view, and routes
 * clicks on two of those views to the activity's onViewClicked; unbind later reverses all of it.
 * Binding must happen after the layout is inflated, because every lookup is required and throws if
 * its id is absent. unbind may run only once per binding.
 */
package com.altetro.visit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.altetro.visit.R;
import com.altetro.visit.view.ClearEditText;
import com.altetro.visit.view.SafeTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RepaymentManageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private RepaymentManageActivity target;

  /**
   * Kept only so unbind can detach the click listener from the image_left view.
   */
  private View imageLeftView;

  private View tvRightTxtView;

  public RepaymentManageActivity_ViewBinding(RepaymentManageActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public RepaymentManageActivity_ViewBinding(final RepaymentManageActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched as a plain View first because the same object is both stored in the
    // field and given the click listener.
    view = Utils.findRequiredView(source, R.id.image_left, "field 'imageLeft' and method 'onViewClicked'");
    target.imageLeft = Utils.castView(view, R.id.image_left, "field 'imageLeft'", ImageView.class);
    imageLeftView = view;
    // Debounced listener, so repeated taps delivered before the previous one has been handled are
    // ignored rather than each calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutTop = Utils.findRequiredViewAsType(source, R.id.layout_top, "field 'layoutTop'", RelativeLayout.class);
    target.cedRepaymentmangeSearch = Utils.findRequiredViewAsType(source, R.id.ced_repaymentmange_search, "field 'cedRepaymentmangeSearch'", ClearEditText.class);
    target.rvRepaymentmange = Utils.findRequiredViewAsType(source, R.id.rv_repaymentmange, "field 'rvRepaymentmange'", RecyclerView.class);
    target.llRepaymentmangeEmpty = Utils.findRequiredViewAsType(source, R.id.ll_repaymentmange_empty, "field 'llRepaymentmangeEmpty'", LinearLayout.class);
    target.smartRepaymentmange = Utils.findRequiredViewAsType(source, R.id.smart_repaymentmange, "field 'smartRepaymentmange'", SmartRefreshLayout.class);
    target.navRepaymentmange = Utils.findRequiredViewAsType(source, R.id.nav_repaymentmange, "field 'navRepaymentmange'", NavigationView.class);
    target.drRepaymentmange = Utils.findRequiredViewAsType(source, R.id.dr_repaymentmange, "field 'drRepaymentmange'", DrawerLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", SafeTextView.class);
    target.tvJump = Utils.findRequiredViewAsType(source, R.id.tvJump, "field 'tvJump'", TextView.class);
    // Second clickable view. It shares onViewClicked with image_left, so that method must tell the
    // two apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.tvRightTxt, "field 'tvRightTxt' and method 'onViewClicked'");
    target.tvRightTxt = Utils.castView(view, R.id.tvRightTxt, "field 'tvRightTxt'", TextView.class);
    tvRightTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivRepaymentmangeEmpty = Utils.findRequiredViewAsType(source, R.id.iv_repaymentmange_empty, "field 'ivRepaymentmangeEmpty'", ImageView.class);
    target.tvRepaymentmangeEmpty = Utils.findRequiredViewAsType(source, R.id.tv_repaymentmange_empty, "field 'tvRepaymentmangeEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    RepaymentManageActivity target = this.target;
    // Clearing the target first makes any later call fail here instead of touching stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageLeft = null;
    target.layoutTop = null;
    target.cedRepaymentmangeSearch = null;
    target.rvRepaymentmange = null;
    target.llRepaymentmangeEmpty = null;
    target.smartRepaymentmange = null;
    target.navRepaymentmange = null;
    target.drRepaymentmange = null;
    target.tvTitle = null;
    target.tvJump = null;
    target.tvRightTxt = null;
    target.ivRepaymentmangeEmpty = null;
    target.tvRepaymentmangeEmpty = null;

    // Listeners are removed from the kept views so the anonymous click handlers no longer hold a
    // reference to the activity.
    imageLeftView.setOnClickListener(null);
    imageLeftView = null;
    tvRightTxtView.setOnClickListener(null);
    tvRightTxtView = null;
  }
}
