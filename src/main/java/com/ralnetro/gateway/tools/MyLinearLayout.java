/*
 * A RelativeLayout that measures its children with a very large AT_MOST height, so they are sized
 * to their content rather than clipped by the height the parent offers.
 */
package com.ralnetro.gateway.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyLinearLayout extends RelativeLayout {

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure overwrites this dimension. The height is shifted right by two because a
        // MeasureSpec keeps its mode in the top two bits.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Measure with a practically unbounded height so all content is shown
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
