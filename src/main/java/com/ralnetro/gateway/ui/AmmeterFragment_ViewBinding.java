/*
 * Connects an AmmeterFragment to its layout. The constructor looks up the back icon, title text
 * and list view under the source view by id and expected type, and stores them in the fragment's
 * fields. unbind later sets those fields to null, and it may run only once.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;

public class AmmeterFragment_ViewBinding implements Unbinder {
  private AmmeterFragment target;

  @UiThread
  public AmmeterFragment_ViewBinding(AmmeterFragment target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'ivBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AmmeterFragment target = this.target;
    // The target is cleared before the fields, so a second unbind finds null and throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.mTitle = null;
    target.mListView = null;
  }
}
