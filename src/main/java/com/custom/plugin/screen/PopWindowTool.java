/*
 * Shows a small popup that does not take focus, inflated from pop_window_layout, near the
 * bottom-right of an activity's window. Each popup is passed to PopNoRecordProxy before it is
 * displayed.
 */
package com.custom.plugin.screen;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalmetia.client.R;
import com.custom.plugin.screen.PopNoRecordProxy.PopNoRecordProxy;

public class PopWindowTool {

    private PopupWindow mPopupWindow;
    private Activity mActivity;

    //绘制popwindow的偏移量
    public static final int PopOffsetX = 200;
    /**
     * Pixel offsets applied with BOTTOM|RIGHT gravity. They place the popup 200 in from the right
     * edge and 500 up from the bottom.
     */
    public static final int PopOffsetY = 500;

    public PopWindowTool(Activity activity) {
        mActivity = activity;
    }

    /**
     * 创建popupwindow
     */
    private PopupWindow createPopupWindow(View popView, int width, int height) {
        PopupWindow popupWindow = new PopupWindow(popView, width, height);
        PopNoRecordProxy.instance().noScreenRecord(popupWindow);
        return popupWindow;
    }

    /**
     * 展示在当前界面的焦点
     */
    public void showPopWindow() {
        // Each call builds a new popup and overwrites mPopupWindow. Focus stays with the activity
        // underneath, and the decor view serves as the anchor for the position.
        mPopupWindow = createPopupWindow(LayoutInflater.from(mActivity).inflate(R.layout.pop_window_layout, null),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置焦点失效
        mPopupWindow.setFocusable(false);
        //以跟布局作为位置参考
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.RIGHT, PopOffsetX, PopOffsetY);
    }

}
