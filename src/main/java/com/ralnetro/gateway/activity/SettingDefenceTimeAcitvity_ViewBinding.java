/*
 * Looks up fifteen views by resource id in a source view and stores each in a field of the target
 * activity, then sets those same fields back to null on unbind. The one-argument constructor
 * searches the activity's window decor view, so it has to run after the activity's content view is
 * in place or the lookups fail. unbind can succeed only once per binding, because it clears target
 * before nulling the fields and a second call then finds it null.
 */
package com.ralnetro.gateway.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class SettingDefenceTimeAcitvity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private SettingDefenceTimeAcitvity target;

  @UiThread
  public SettingDefenceTimeAcitvity_ViewBinding(SettingDefenceTimeAcitvity target) {
    // Delegates to the two-argument constructor with the decor view as the root, so any view in
    // the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDefenceTimeAcitvity_ViewBinding(SettingDefenceTimeAcitvity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or the
    // view is not of the given class, so a layout change shows up at bind time rather than later.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'ivBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.llEveryDay = Utils.findRequiredViewAsType(source, R.id.ll_every_day_selector, "field 'llEveryDay'", LinearLayout.class);
    target.ivWorkSel = Utils.findRequiredViewAsType(source, R.id.iv_work_sel, "field 'ivWorkSel'", ImageView.class);
    target.ivWeekSel = Utils.findRequiredViewAsType(source, R.id.iv_week_sel, "field 'ivWeekSel'", ImageView.class);
    target.ivEverySel = Utils.findRequiredViewAsType(source, R.id.iv_every_sel, "field 'ivEverySel'", ImageView.class);
    target.llWorkSel = Utils.findRequiredViewAsType(source, R.id.ll_work_selecotr, "field 'llWorkSel'", LinearLayout.class);
    target.llWeekSel = Utils.findRequiredViewAsType(source, R.id.ll_week_selector, "field 'llWeekSel'", LinearLayout.class);
    target.llStartTime = Utils.findRequiredViewAsType(source, R.id.ll_start_time, "field 'llStartTime'", LinearLayout.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
    target.tvNoSetStart = Utils.findRequiredViewAsType(source, R.id.tv_no_set_start, "field 'tvNoSetStart'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
    target.tvNoEndTime = Utils.findRequiredViewAsType(source, R.id.tv_no_end_time, "field 'tvNoEndTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDefenceTimeAcitvity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mTitle = null;
    target.llEveryDay = null;
    target.ivWorkSel = null;
    target.ivWeekSel = null;
    target.ivEverySel = null;
    target.llWorkSel = null;
    target.llWeekSel = null;
    target.llStartTime = null;
    target.llEndTime = null;
    target.mRightText = null;
    target.tvNoSetStart = null;
    target.tvStartTime = null;
    target.tvNoEndTime = null;
    target.tvEndTime = null;
  }
}
