/*
 * Health-check view contract that declares nothing beyond BaseView.
 */
package com.ralnevex.main.function.aicards.healthcheck.contract;

import com.ralnevex.common.base.view.BaseView;

public interface HealthCheckView extends BaseView {
}
