/*
 * Supplies WheelView with one TextView per array element. A TextView passed back as convertView is
 * reused, and only its text is reset. Indexes outside the array return null, and so does every
 * padding request, so the wheel leaves those slots blank.
 */
package com.ralnetro.gateway.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter over an array: each item is a centred one-line TextView of item.toString().
 * Padding positions beyond the ends are left empty.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int TEXT_SIZE_SP = 16;
    private static final int PADDING_DP = 10;

    private final Context context;
    private final T[] items;
    private final List<DataSetObserver> observers = new ArrayList<>();

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        // A null array behaves as an empty one.
        return items == null ? 0 : items.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView of any other type is ignored and a new TextView is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : createTextView();
        T item = items[index];
        // Null elements are shown as empty text.
        view.setText(item == null ? "" : item.toString());
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        // 10 dp above and below and half that at the sides, e.g. 20 px and 10 px at density 2.
        // This padding plus the text height sets the wheel's slot height, which WheelView measures
        // from item 0.
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding / 2, padding, padding / 2, padding);
        view.setGravity(Gravity.CENTER);
        // not setSingleLine: its horizontal scrolling hides centred text in a view never attached
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        return view;
    }
}
