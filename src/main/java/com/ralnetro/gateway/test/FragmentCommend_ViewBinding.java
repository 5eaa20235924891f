/*
 * Binds and releases FragmentCommend's rlEmpty view. The constructor finds rl_empty in the given
 * root and assigns it. unbind nulls both that field and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.ralnetro.gateway.test;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class FragmentCommend_ViewBinding implements Unbinder {
  private FragmentCommend target;

  @UiThread
  public FragmentCommend_ViewBinding(FragmentCommend target, View source) {
    this.target = target;

    target.rlEmpty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rlEmpty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentCommend target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlEmpty = null;
  }
}
