/*
 * Assigns ActivityMapPoint's five view fields by id lookup under a root view, the window's decor
 * view by default, and nulls them all on unbind. mBaiduMap, the location client and the geocoder
 * are not set here; ActivityMapPoint creates them itself after binding.
 */
package com.ralnetro.gateway.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.ralnetro.gateway.R;

public class ActivityMapPoint_ViewBinding implements Unbinder {
  private ActivityMapPoint target;

  @UiThread
  public ActivityMapPoint_ViewBinding(ActivityMapPoint target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMapPoint_ViewBinding(ActivityMapPoint target, View source) {
    this.target = target;

    target.imgLocationPoint = Utils.findRequiredViewAsType(source, R.id.img_location_point, "field 'imgLocationPoint'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    // Like the lookups above, this throws with the field name in the message when bmapView is
    // missing or is not a MapView.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMapPoint target = this.target;
    // Unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLocationPoint = null;
    target.mBack = null;
    target.mTitle = null;
    target.btnConfirm = null;
    target.mMapView = null;
  }
}
