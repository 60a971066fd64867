package com.ralnevex.main.function.main.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Adds the same space around every item. The sizes in pixels come from the map under the keys
 * "top_decoration", "bottom_decoration", "left_decoration" and "right_decoration"; a missing key
 * adds nothing. The map is read at each layout, so sizes put in later still apply.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    public static final String TOP_DECORATION = "top_decoration";
    public static final String BOTTOM_DECORATION = "bottom_decoration";
    public static final String LEFT_DECORATION = "left_decoration";
    public static final String RIGHT_DECORATION = "right_decoration";

    private final HashMap<String, Integer> mSpaceValue;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaceValue) {
        this.mSpaceValue = spaceValue;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.top = size(TOP_DECORATION);
        outRect.bottom = size(BOTTOM_DECORATION);
        outRect.left = size(LEFT_DECORATION);
        outRect.right = size(RIGHT_DECORATION);
    }

    private int size(String key) {
        Integer value = mSpaceValue.get(key);
        return value == null ? 0 : value;
    }
}
