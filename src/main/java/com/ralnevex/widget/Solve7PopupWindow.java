/*
 * Opens a popup as a drop-down below an anchor view. On Android 7.0 (API 24) and later it first
 * sets the popup's height to the space between the anchor's visible bottom edge and the bottom of
 * the display. Every constructor passes straight through to PopupWindow.
 */
package com.ralnevex.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 * android 7.0及以上下拉显示时，把PopupWindow高度限制为锚点下方的可用空间
 */
public class Solve7PopupWindow extends PopupWindow {

    public Solve7PopupWindow(Context context) {
        super(context);
    }

    public Solve7PopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public Solve7PopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public Solve7PopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Solve7PopupWindow(View contentView) {
        super(contentView);
    }
    public Solve7PopupWindow(int width, int height) {
        super(width, height);
    }
    public Solve7PopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
    public Solve7PopupWindow(View contentView, int width, int height, boolean focusable){
        super(contentView, width, height, focusable);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // The height is the display height in pixels minus the anchor's visible bottom in screen
        // coordinates: a 1920-pixel display and an anchor ending at 300 give 1620. Earlier
        // versions keep whatever height was already set. The offset and gravity overloads of
        // showAsDropDown are not overridden and skip this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
