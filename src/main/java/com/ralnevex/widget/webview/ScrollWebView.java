/*
 * Extends the Tencent smtt WebView so that one outside listener hears of each change to its scroll
 * position, with the same four values the view receives.
 */
package com.ralnevex.widget.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends com.tencent.smtt.sdk.WebView {

    private static final String TAG = ScrollWebView.class.getSimpleName();
    //定义接口回调，供外界实现
    public OnScrollListener listener;
    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //通过onScrollChanged中的参数得到我们想要的东西
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first, so its own scroll handling is finished before the listener is
        // told.
        super.onScrollChanged(l, t, oldl, oldt);
        //判断监听对象是否存在，同时返回监听值
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }


    //外界访问的接口方法
    public void setListener(OnScrollListener listener) {
        this.listener = listener;
    }


    //滑动距离及坐标 归还原webview滑动距离
    public interface OnScrollListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
         * previous ones.
         */
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
