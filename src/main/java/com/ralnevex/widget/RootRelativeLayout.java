/*
 * RelativeLayout that notifies a listener whenever its bottom edge moves between layouts, as
 * happens when the window is resized. Every constructor calls init, which registers a
 * layout-change listener. That listener forwards the new and old bottom to
 * possiblyResizeChildOfContent, which calls onWindowChange when a listener is set and the bottom
 * differs.
 */
package com.ralnevex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 根部控件
 */
public class RootRelativeLayout extends RelativeLayout {
    private OnListener mListener;

    public RootRelativeLayout(Context context) {
        super(context);
        init();
    }

    public RootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // 监听布局变化
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 比较当前底部位置与之前的底部位置
                possiblyResizeChildOfContent(bottom, oldBottom);
            }
        });
    }

    /**
     * Only the bottom coordinate is compared, so changes to left, top or right alone send no
     * notification.
     */
    private void possiblyResizeChildOfContent(int bottom, int oldBottom) {
        //底部位置发生变化时触发
        if (bottom != oldBottom) {
            if (mListener != null) {
                mListener.onWindowChange();
            }
        }
    }

    /**
     * Holds a single listener: a later call replaces it, and null turns notification off.
     */
    public void setListener(OnListener listener) {
        mListener = listener;
    }

    public interface OnListener {
        void onWindowChange();
    }
}
