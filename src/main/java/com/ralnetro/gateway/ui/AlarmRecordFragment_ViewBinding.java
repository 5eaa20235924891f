/*
 * ButterKnife binding for AlarmRecordFragment. The constructor looks up each @BindView id in the
 * given root view and assigns it to the matching fragment field. unbind sets those fields back to
 * null. findRequiredViewAsType fails when a view is absent or of the wrong type, and its message
 * names the field.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class AlarmRecordFragment_ViewBinding implements Unbinder {
  private AlarmRecordFragment target;

  /**
   * Must run after the layout is inflated, since every lookup searches source for a required id.
   */
  @UiThread
  public AlarmRecordFragment_ViewBinding(AlarmRecordFragment target, View source) {
    this.target = target;

    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
    target.tvNotRecord = Utils.findRequiredViewAsType(source, R.id.tv_not_record, "field 'tvNotRecord'", TextView.class);
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmRecordFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listview = null;
    target.rlEmpty = null;
    target.tvNotRecord = null;
    target.mLeftIcon = null;
    target.mTitle = null;
    target.rlContent = null;
  }
}
