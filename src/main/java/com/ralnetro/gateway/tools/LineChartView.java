package com.ralnetro.gateway.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.ralnetro.gateway.R;

import java.text.DecimalFormat;

/**
 * Line chart of one value per day: y labels as grid lines, date labels under the points, a
 * polyline with point markers and the unit above the y axis.
 */
public class LineChartView extends View {

    /**
     * Number of steps between the lowest and the highest y label.
     */
    private static final int Y_STEPS = 5;

    private String[] xLabels;
    private String[] yLabels;
    private float[] values;
    private String unit;
    /**
     * Value range of the y axis, kept from getYLabels for scaling.
     */
    private float yBottom = 0;
    private float yTop = 1;

    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(ContextCompat.getColor(context, R.color.fontcolor3));
        axisPaint.setStrokeWidth(dp(1));
        gridPaint.setColor(0xFFE5E5E5);
        gridPaint.setStrokeWidth(dp(0.5f));
        textPaint.setColor(ContextCompat.getColor(context, R.color.fontcolor4));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        int lineColor = ContextCompat.getColor(context, R.color.fontcolor6);
        linePaint.setColor(lineColor);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1.5f));
        pointPaint.setColor(lineColor);
        pointPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Y-axis labels evenly spaced up to max. They start at 0, or at min when min is above half of
     * max (values that change little keep a readable line). The range is kept for scaling.
     */
    public String[] getYLabels(long max, long min) {
        long bottom = (min > max / 2) ? min : 0;
        long top = max > bottom ? max : bottom + 1;
        yBottom = bottom;
        yTop = top;
        DecimalFormat format = new DecimalFormat("0.##");
        String[] labels = new String[Y_STEPS + 1];
        for (int i = 0; i <= Y_STEPS; i++) {
            labels[i] = format.format(bottom + (top - bottom) * (double) i / Y_STEPS);
        }
        return labels;
    }

    public void setData(String[] xLabels, String[] yLabels, float[] values, String[] fullDates, String unit) {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.values = values;
        this.unit = unit;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gets a usable default height
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) dp(200), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float gap = dp(6);

        float maxYLabelWidth = 0;
        if (yLabels != null) {
            for (String label : yLabels) {
                if (label != null) {
                    maxYLabelWidth = Math.max(maxYLabelWidth, textPaint.measureText(label));
                }
            }
        }
        float left = getPaddingLeft() + maxYLabelWidth + gap;
        float right = getWidth() - getPaddingRight() - gap;
        // the unit line, then half a label above the top grid line
        float top = getPaddingTop() + textHeight * 1.5f + gap;
        float bottom = getHeight() - getPaddingBottom() - textHeight - gap;
        if (right <= left || bottom <= top) {
            return;
        }

        // unit above the y axis
        if (unit != null && unit.length() > 0) {
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("单位：" + unit, getPaddingLeft(), getPaddingTop() - fm.ascent, textPaint);
        }

        // grid lines with the y labels, lowest label on the x axis
        if (yLabels != null && yLabels.length > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int n = yLabels.length;
            for (int i = 0; i < n; i++) {
                float y = n == 1 ? bottom : bottom - (bottom - top) * i / (n - 1);
                if (i > 0) {
                    canvas.drawLine(left, y, right, y, gridPaint);
                }
                if (yLabels[i] != null) {
                    canvas.drawText(yLabels[i], left - gap, y - (fm.ascent + fm.descent) / 2, textPaint);
                }
            }
        }

        // axes
        canvas.drawLine(left, top, left, bottom, axisPaint);
        canvas.drawLine(left, bottom, right, bottom, axisPaint);

        if (values == null || values.length == 0) {
            return;
        }
        int count = values.length;
        float slot = (right - left) / count;
        float[] xs = new float[count];
        float[] ys = new float[count];
        float range = yTop - yBottom;
        for (int i = 0; i < count; i++) {
            xs[i] = left + slot * (i + 0.5f);
            float ratio = range > 0 ? (values[i] - yBottom) / range : 0;
            ratio = Math.max(0, Math.min(1, ratio));
            ys[i] = bottom - (bottom - top) * ratio;
        }

        // x labels under the points, every step-th one when they would overlap
        if (xLabels != null) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            float labelWidth = textPaint.measureText("00.00") + gap;
            int step = Math.max(1, (int) Math.ceil(labelWidth / slot));
            float y = bottom + gap - fm.ascent;
            for (int i = 0; i < count && i < xLabels.length; i += step) {
                if (xLabels[i] != null) {
                    canvas.drawText(xLabels[i], xs[i], y, textPaint);
                }
            }
        }

        Path path = new Path();
        path.moveTo(xs[0], ys[0]);
        for (int i = 1; i < count; i++) {
            path.lineTo(xs[i], ys[i]);
        }
        canvas.drawPath(path, linePaint);
        float radius = count > 15 ? dp(2) : dp(3);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(xs[i], ys[i], radius, pointPaint);
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
