// Stand-in for the date wheel widget's ArrayWheelAdapter: gives a WheelView its items from an array,
// each shown as its toString() text.
package com.ralnevex.widget.datewheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(items[index]);
    }
}
