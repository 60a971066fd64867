/*
 * Image view that enforces a fixed aspect ratio, given as integer my_width and my_height
 * attributes or through setSize. When both are positive, onMeasure takes one side from the parent
 * spec and derives the other from the ratio. It then measures with both sides exact.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralnevex.main.R;

/**
 * 根据图片比例设置大小
 */
public class ProportionImageView extends AppCompatImageView {
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * True means the width leads and the height follows; false reverses this.
     */
    private boolean isWidth = true;

    public ProportionImageView(Context context) {
        super(context);
    }

    public ProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ProportionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.br_lib_widget_ProportionRelativeLayout);
        // Plain integers forming a ratio, not dimensions. The attribute set is shared with
        // ProportionRelativeLayout.
        mHeight = attributes.getInt(R.styleable.br_lib_widget_ProportionRelativeLayout_my_height, 0);
        mWidth = attributes.getInt(R.styleable.br_lib_widget_ProportionRelativeLayout_my_width, 0);
        isWidth = attributes.getBoolean(R.styleable.br_lib_widget_ProportionRelativeLayout_is_width, true);
        attributes.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mHeight > 0 && mWidth > 0) {
            // With a minimum of 0, getDefaultSize returns the spec size for AT_MOST and EXACTLY
            // and 0 for UNSPECIFIED. In the UNSPECIFIED case the derived side is also 0.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int childWidthSize;
            int childHeightSize;
            if (isWidth) {
                childWidthSize = getMeasuredWidth();
                // Integer division truncates: width 1080 with a 16:9 ratio gives 1080 * 9 / 16 =
                // 607, dropping the .5.
                childHeightSize = childWidthSize * mHeight / mWidth;
            } else {
                childHeightSize = getMeasuredHeight();
                childWidthSize = childHeightSize * mWidth / mHeight;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // requestLayout reruns onMeasure with the new ratio; passing 0 for either side turns the
        // ratio off.
        requestLayout();
    }
}
