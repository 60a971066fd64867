// Stand-in for SmartRefreshLayout 1.x's RefreshHeader: what a pull-to-refresh header gives its layout.
// The layout shows the view while a refresh runs and hands it the layout's primary colours.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);
}
