/*
 * A presenter typed on Any whose load, error and data callbacks all have empty bodies, so it loads
 * and delivers nothing.
 */
package com.ralnevex.main.function.aicards.healthcheck.model

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.view.BaseView

class HealthCheckPresenter(baseView: BaseView) : BasePresenter<Any, BaseView>(baseView) {

    override fun loadData() {

    }

    override fun onError(code: Int, msg: String?) {

    }

    override fun onData(data: Any?) {

    }
}
