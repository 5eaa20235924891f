/*
 * Attaches FeedBackFragment's seven widget fields to views in source, and clears them again. The
 * constructor finds each view by id, checks its type and assigns it, throwing
 * IllegalStateException that names the field if one is missing. unbind nulls the same fields and
 * the stored fragment. A second call to unbind throws, because that reference is already null.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class FeedBackFragment_ViewBinding implements Unbinder {
  private FeedBackFragment target;

  @UiThread
  public FeedBackFragment_ViewBinding(FeedBackFragment target, View source) {
    this.target = target;

    target.tvAlarm = Utils.findRequiredViewAsType(source, R.id.tv_alarm, "field 'tvAlarm'", TextView.class);
    target.tvAlarmFault = Utils.findRequiredViewAsType(source, R.id.tv_alarm_fault, "field 'tvAlarmFault'", TextView.class);
    target.edFeedbackContent = Utils.findRequiredViewAsType(source, R.id.ed_feedback_content, "field 'edFeedbackContent'", EditText.class);
    target.edHandlerName = Utils.findRequiredViewAsType(source, R.id.ed_handler_name, "field 'edHandlerName'", EditText.class);
    // leftIcon, mTitle and rightText use the ids left_icon, text and right_text. The fragment's
    // onClick switches on left_icon and right_text, so those ids must stay unchanged.
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'leftIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.rightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'rightText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlarm = null;
    target.tvAlarmFault = null;
    target.edFeedbackContent = null;
    target.edHandlerName = null;
    target.leftIcon = null;
    target.mTitle = null;
    target.rightText = null;
  }
}
