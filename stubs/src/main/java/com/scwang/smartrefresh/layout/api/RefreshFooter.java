// Stand-in for SmartRefreshLayout 1.x's RefreshFooter: what a load-more footer gives its layout.
// The layout shows the view while a load-more runs and once there is no more data.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
