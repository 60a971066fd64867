/*
 * RecyclerView whose height is capped by a maxHeight XML attribute. When the cap is set, onMeasure
 * replaces the parent's height spec with an AT_MOST spec of that size, so the list wraps its
 * content up to the cap.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;

/**
 * MaxHeightRecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {

    /**
     * In pixels, where 0 means no cap. The one-argument constructor reads no attributes, so the
     * cap stays 0 there.
     */
    private int mMaxHeight;

    public MaxHeightRecyclerView(@NonNull Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.br_lib_widget_MaxHeightRecyclerView);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.br_lib_widget_MaxHeightRecyclerView_maxHeight, mMaxHeight);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // When capped, the parent's own height limit is not consulted: a 300 px cap inside a 200
        // px parent still lets the list measure up to 300 px.
        super.onMeasure(widthSpec, mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec);
    }
}
