/*
 * Fetches today's catering data for a TodayCateringView: loadData calls requestLuckyFood, which
 * hands the presenter itself to UserApi.queryTodayNutrition, and the reply is handled in onData or
 * onError. The isLoading flag is set before that call and cleared in both handlers, so repeat
 * loads are dropped while one is pending.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity
import com.ralnevex.main.function.health.huofar.view.TodayCateringView
import com.ralnevex.widget.ToastUtil

class LuckyFoodPresenter(view: TodayCateringView) : BasePresenter<BaseEntity<TodayCateringResponseEntity?>?, TodayCateringView?>(view) {

    private var isLoading = false
    override fun loadData() {
        requestLuckyFood()
    }

    override fun onData(data: BaseEntity<TodayCateringResponseEntity?>?) {
        // Success needs the success flag, a result and a non-null luckyFood; anything else, a null
        // data included, goes to onError with code 200 and the description, which is null when
        // data is null.
        if (null != data && data.isSuccess && null != data.result && null != data.result!!.luckyFood) {
            isLoading = false
            view?.showEmpty()
            view?.showTodayCatering(data.result!!)
        } else {
            onError(200, if ((data == null)) null else data.description)
        }
    }

    override fun onError(code: Int, msg: String?) {
        isLoading = false
        // Code 200 shows the given message; every other code shows the generic network error
        // toast.
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
        view?.hideLoading()
    }

    private fun requestLuckyFood() {
        if (isLoading) return
        isLoading = true
        UserApi.queryTodayNutrition(this)
    }
}
