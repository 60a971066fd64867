package com.ralnevex.main.function.healthdata.callback;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.router.entity.HealthTagEntity;

import java.util.List;

/**
 * View callbacks for the user-information guide: the health tags to offer, the commit button state
 * and the end of a successful commit.
 */
public interface HealthTagView extends BaseView {

    void showTags(List<HealthTagEntity> tags);

    /**
     * true makes the commit button clickable again, false blocks it while a commit is running.
     */
    void showLoading7(boolean loading);

    void complete();
}
