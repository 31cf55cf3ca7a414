/*
 * Binds WebAuditActivity's wb_webview field to the R.id.webview view and clears it in unbind.
 */
package com.altetro.visit.web;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.altetro.visit.R;
import com.altetro.visit.utils.X5WebView;

public class WebAuditActivity_ViewBinding implements Unbinder {
  private WebAuditActivity target;

  public WebAuditActivity_ViewBinding(WebAuditActivity target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  public WebAuditActivity_ViewBinding(WebAuditActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the field name in its message if the view is missing or is
    // not an X5WebView.
    target.wb_webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'wb_webview'", X5WebView.class);
  }

  @Override
  public void unbind() {
    WebAuditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so a second unbind hits the check above and throws.
    this.target = null;

    target.wb_webview = null;
  }
}
