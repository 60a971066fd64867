// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout as header/footer creators and
// listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Resolves the colour resources and hands them to the header. */
    void setPrimaryColorsId(int... colorIds);

    /** Header height in dp. */
    void setHeaderHeight(float heightDp);

    /** Footer height in dp. */
    void setFooterHeight(float heightDp);
}
