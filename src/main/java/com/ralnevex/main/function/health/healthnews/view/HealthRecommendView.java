/*
 * Callbacks to show a recommendation list and a total count.
 */
package com.ralnevex.main.function.health.healthnews.view;

import com.ralnevex.common.base.view.BaseView;

import java.util.List;

public interface HealthRecommendView extends BaseView {

    void showRecommendList(List list);

    void showTotalCount(int s);

}
