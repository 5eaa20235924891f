// Stand-in for the Baidu map SDK's MapView: a plain view drawing a grid and the centre's coordinates;
// dragging it moves the centre.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class MapView extends View {
    private static final float GRID_DP = 48f;
    private static final float BUTTON_DP = 40f;

    private final BaiduMap map = new BaiduMap(this);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF zoomInRect = new RectF();
    private final RectF zoomOutRect = new RectF();
    private float density;
    private boolean zoomControls = true;
    private boolean dragging;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        density = getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.rgb(0xF4, 0xF2, 0xEC));
        gridPaint.setColor(Color.rgb(0xDD, 0xDA, 0xD2));
        gridPaint.setStrokeWidth(density);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        boxPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    /** Nothing is drawn off screen, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
        invalidate();
    }

    /**
     * This only drops the status listener, while the real view also frees its map resources here.
     */
    public void onDestroy() {
        map.setOnMapStatusChangeListener(null);
    }

    // The world is 256 * 2^zoom dp wide; near the centre one degree of latitude is longer than one of
    // longitude by 1 / cos(latitude).
    private double pxPerDegreeLng(MapStatus s) {
        return 256d * density * Math.pow(2, s.zoom) / 360d;
    }

    private double pxPerDegreeLat(MapStatus s) {
        return pxPerDegreeLng(s) / Math.cos(Math.toRadians(s.target.latitude));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        MapStatus s = map.getMapStatus();
        double grid = GRID_DP * density;

        // grid lines fixed to the ground, so they follow a drag
        double startX = mod(w / 2d - s.target.longitude * pxPerDegreeLng(s), grid);
        for (double x = startX; x < w; x += grid) {
            canvas.drawLine((float) x, 0, (float) x, h, gridPaint);
        }
        double startY = mod(h / 2d + s.target.latitude * pxPerDegreeLat(s), grid);
        for (double y = startY; y < h; y += grid) {
            canvas.drawLine(0, (float) y, w, (float) y, gridPaint);
        }

        String text = String.format(Locale.CHINA, "纬度：%.6f 经度：%.6f 级别：%.0f",
                s.target.latitude, s.target.longitude, s.zoom);
        float pad = 8 * density;
        canvas.drawText(text, pad, h - pad, textPaint);

        if (zoomControls) {
            float size = BUTTON_DP * density;
            zoomInRect.set(w - pad - size, h - pad - 2 * size, w - pad, h - pad - size);
            zoomOutRect.set(w - pad - size, h - pad - size, w - pad, h - pad);
            drawButton(canvas, zoomInRect, "+");
            drawButton(canvas, zoomOutRect, "-");
        }
    }

    private void drawButton(Canvas canvas, RectF rect, String label) {
        canvas.drawRect(rect, boxPaint);
        canvas.drawRect(rect.left, rect.top, rect.right, rect.top + density, gridPaint);
        float tw = textPaint.measureText(label);
        canvas.drawText(label, rect.centerX() - tw / 2, rect.centerY() + textPaint.getTextSize() / 3, textPaint);
    }

    private static double mod(double a, double b) {
        double r = a % b;
        return r < 0 ? r + b : r;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the zoom buttons and a one-finger drag are handled. The pinch, double-tap and
        // rotate gestures of the real map do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (zoomControls && zoomInRect.contains(event.getX(), event.getY())) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom + 1));
                    return true;
                }
                if (zoomControls && zoomOutRect.contains(event.getX(), event.getY())) {
                    map.setMapStatus(MapStatusUpdateFactory.zoomTo(map.getMapStatus().zoom - 1));
                    return true;
                }
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                map.beginChange(BaiduMap.REASON_GESTURE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    MapStatus s = map.getMapStatus();
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                    // the ground follows the finger, so the centre moves the other way
                    LatLng target = new LatLng(s.target.latitude + dy / pxPerDegreeLat(s),
                            s.target.longitude - dx / pxPerDegreeLng(s));
                    map.moveTo(new MapStatus(target, s.zoom));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.endChange();
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
