/*
 * Display contract built on BaseView. Four methods hand over ready-made lists of description or
 * radio entities, while showLoading4, hideLoading4 and showEmpty4 drive their own loading and
 * empty states.
 */
package com.ralnevex.main.function.health.expertdoctor.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;

import java.util.ArrayList;

public interface ExpertDetailView extends BaseView {
    void showDescList(ArrayList<ExpertDescEntity> entities);
    void showRadioList(ArrayList<ExpertRadioEntity> entities);
    void showRadioHistoryList(ArrayList<ExpertRadioEntity> entities);
    void showRecommendList(ArrayList<ExpertRadioEntity> entities);
    void showLoading4();
    void hideLoading4();
    void showEmpty4();
}
