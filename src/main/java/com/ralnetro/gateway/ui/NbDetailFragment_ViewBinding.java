/*
 * Connects NbDetailFragment's annotated view fields to views in its inflated layout and later
 * releases them. The constructor looks up each id in the source view and stores the typed result
 * in the fragment's field. unbind sets every field to null so the fragment no longer holds the
 * views. It can run once per binding, after the constructor has run.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

/**
 * Returned as the Unbinder from ButterKnife.bind in the fragment, which keeps it until
 * onDestroyView.
 */
public class NbDetailFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only while bound; a null here marks the binding as already released.
   */
  private NbDetailFragment target;

  /**
   * Each lookup throws if the id is missing or the view has another type, and the quoted field
   * name is used in that error message.
   */
  @UiThread
  public NbDetailFragment_ViewBinding(NbDetailFragment target, View source) {
    this.target = target;

    // The ImageView and TextView casts must match the layout; for example, a TextView with the
    // status_img id would fail here rather than later.
    target.statusImg = Utils.findRequiredViewAsType(source, R.id.status_img, "field 'statusImg'", ImageView.class);
    target.tvLastAlarmTime = Utils.findRequiredViewAsType(source, R.id.tv_last_alarm_time, "field 'tvLastAlarmTime'", TextView.class);
    target.llAlarmTime = Utils.findRequiredViewAsType(source, R.id.ll_alarm_time, "field 'llAlarmTime'", LinearLayout.class);
    target.ivEleName = Utils.findRequiredViewAsType(source, R.id.iv_ele_name, "field 'ivEleName'", ImageView.class);
    target.rlStatus = Utils.findRequiredViewAsType(source, R.id.rl_status, "field 'rlStatus'", RelativeLayout.class);
    target.tvDevId = Utils.findRequiredViewAsType(source, R.id.tv_dev_id, "field 'tvDevId'", TextView.class);
    target.llDevId = Utils.findRequiredViewAsType(source, R.id.ll_dev_id, "field 'llDevId'", LinearLayout.class);
    target.tvAddressText = Utils.findRequiredViewAsType(source, R.id.tv_address_text, "field 'tvAddressText'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", LinearLayout.class);
    target.tvEleParm = Utils.findRequiredViewAsType(source, R.id.tv_ele_parm, "field 'tvEleParm'", TextView.class);
    target.logList = Utils.findRequiredViewAsType(source, R.id.log_list, "field 'logList'", LinearLayout.class);
    target.loglistView = Utils.findRequiredViewAsType(source, R.id.loglist, "field 'loglistView'", ListView.class);
    target.logempty = Utils.findRequiredViewAsType(source, R.id.logempty, "field 'logempty'", LinearLayout.class);
    target.mVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersion'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'ivBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.llEdit = Utils.findRequiredViewAsType(source, R.id.ele_edit, "field 'llEdit'", LinearLayout.class);
    target.llExit = Utils.findRequiredViewAsType(source, R.id.ele_exit, "field 'llExit'", LinearLayout.class);
    target.rlMenu = Utils.findRequiredViewAsType(source, R.id.ele_menu, "field 'rlMenu'", RelativeLayout.class);
    target.llLogLl = Utils.findRequiredViewAsType(source, R.id.ll_log_ll, "field 'llLogLl'", LinearLayout.class);
    target.llLogView = Utils.findRequiredViewAsType(source, R.id.ll_log_view, "field 'llLogView'", LinearLayout.class);
    target.rightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'rightIcon'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.llDevStatus = Utils.findRequiredViewAsType(source, R.id.ll_dev_status, "field 'llDevStatus'", LinearLayout.class);
    target.llEleParam = Utils.findRequiredViewAsType(source, R.id.ll_ele_param, "field 'llEleParam'", LinearLayout.class);
  }

  /**
   * Must be called only once: the target is cleared before the fields, so a second call finds null
   * and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fragment reachable for the nulling below after this.target is
    // cleared.
    NbDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field keeps the fragment from holding the old view tree, so code that touches
    // a view after this point gets a null reference.
    target.statusImg = null;
    target.tvLastAlarmTime = null;
    target.llAlarmTime = null;
    target.ivEleName = null;
    target.rlStatus = null;
    target.tvDevId = null;
    target.llDevId = null;
    target.tvAddressText = null;
    target.address = null;
    target.tvEleParm = null;
    target.logList = null;
    target.loglistView = null;
    target.logempty = null;
    target.mVersion = null;
    target.ivBack = null;
    target.mTitle = null;
    target.llEdit = null;
    target.llExit = null;
    target.rlMenu = null;
    target.llLogLl = null;
    target.llLogView = null;
    target.rightIcon = null;
    target.tvDeviceName = null;
    target.tvStatus = null;
    target.llDevStatus = null;
    target.llEleParam = null;
  }
}
