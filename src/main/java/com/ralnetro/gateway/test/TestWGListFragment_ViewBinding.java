/*
 * Connects ten view fields of a TestWGListFragment to views found by id in its inflated layout,
 * and clears them again on unbind. The constructor must run after the layout is inflated, because
 * each lookup needs its view to exist under source. unbind must run once, when the views go away,
 * so the fragment no longer holds references to them.
 */
package com.ralnetro.gateway.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

/**
 * Binds the title, the tab indicator and the pager from the inflated layout. findRequiredViewAsType
 * throws if an id is missing or has the wrong type.
 */
public class TestWGListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields were set; it is non-null from construction until the first unbind.
   */
  private TestWGListFragment target;

  @UiThread
  public TestWGListFragment_ViewBinding(TestWGListFragment target, View source) {
    this.target = target;

    // The string names the field in the exception raised when the id is missing or has the wrong
    // type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mBack'", ImageView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.tvGateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tvGateway'", TextView.class);
    target.tvGatewayLine = Utils.findRequiredViewAsType(source, R.id.tv_gateway_line, "field 'tvGatewayLine'", TextView.class);
    target.tvEle = Utils.findRequiredViewAsType(source, R.id.tv_ele, "field 'tvEle'", TextView.class);
    target.tvEleLine = Utils.findRequiredViewAsType(source, R.id.tv_ele_line, "field 'tvEleLine'", TextView.class);
    target.tvNbDevices = Utils.findRequiredViewAsType(source, R.id.tv_nb_devices, "field 'tvNbDevices'", TextView.class);
    target.tvNbLine = Utils.findRequiredViewAsType(source, R.id.tv_nb_line, "field 'tvNbLine'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestWGListFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field that the constructor set, one for one, so a field added there needs a
    // matching line here.
    target.mTitle = null;
    target.mBack = null;
    target.viewpager = null;
    target.llIndicator = null;
    target.tvGateway = null;
    target.tvGatewayLine = null;
    target.tvEle = null;
    target.tvEleLine = null;
    target.tvNbDevices = null;
    target.tvNbLine = null;
  }
}
