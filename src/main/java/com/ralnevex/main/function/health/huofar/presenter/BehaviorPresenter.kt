/*
 * A presenter for MarkerView whose one working call is reportBehavior, which passes the value 1 to
 * BehaviorAwardHelper.awardBehavior; loadData, onData, onError and onStart have empty bodies, so
 * nothing is requested or shown here.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.helper.BehaviorAwardHelper
import com.ralnevex.main.function.health.huofar.view.MarkerView
import com.ralnevex.main.function.main.entity.BehaviorResultEntity

class BehaviorPresenter(baseView: MarkerView) : BasePresenter<BaseEntity<BehaviorResultEntity>, MarkerView>(baseView) {
    override fun loadData() {}
    override fun onData(data: BaseEntity<BehaviorResultEntity>?) {}
    override fun onError(code: Int, msg: String?) {}

    fun onStart() {}
    fun reportBehavior() {
        BehaviorAwardHelper.awardBehavior(1)
    }
}
