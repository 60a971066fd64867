/*
 * Screen callback that receives an uploaded head value and the loaded health data entity.
 */
package com.ralnevex.main.function.healthdata.callback;

import com.ralnevex.common.base.view.BaseView;
import com.ralnevex.router.entity.HealthDataEntity;

public interface HealthDataView extends BaseView {

    void onHeadUploaded(String head);

    void showHealthData(HealthDataEntity healthData);
}
