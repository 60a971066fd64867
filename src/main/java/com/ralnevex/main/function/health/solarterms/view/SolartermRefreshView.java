/*
 * View contract with a single refresh callback for its screen.
 */
package com.ralnevex.main.function.health.solarterms.view;

import com.ralnevex.common.base.view.BaseView;

public interface SolartermRefreshView extends BaseView {

    void onRefresh();

}
