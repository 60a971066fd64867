/*
 * Presenter whose loadData only asks its SolartermRefreshView to refresh; SolarTermsActivity
 * creates it and reloads its WebView in onRefresh.
 */
package com.ralnevex.main.function.health.solarterms.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.function.health.solarterms.view.SolartermRefreshView;

public class SolarTermPresenter extends BasePresenter<Object, SolartermRefreshView> {
    public SolarTermPresenter(SolartermRefreshView view) {
        super(view);
    }

    @Override
    public void loadData() {
        view.onRefresh();
    }

    @Override
    public void onData(Object data) {

    }

    @Override
    public void onError(int errorCode, String errorMessage) {

    }
}
