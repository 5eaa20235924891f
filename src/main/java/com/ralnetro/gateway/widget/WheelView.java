/*
 * Draws the adapter's item views itself and never adds them to a layout: each frame it asks for
 * the items around currentItem, sizes them to one slot and paints them shifted by scrollOffset.
 * Touch events go to a GestureDetector. A drag moves the wheel directly through doScroll, while
 * flings, taps and settling drive a Scroller that animationStep reads once per frame. After each
 * doScroll, scrollOffset is less than one item height from zero, because every whole item passed
 * is moved into currentItem, and justify animates the remainder away. The slot height is measured
 * from item 0 and cached until the adapter or its data changes.
 */
package com.ralnetro.gateway.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.ralnetro.gateway.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Drag or fling to turn it, or tap an item to bring it to the middle;
 * the middle item is the current one, shown between two lines. Every change of the current
 * item, by the user or by setCurrentItem, is reported to the changing listeners.
 */
public class WheelView extends View {
    /**
     * Fallback slot height, scaled by density, used when there is no item 0 or it measures to zero
     * height.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int JUSTIFY_DURATION = 200;
    private static final int TAP_SCROLL_DURATION = 300;
    // non-current items are drawn faded
    private static final int FADED_ALPHA = 110;

    private WheelViewAdapter viewAdapter;
    private int visibleItems = 5;
    private int currentItem = 0;
    /**
     * Cached slot height in pixels; 0 means not measured yet, and both setViewAdapter and
     * onDataChanged reset it to 0.
     */
    private int itemHeight = 0;
    // pixel shift of the items from their rest position, positive = moved down
    private int scrollOffset = 0;

    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller Y at the previous frame. Every scroll or fling starts the scroller at 0, so this is
     * reset to 0 each time one starts.
     */
    private int lastScrollY;
    /**
     * Finger Y already applied to the wheel. onScroll advances it only by the whole pixels it
     * used.
     */
    private float lastTouchY;
    /**
     * Set between ACTION_DOWN and UP/CANCEL; while it is set, a finished fling does not settle the
     * wheel.
     */
    private boolean touching;

