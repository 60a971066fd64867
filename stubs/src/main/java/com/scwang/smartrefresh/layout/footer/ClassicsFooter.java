// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: a text footer that shows REFRESH_FOOTER_NOTHING
// once its layout has no more data, and nothing otherwise.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    /** Shared by every ClassicsFooter; read each time a footer shows its no-more-data state. */
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public View getView() {
        return this;
    }

    /** Called by SmartRefreshLayout when its no-more-data state changes. */
    public void setNoMoreData(boolean noMoreData) {
        setText(noMoreData ? REFRESH_FOOTER_NOTHING : "");
    }
}
