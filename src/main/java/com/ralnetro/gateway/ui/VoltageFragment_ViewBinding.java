/*
 * Connects `VoltageFragment`'s view fields to views in its inflated layout, and clears them again.
 * The constructor looks up each id in `source` and casts it to the field's type; ButterKnife's
 * `findRequiredViewAsType` throws if a view is missing or has another type. `unbind` nulls every
 * field it set and may be called only once.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.tools.LineChartView;
import com.ralnetro.gateway.tools.MyListView;

public class VoltageFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until `unbind`; null marks that the bindings are cleared.
   */
  private VoltageFragment target;

  @UiThread
  public VoltageFragment_ViewBinding(VoltageFragment target, View source) {
    this.target = target;

    // `mBack` and `mTitle` come from the shared title-bar ids `left_icon` and `text`.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.linechart = Utils.findRequiredViewAsType(source, R.id.linechart, "field 'linechart'", LineChartView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", MyListView.class);
    target.btnWeek = Utils.findRequiredViewAsType(source, R.id.btn_week, "field 'btnWeek'", Button.class);
    target.btnHalfMonth = Utils.findRequiredViewAsType(source, R.id.btn_half_month, "field 'btnHalfMonth'", Button.class);
    target.btnMonth = Utils.findRequiredViewAsType(source, R.id.btn_month, "field 'btnMonth'", Button.class);
    target.tvAverage = Utils.findRequiredViewAsType(source, R.id.tv_average, "field 'tvAverage'", TextView.class);
    target.mTvConfig = Utils.findRequiredViewAsType(source, R.id.tv_config, "field 'mTvConfig'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoltageFragment target = this.target;
    // A second `unbind` fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so this binding no longer keeps the fragment alive.
    this.target = null;

    target.mBack = null;
    target.mTitle = null;
    target.linechart = null;
    target.listview = null;
    target.btnWeek = null;
    target.btnHalfMonth = null;
    target.btnMonth = null;
    target.tvAverage = null;
    target.mTvConfig = null;
  }
}
