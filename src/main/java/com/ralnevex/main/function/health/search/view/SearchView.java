/*
 * Callbacks the search presenter uses to push a page of results, to say whether more pages exist,
 * and to end a pull-to-refresh.
 */
package com.ralnevex.main.function.health.search.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

public interface SearchView extends BaseView {

    void showResult(CommonSearchEntity entity, boolean clearOldData);

    void setHasMore(boolean hasMore);

    void hideRefreshing();
}
