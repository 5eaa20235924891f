/*
 * Binds the six annotated view fields of ViewReSultFragment to views found by ID in a layout, and
 * clears them again. The constructor looks up each ID and casts the result with
 * Utils.findRequiredViewAsType; unbind nulls every field and then the target reference, which
 * makes a second unbind throw IllegalStateException.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class ViewReSultFragment_ViewBinding implements Unbinder {
  private ViewReSultFragment target;

  @UiThread
  public ViewReSultFragment_ViewBinding(ViewReSultFragment target, View source) {
    this.target = target;

    // A view that is missing or of the wrong type makes the lookup throw, with a message that
    // names the field.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'ivBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.tvHandlerName = Utils.findRequiredViewAsType(source, R.id.tv_handler_name, "field 'tvHandlerName'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.tvHandlerState = Utils.findRequiredViewAsType(source, R.id.tv_handler_state, "field 'tvHandlerState'", TextView.class);
    target.ivStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewReSultFragment target = this.target;
    // target becomes null after the first unbind, so this check allows exactly one unbind per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mTitle = null;
    target.tvHandlerName = null;
    target.llName = null;
    target.tvHandlerState = null;
    target.ivStatus = null;
  }
}
