/*
 * Binds the views of `SettingDefenceTimeFragment`: `ButterKnife.bind` finds this class by the
 * `_ViewBinding` name suffix. The constructor looks up each bound id in the given root view and
 * assigns the matching fragment field. `unbind` clears those fields and its own reference to the
 * fragment. Each `unbind` needs a prior construction, and a second `unbind` fails.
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

public class SettingDefenceTimeFragment_ViewBinding implements Unbinder {
  private SettingDefenceTimeFragment target;

  @UiThread
  public SettingDefenceTimeFragment_ViewBinding(SettingDefenceTimeFragment target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if an id is absent or of the wrong view type. The quoted
    // text names the field in that error.
    target.llEveryDay = Utils.findRequiredViewAsType(source, R.id.ll_every_day_selector, "field 'llEveryDay'", LinearLayout.class);
    target.llWorkSel = Utils.findRequiredViewAsType(source, R.id.ll_work_selecotr, "field 'llWorkSel'", LinearLayout.class);
    target.llWeekSel = Utils.findRequiredViewAsType(source, R.id.ll_week_selector, "field 'llWeekSel'", LinearLayout.class);
    target.llStartTime = Utils.findRequiredViewAsType(source, R.id.ll_start_time, "field 'llStartTime'", LinearLayout.class);
    target.llEndTime = Utils.findRequiredViewAsType(source, R.id.ll_end_time, "field 'llEndTime'", LinearLayout.class);
    target.ivWorkSel = Utils.findRequiredViewAsType(source, R.id.iv_work_sel, "field 'ivWorkSel'", ImageView.class);
    target.ivWeekSel = Utils.findRequiredViewAsType(source, R.id.iv_week_sel, "field 'ivWeekSel'", ImageView.class);
    target.ivEverySel = Utils.findRequiredViewAsType(source, R.id.iv_every_sel, "field 'ivEverySel'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'ivBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDefenceTimeFragment target = this.target;
    // `target` is cleared right after this check, so a second `unbind` reaches this throw instead
    // of touching a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the destroyed view hierarchy.
    target.llEveryDay = null;
    target.llWorkSel = null;
    target.llWeekSel = null;
    target.llStartTime = null;
    target.llEndTime = null;
    target.ivWorkSel = null;
    target.ivWeekSel = null;
    target.ivEverySel = null;
    target.ivBack = null;
    target.mTitle = null;
  }
}
