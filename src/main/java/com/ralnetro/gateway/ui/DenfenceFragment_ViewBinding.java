/*
 * Connects the view fields of a DenfenceFragment to the views of its inflated layout, and later
 * releases them under the butterknife Unbinder contract. The constructor fills every field at once
 * from the given root view; unbind clears them again and may run only once per binding.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class DenfenceFragment_ViewBinding implements Unbinder {
  private DenfenceFragment target;

  /**
   * Each lookup searches source by id and casts the view to the given class. The quoted text names
   * the field in the exception butterknife raises when a required view is missing.
   */
  @UiThread
  public DenfenceFragment_ViewBinding(DenfenceFragment target, View source) {
    this.target = target;

    target.tvDistort = Utils.findRequiredViewAsType(source, R.id.tv_distort, "field 'tvDistort'", TextView.class);
    target.tvWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_withdraw, "field 'tvWithdraw'", TextView.class);
    target.tvPeriod = Utils.findRequiredViewAsType(source, R.id.tv_period, "field 'tvPeriod'", TextView.class);
    target.leftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'leftIcon'", ImageView.class);
    // The title field is bound to the view whose id is text, not to an id named after the field.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.llPeriodList = Utils.findRequiredViewAsType(source, R.id.ll_period_list, "field 'llPeriodList'", LinearLayout.class);
    target.llAddDefenceTime = Utils.findRequiredViewAsType(source, R.id.ll_add_defence_time, "field 'llAddDefenceTime'", LinearLayout.class);
    target.listviewAddTime = Utils.findRequiredViewAsType(source, R.id.listview_add_time, "field 'listviewAddTime'", ListView.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DenfenceFragment target = this.target;
    // A second unbind on the same binding ends here, because the target reference is dropped below
    // before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the fragment outlive this layout without keeping its views.
    target.tvDistort = null;
    target.tvWithdraw = null;
    target.tvPeriod = null;
    target.leftIcon = null;
    target.mTitle = null;
    target.mRightText = null;
    target.llPeriodList = null;
    target.llAddDefenceTime = null;
    target.listviewAddTime = null;
    target.tvTips = null;
  }
}
