/*
 * Header for a PtrFrameLayout pull-to-refresh container, inflated from list_head into itself. It
 * switches between the load and onload views and updates a text label as the library reports
 * events. resetView is the idle state, with onload visible. onUIPositionChange detects the drag
 * crossing the refresh offset under touch in PREPARE and calls a crossing helper, while prepare
 * and begin events switch to load.
 */
package com.ralnetro.gateway.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnetro.gateway.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class HeadView extends FrameLayout implements PtrUIHandler {

    protected TextView mTitleTextView;


    public HeadView(Context context) {
        super(context);
        initViews(null);
    }

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public HeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    protected void initViews(AttributeSet attrs) {

        View header = LayoutInflater.from(getContext()).inflate(R.layout.list_head, this);
        this.load = header.findViewById(R.id.avi);
        this.onload = header.findViewById(R.id.onload);
        mTitleTextView = header.findViewById(R.id.loadtext);
        resetView();
    }
    /**
     * Declared without initializers and assigned in initViews, which each constructor calls before
     * anything reads them.
     */
    private View load;
    private View onload;
    /**
     * Idle state: load hidden, onload shown and the text reset. Reset, release-mode prepare and
     * both crossing helpers also use it.
     */
    private void resetView() {

        load.setVisibility(GONE);
        onload.setVisibility(VISIBLE);
        mTitleTextView.setText("松开刷新");
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Pull-to-refresh mode switches to load already at prepare; release mode stays idle until
        // onUIRefreshBegin.
        if (frame.isPullToRefresh()) {

            load.setVisibility(VISIBLE);
            onload.setVisibility(GONE);

        } else {
            resetView();
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        load.setVisibility(VISIBLE);
        onload.setVisibility(GONE);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Strict comparison on the current position: with offset 100, last 100 to current 99 is a
        // downward crossing, while a current position of 100 triggers nothing.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossOffsetFromBottomUnderTouch(frame);
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossOffsetFromTopUnderTouch(frame);
            }
        }
    }

    private void crossOffsetFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            resetView();
        }
    }

    private void crossOffsetFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(VISIBLE);
        // Dropping below the offset in pull mode returns to idle; in release mode load is shown
        // instead.
        if (frame.isPullToRefresh()) {
            resetView();
        } else {
            load.setVisibility(VISIBLE);
            onload.setVisibility(GONE);
        }
    }
}
