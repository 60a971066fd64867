/*
 * View contract for the method result screen, adding a call that shows a loaded
 * MethodResultEntity.
 */
package com.ralnevex.main.function.health.huofar.view;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;

public interface MethodResultView extends BaseView {
    void showResult(MethodResultEntity entity);
}
