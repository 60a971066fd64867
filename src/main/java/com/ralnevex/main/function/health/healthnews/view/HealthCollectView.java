/*
 * Lists the callbacks a health collect screen implements. A presenter uses them to hand over
 * collect entries as a full, appended or paged list. It also uses them to switch the screen's
 * loading, empty, error and no-more states.
 */
package com.ralnevex.main.function.health.healthnews.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.healthnews.entity.HealthCollectListEntity;

import java.util.List;

public interface HealthCollectView extends BaseView {

    void showCollectList(List<HealthCollectListEntity.HealthCollectEntity> collectList);

    void appendCollectList(List<HealthCollectListEntity.HealthCollectEntity> collectList);

    void showPagedCollectList(List<HealthCollectListEntity.HealthCollectEntity> resultList, boolean isRefresh);

    void showCollectLoading();

    void hideCollectLoading();

    void showCollectEmpty();

    void hideCollectEmpty();

    void showCollectError();

    void showCollectNoMore();

}