    // parent handed to the adapter for its item views; the views are drawn by this view
    private final LinearLayout itemsParent;
    /**
     * Item views indexed by drawing slot, handed back to the adapter as convertView for the same
     * slot on the next frame.
     */
    private final List<View> itemCache = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // With long press enabled, holding the finger still would make GestureDetector stop
        // reporting the drag that follows.
        gestureDetector.setIsLongpressEnabled(false);
        itemsParent = new LinearLayout(context);
        itemsParent.setOrientation(LinearLayout.VERTICAL);
        linePaint.setColor(0xFFD8D8D8);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering the old adapter stops its data changes from reaching this view.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // a new adapter starts at its first item
        scroller.forceFinished(true);
        scrollOffset = 0;
        // Set directly rather than through changeCurrentItem, so no listener hears of this reset.
        currentItem = 0;
        itemHeight = 0;
        itemCache.clear();
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // With 5 items, 9 becomes 4 and -2 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        // Any running fling or settling stops and the offset is zeroed so the chosen item sits
        // exactly in the middle. Listeners hear of it only if the index differs.
        scroller.forceFinished(true);
        scrollOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void changeCurrentItem(int index) {
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        // Looping over a copy lets a listener add listeners from inside onChanged without breaking
        // the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void onDataChanged() {
        int count = getItemsCount();
        // A current item past the new end moves to the last item; for example item 7 with 5 items
        // left becomes 4, and an empty adapter gives 0.
        if (currentItem >= count) {
            scrollOffset = 0;
            changeCurrentItem(Math.max(0, count - 1));
        }
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        View item = getItemsCount() > 0 ? viewAdapter.getItem(0, null, itemsParent) : null;
        if (item != null) {
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int count = getItemsCount();
        // Width is the widest item. Each item is requested with no convertView and measured
        // unconstrained.
        for (int i = 0; i < count; i++) {
            View item = viewAdapter.getItem(i, null, itemsParent);
            if (item != null) {
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                maxWidth = Math.max(maxWidth, item.getMeasuredWidth());
            }
        }
        int width = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        // For example, 5 slots of 80 px with no padding give 400 px; resolveSize then applies the
        // parent's limits.
        int height = Math.max(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(),
                getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        int h = getItemHeight();
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        // middleTop is the top of the middle slot, and every item's top is measured from it.
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float middleTop = center - h / 2f;
        if (count > 0 && width > 0) {
            // One extra item is drawn past each visible edge so items sliding in during a scroll
            // are already there. With 5 visible items, half is 3, covering indexes current-3 to
            // current+3 in slots 0 to 6.
            int half = visibleItems / 2 + 1;
            for (int i = currentItem - half, slot = 0; i <= currentItem + half; i++, slot++) {
                float top = middleTop + (i - currentItem) * h + scrollOffset;
                // Skipped items still advance slot, so each slot keeps its position relative to
                // the current item.
                if (top >= getHeight() || top + h <= 0) {
                    continue;
                }
                View convert = slot < itemCache.size() ? itemCache.get(slot) : null;
                // Indexes before the first item or after the last are padding and ask for an empty
                // item; a null result leaves the slot blank.
                View item = i >= 0 && i < count ? viewAdapter.getItem(i, convert, itemsParent)
                        : viewAdapter.getEmptyItem(convert, itemsParent);
                if (item == null) {
                    continue;
                }
                while (itemCache.size() <= slot) {
                    itemCache.add(null);
                }
                itemCache.set(slot, item);
                // the item is never added to a parent; a TextView needs params when its text changes
                if (item.getLayoutParams() == null) {
                    item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                // The item belongs to no window, so it is measured to the slot size and laid out
                // at the origin here before each draw.
                item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
                item.layout(0, 0, width, h);
                // the item nearest the middle is drawn in full, the others faded
                boolean middle = Math.abs(top - middleTop) < h / 2f;
                // The faded item is drawn into a layer composited at FADED_ALPHA out of 255.
                // restoreToCount undoes both the layer and the translate.
                int save = middle ? canvas.save()
                        : canvas.saveLayerAlpha(left, top, left + width, top + h, FADED_ALPHA);
                canvas.translate(left, top);
                item.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        canvas.drawLine(0, middleTop, getWidth(), middleTop, linePaint);
        canvas.drawLine(0, middleTop + h, getWidth(), middleTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        ViewParent parent = getParent();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            lastTouchY = event.getY();
            // keep an enclosing ScrollView from taking the drag
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // The detector sees the UP before the settling check below. A fling it starts on UP leaves
        // the scroller running, so settling is left to animationStep.
        gestureDetector.onTouchEvent(event);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            if (scroller.isFinished()) {
                justify();
            }
        }
        return true;
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    scroller.forceFinished(true);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Absolute finger positions are used instead of distanceY. A move of 2.7 px
                    // gives delta 2, and the remaining 0.7 px carries over to the next event.
                    int delta = (int) (e2.getY() - lastTouchY);
                    if (delta != 0) {
                        lastTouchY += delta;
                        doScroll(delta);
                    }
                    return true;
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    lastScrollY = 0;
                    // The fling may run at most count item heights either way; for example, 10
                    // items of 80 px give -800 to 800. doScroll stops it early at either end.
                    int range = getItemsCount() * getItemHeight();
                    scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -range, range);
                    startAnimation();
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    int h = getItemHeight();
                    float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    // Tap distance from the middle in slots: with centre 200, h 80, no offset and
                    // a tap at 290, (290-200)/80 = 1.125, which rounds to 1, the next item.
                    int index = currentItem + Math.round((e.getY() - center - scrollOffset) / h);
                    if (index >= 0 && index < getItemsCount() && index != currentItem) {
                        lastScrollY = 0;
                        // A negative distance moves items up. Reaching current+1 from offset 0
                        // with h 80 takes -80 px, and subtracting scrollOffset also removes any
                        // partial shift.
                        scroller.startScroll(0, 0, 0, -(index - currentItem) * h - scrollOffset, TAP_SCROLL_DURATION);
                        startAnimation();
                    }
                    return true;
                }
            };

    /**
     * Moves the items by delta pixels, changing the current item for each whole item passed;
     * the wheel stops at its first and last items.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int h = getItemHeight();
        scrollOffset += delta;
        // Division truncates toward zero, so pos changes only once a whole item has passed. For
        // example, current 5, h 80 and offset -100 give pos 6 and offset -20.
        int pos = currentItem - scrollOffset / h;
        pos = Math.max(0, Math.min(count - 1, pos));
        scrollOffset -= (currentItem - pos) * h;
        // At either end the wheel is held on the end item, and a running fling is stopped.
        if ((pos == 0 && scrollOffset > 0) || (pos == count - 1 && scrollOffset < 0)) {
            scrollOffset = 0;
            scroller.forceFinished(true);
        }
        changeCurrentItem(pos);
        invalidate();
    }

    /**
     * Settles the wheel on the item nearest the middle.
     */
    private void justify() {
        if (scrollOffset == 0) {
            return;
        }
        int h = getItemHeight();
        int distance = -scrollOffset;
        // Past half a slot the wheel moves on to the neighbour instead. With h 80 and offset 50
        // the distance is 30, and doScroll turns the resulting offset of 80 into 0, making the
        // previous item current.
        if (Math.abs(scrollOffset) > h / 2) {
            distance = scrollOffset > 0 ? h - scrollOffset : -h - scrollOffset;
        }
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
        startAnimation();
    }

    private final Runnable animationStep = new Runnable() {
        @Override
        public void run() {
            // Each frame passes only the change since the last frame to doScroll.
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                postOnAnimation(this);
            } else if (!touching) {
                justify();
            }
        }
    };

    /**
     * Runs the scroller frame by frame until the wheel rests on an item.
     */
    private void startAnimation() {
        // Removing the callback first keeps a single loop running; two loops would apply every
        // delta twice.
        removeCallbacks(animationStep);
        postOnAnimation(animationStep);
    }
}
