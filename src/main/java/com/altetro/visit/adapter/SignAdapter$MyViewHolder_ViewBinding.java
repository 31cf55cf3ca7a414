/*
 * Fills the sign-in row holder's view fields from the row view and clears them again on unbind.
 * The constructor finds seven views by id in the source view. unbind nulls each field and drops
 * the holder, so a second call throws.
 */
package com.altetro.visit.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altetro.visit.R;

public class SignAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, and that null marks the binding as already used.
   */
  private SignAdapter.MyViewHolder target;

  public SignAdapter$MyViewHolder_ViewBinding(SignAdapter.MyViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType throw, naming the quoted
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvSignInfo = Utils.findRequiredViewAsType(source, R.id.tv_sign_info, "field 'tvSignInfo'", TextView.class);
    target.ivGoHere = Utils.findRequiredViewAsType(source, R.id.iv_go_here, "field 'ivGoHere'", ImageView.class);
    target.tvGoHere = Utils.findRequiredViewAsType(source, R.id.tv_go_here, "field 'tvGoHere'", TextView.class);
    // Both buttons are looked up as Button so that the adapter can read and set their text.
    target.btnSignMain = Utils.findRequiredViewAsType(source, R.id.btn_sign_main, "field 'btnSignMain'", Button.class);
    target.btnSignVice = Utils.findRequiredViewAsType(source, R.id.btn_sign_vice, "field 'btnSignVice'", Button.class);
    target.tvSignSuccessShow = Utils.findRequiredViewAsType(source, R.id.tv_sign_success_show, "field 'tvSignSuccessShow'", TextView.class);
  }

  @Override
  public void unbind() {
    SignAdapter.MyViewHolder target = this.target;
    // Guards against unbinding twice, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSignInfo = null;
    target.ivGoHere = null;
    target.tvGoHere = null;
    target.btnSignMain = null;
    target.btnSignVice = null;
    target.tvSignSuccessShow = null;
  }
}
