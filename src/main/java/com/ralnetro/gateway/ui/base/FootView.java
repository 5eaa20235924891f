/*
 * Footer for a PtrFrameLayout pull-to-refresh container. It inflates list_foot into itself and
 * changes one text label as the library reports drag and refresh events. onUIPositionChange
 * detects the drag crossing the refresh offset and hands off to the two crossing helpers. Reset,
 * prepare and begin events set the text directly.
 */
package com.ralnetro.gateway.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class FootView extends FrameLayout implements PtrUIHandler {

    protected TextView mTitleTextView;


    public FootView(Context context) {
        super(context);
        initViews(null);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public FootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    /**
     * Called from every constructor, and attrs is not read. resetView needs mTitleTextView, so the
     * lookup has to come first.
     */
    protected void initViews(AttributeSet attrs) {

        View footer = LayoutInflater.from(getContext()).inflate(com.ralnetro.gateway.R.layout.list_foot, this);
        mTitleTextView = footer.findViewById(com.ralnetro.gateway.R.id.loadtext);
        resetView();
    }

    private void resetView() {

        mTitleTextView.setText("松开载入更多");
    }


    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Pull-to-refresh mode shows the same label as onUIRefreshBegin; release mode shows the
        // reset text.
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText("智防助手");

        } else {
            mTitleTextView.setText("松开载入更多");

        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTextView.setText("智防助手");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Acts only on the move that crosses the offset while touched in PREPARE. With offset 100,
        // last 105 to current 95 crosses downward and last 95 to 105 crosses upward. A current
        // position of exactly 100 matches neither branch.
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
        // In pull-to-refresh mode nothing changes here.
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(VISIBLE);
            mTitleTextView.setText("松开载入更多");
        }
    }

    private void crossOffsetFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(VISIBLE);
        // Moving back under the offset swaps the labels: pull mode shows the reset text and
        // release mode shows the begin label.
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText("松开载入更多");
        } else {
            mTitleTextView.setText("智防助手");
        }
    }
}
