/*
 * Assigns ActivityMapModify's pin image and map view by id lookup under a root view, the window's
 * decor view by default, and clears both fields on unbind.
 */
package com.ralnetro.gateway.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.ralnetro.gateway.R;

public class ActivityMapModify_ViewBinding implements Unbinder {
  private ActivityMapModify target;

  @UiThread
  public ActivityMapModify_ViewBinding(ActivityMapModify target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityMapModify_ViewBinding(ActivityMapModify target, View source) {
    this.target = target;

    // A missing id or a view of another type throws here instead of leaving the field null.
    target.imgLocationPoint = Utils.findRequiredViewAsType(source, R.id.img_location_point, "field 'imgLocationPoint'", ImageView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityMapModify target = this.target;
    // Unbind may run only once; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLocationPoint = null;
    target.mMapView = null;
  }
}
