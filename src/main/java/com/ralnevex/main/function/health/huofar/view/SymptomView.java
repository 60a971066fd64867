/*
 * View contract for the symptom screen: show the symptom category list and handle a click on a
 * sub-category under a parent position.
 */
package com.ralnevex.main.function.health.huofar.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.main.entity.SymptomNewEntity;
import com.ralnevex.main.function.main.entity.SymptomNewSubCategory;

import java.util.List;

public interface SymptomView extends BaseView {
    void showData(List<SymptomNewEntity> list);
    void onSubCategoryClick(int parentPos, SymptomNewSubCategory subCategory);

}
