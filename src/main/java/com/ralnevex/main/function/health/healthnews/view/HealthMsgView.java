/*
 * Callbacks a presenter uses to deliver a news list's first page, further pages and refresh
 * results, the end of data and load errors.
 */
package com.ralnevex.main.function.health.healthnews.view;

import com.ralnevex.common.base.view.BaseView;

import java.util.ArrayList;

public interface HealthMsgView <T> extends BaseView{
    void showHealthMsgList(ArrayList<T> healthMsgList);

    void appendHealthMsgList(ArrayList<T> healthMsgList);

    void refreshHealthMsgList(ArrayList<T> healthMsgList);

    void showNoMoreData();

    void showRefreshError();

    void showLoadMoreError();
}
