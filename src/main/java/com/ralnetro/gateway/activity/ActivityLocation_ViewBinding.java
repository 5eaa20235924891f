/*
 * Fills ActivityLocation's seven view fields by looking up each id under a root view, and nulls
 * them again on unbind. The one-argument constructor uses the window's decor view as root, so it
 * finds the views only after setContentView has run.
 */
package com.ralnetro.gateway.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class ActivityLocation_ViewBinding implements Unbinder {
  private ActivityLocation target;

  @UiThread
  public ActivityLocation_ViewBinding(ActivityLocation target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityLocation_ViewBinding(ActivityLocation target, View source) {
    this.target = target;

    // Each lookup throws at once, with the field name in the message, when the id is missing from
    // source or the view has another type, instead of leaving the field null.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.firstGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'firstGroup'", RadioGroup.class);
    target.secondGroup = Utils.findRequiredViewAsType(source, R.id.group1, "field 'secondGroup'", RadioGroup.class);
    target.otherGroup = Utils.findRequiredViewAsType(source, R.id.group2, "field 'otherGroup'", RadioGroup.class);
    target.mOther = Utils.findRequiredViewAsType(source, R.id.qt, "field 'mOther'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityLocation target = this.target;
    // A second unbind throws, since target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.mRightText = null;
    target.firstGroup = null;
    target.secondGroup = null;
    target.otherGroup = null;
    target.mOther = null;
  }
}
