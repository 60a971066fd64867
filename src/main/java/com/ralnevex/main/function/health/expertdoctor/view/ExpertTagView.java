/*
 * Display contract that receives tag rows already grouped into header and item sections, plus a
 * separate list of experts to show.
 */
package com.ralnevex.main.function.health.expertdoctor.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;

import java.util.ArrayList;

public interface ExpertTagView extends BaseView {

	void showTagSections(ArrayList<HealthTagSectionEntity> entities);

	void showExperts(ArrayList<ExpertEntity> entities);

}
