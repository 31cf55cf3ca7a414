/*
 * Connects VisitListFragment's three view fields to views looked up by id inside a root view, and
 * clears them again later. The constructor casts each view to its field's type, and unbind nulls
 * the fields and the stored target.
 */
package com.altetro.visit.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altetro.visit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class VisitListFragment_ViewBinding implements Unbinder {
  private VisitListFragment target;

  public VisitListFragment_ViewBinding(VisitListFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source view or the view has another type.
    target.llVisitEmpty = Utils.findRequiredViewAsType(source, R.id.ll_visit_manage_empty, "field 'llVisitEmpty'", LinearLayout.class);
    target.rvVisitList = Utils.findRequiredViewAsType(source, R.id.rv_visit_manage, "field 'rvVisitList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    VisitListFragment target = this.target;
    // Because target is nulled below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llVisitEmpty = null;
    target.rvVisitList = null;
    target.refreshLayout = null;
  }
}
