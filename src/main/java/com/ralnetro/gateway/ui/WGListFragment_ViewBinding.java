/*
 * Connects `WGListFragment`'s view fields to the views of its inflated layout by id, and
 * disconnects them again. The constructor resolves each id in `source` with ButterKnife's
 * `findRequiredViewAsType`, which throws as soon as one view is missing or has the wrong class, so
 * the layout must contain every id listed. `unbind` nulls the same fields in the same order and
 * may run once; after it, the fragment must not touch these fields. Adding a field means adding
 * both a lookup here and a matching null in `unbind`.
 */
package com.ralnetro.gateway.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.widget.WheelView;

public class WGListFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by `unbind`; its null state is how a second `unbind` is
   * detected.
   */
  private WGListFragment target;

  @UiThread
  public WGListFragment_ViewBinding(WGListFragment target, View source) {
    this.target = target;

    // The first four lookups bind the filter title row: the text field, its clear icon, its cancel
    // text and the row layout.
    target.mEtContentFiltrate = Utils.findRequiredViewAsType(source, R.id.et_content_filtrate, "field 'mEtContentFiltrate'", EditText.class);
    target.mIvClearFiltrate = Utils.findRequiredViewAsType(source, R.id.iv_clear_filtrate, "field 'mIvClearFiltrate'", ImageView.class);
    target.mTvCancelFiltrate = Utils.findRequiredViewAsType(source, R.id.tv_cancel_filtrate, "field 'mTvCancelFiltrate'", TextView.class);
    target.mLlFiltrate = Utils.findRequiredViewAsType(source, R.id.ll_filtrate_title, "field 'mLlFiltrate'", LinearLayout.class);
    // Three separate `RecyclerView`s are bound here for the address, type and state lists.
    target.mRecycleAddress = Utils.findRequiredViewAsType(source, R.id.recycle_address, "field 'mRecycleAddress'", RecyclerView.class);
    target.mRecycleType = Utils.findRequiredViewAsType(source, R.id.recycle_type, "field 'mRecycleType'", RecyclerView.class);
    target.mRecycleState = Utils.findRequiredViewAsType(source, R.id.recycle_state, "field 'mRecycleState'", RecyclerView.class);
    // The slide panel's cancel and confirm texts, three `WheelView`s and the panel layout follow.
    target.mTvSlideCancel = Utils.findRequiredViewAsType(source, R.id.tv_slide_cancel, "field 'mTvSlideCancel'", TextView.class);
    target.mTvSlideConfirm = Utils.findRequiredViewAsType(source, R.id.tv_slide_confirm, "field 'mTvSlideConfirm'", TextView.class);
    target.mViewProvince = Utils.findRequiredViewAsType(source, R.id.id_province, "field 'mViewProvince'", WheelView.class);
    target.mViewCity = Utils.findRequiredViewAsType(source, R.id.id_city, "field 'mViewCity'", WheelView.class);
    target.mViewDistrict = Utils.findRequiredViewAsType(source, R.id.id_district, "field 'mViewDistrict'", WheelView.class);
    target.mLlSlideLayout = Utils.findRequiredViewAsType(source, R.id.ll_slide_layout, "field 'mLlSlideLayout'", LinearLayout.class);
    // The next group binds the filter area: the address row, its scroll view, the reset and
    // confirm buttons, the alarming and unalarming texts, and the filter container.
    target.mRlAddressItem = Utils.findRequiredViewAsType(source, R.id.rl_address_item, "field 'mRlAddressItem'", RelativeLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_filtrate, "field 'mScrollView'", ScrollView.class);
    target.mBtnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'mBtnReset'", Button.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    target.mTvAlarming = Utils.findRequiredViewAsType(source, R.id.tv_alarming, "field 'mTvAlarming'", TextView.class);
    target.mTvUnalarming = Utils.findRequiredViewAsType(source, R.id.tv_unalarming, "field 'mTvUnalarming'", TextView.class);
    target.mRlFiltrate = Utils.findRequiredViewAsType(source, R.id.rl_filtrate, "field 'mRlFiltrate'", RelativeLayout.class);
    // The main content, indication layout and title-bar icons follow; the icons use the shared
    // `left_icon` and `right_icon` ids.
    target.mLLMainView = Utils.findRequiredViewAsType(source, R.id.ll_main_view, "field 'mLLMainView'", LinearLayout.class);
    target.mRlIndication = Utils.findRequiredViewAsType(source, R.id.rl_indication, "field 'mRlIndication'", RelativeLayout.class);
    target.mLeftIcon = Utils.findRequiredViewAsType(source, R.id.left_icon, "field 'mLeftIcon'", ImageView.class);
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.right_icon, "field 'mRightIcon'", ImageView.class);
    // The list is looked up by `R.id.list`, so the layout must use that id and not `listview`.
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WGListFragment target = this.target;
    // Guards against a repeated `unbind`, which would otherwise null fields on an already released
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding stops referencing the fragment even if the field
    // writes below were to fail.
    this.target = null;

    // Each field assigned in the constructor is nulled here so the fragment holds no views after
    // its view is destroyed.
    target.mEtContentFiltrate = null;
    target.mIvClearFiltrate = null;
    target.mTvCancelFiltrate = null;
    target.mLlFiltrate = null;
    target.mRecycleAddress = null;
    target.mRecycleType = null;
    target.mRecycleState = null;
    target.mTvSlideCancel = null;
    target.mTvSlideConfirm = null;
    target.mViewProvince = null;
    target.mViewCity = null;
    target.mViewDistrict = null;
    target.mLlSlideLayout = null;
    target.mRlAddressItem = null;
    target.mScrollView = null;
    target.mBtnReset = null;
    target.mBtnConfirm = null;
    target.mTvAlarming = null;
    target.mTvUnalarming = null;
    target.mRlFiltrate = null;
    target.mLLMainView = null;
    target.mRlIndication = null;
    target.mLeftIcon = null;
    target.mRightIcon = null;
    target.listView = null;
  }
}
