/*
 * Connects a VoltageFragmentItemDetail to its layout. The constructor finds the back icon, title
 * text and list view under the source view by id and expected type, and stores them in mBack,
 * mTtitle and mListView. unbind nulls them again, and a repeated call throws
 * IllegalStateException.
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

public class VoltageFragmentItemDetail_ViewBinding implements Unbinder {
  private VoltageFragmentItemDetail target;

  @UiThread
  public VoltageFragmentItemDetail_ViewBinding(VoltageFragmentItemDetail target, View source) {
    this.target = target;

    target.mBack = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mBack'", ImageView.class);
    target.mTtitle = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTtitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoltageFragmentItemDetail target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind detectable.
    this.target = null;

    target.mBack = null;
    target.mTtitle = null;
    target.mListView = null;
  }
}
