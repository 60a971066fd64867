/*
 * Display contract that receives listen-history rows wrapped with their play state, plus a show
 * and hide pair for a loading indicator.
 */
package com.ralnevex.main.function.health.expertdoctor.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;

import java.util.List;

public interface ListenHistoryView extends BaseView {

	void showListenHistory(List<ExpertListenHistoryEntityWrapper> entities);

	void showHistoryLoading();

	void hideHistoryLoading();
}
