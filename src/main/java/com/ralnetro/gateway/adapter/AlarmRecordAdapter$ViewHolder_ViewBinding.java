/*
 * Fills the five TextView fields of AlarmRecordAdapter.ViewHolder from a row view by resource id,
 * and nulls them again on unbind; the holder's ButterKnife.bind call is what creates it.
 */
package com.ralnetro.gateway.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class AlarmRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here marks the bindings as released.
   */
  private AlarmRecordAdapter.ViewHolder target;

  @UiThread
  public AlarmRecordAdapter$ViewHolder_ViewBinding(AlarmRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvAlarmTime = Utils.findRequiredViewAsType(source, R.id.tv_alarm_time, "field 'tvAlarmTime'", TextView.class);
    target.tvAlarmName = Utils.findRequiredViewAsType(source, R.id.tv_alarm_name, "field 'tvAlarmName'", TextView.class);
    target.tvAlarmStatus = Utils.findRequiredViewAsType(source, R.id.tv_alarm_status, "field 'tvAlarmStatus'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvHandleStatus = Utils.findRequiredViewAsType(source, R.id.tv_handle_status, "field 'tvHandleStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmRecordAdapter.ViewHolder target = this.target;
    // A second unbind on the same binding reaches this check and throws, since the first call
    // already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlarmTime = null;
    target.tvAlarmName = null;
    target.tvAlarmStatus = null;
    target.tvContent = null;
    target.tvHandleStatus = null;
  }
}
