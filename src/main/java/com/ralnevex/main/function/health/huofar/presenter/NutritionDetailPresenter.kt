/*
 * Loads one food's nutrition detail by food id and partition code and shows it on a
 * NutritionDetailView. loadNutritionDetail turns refreshing on and calls UserApi.queryFoodDetail
 * with an inline callback, while the base loadData, onData and onError are empty. Replies that
 * arrive after the view is detached are ignored in both branches.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity
import com.ralnevex.main.function.health.huofar.view.NutritionDetailView
import com.ralnevex.widget.ToastUtil

class NutritionDetailPresenter(view: NutritionDetailView) : BasePresenter<Any?, NutritionDetailView?>(view) {
    override fun loadData() {}
    fun loadNutritionDetail(foodId: Int, partitionCode: Long) {
        view?.setRefreshing(true)
        UserApi.queryFoodDetail(foodId, partitionCode, object : ResponseCallback<BaseEntity<NutritionDetailEntity>>() {
                    override fun onSuccess(response: BaseEntity<NutritionDetailEntity>?) {
                        if (detached) return
                        // A null or unsuccessful reply is passed to onFail with code 200 and the
                        // description when there is one, so both failure paths share the same
                        // toast logic.
                        if (response != null && response.isSuccess) {
                            view?.showEmpty()
                            view?.showNutritionDetail(response.result)
                        } else {
                            onFail(200, if ((response == null)) null else response.description)
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        if (detached) return
                        view?.hideLoading()
                        // Code 200 shows the given message; every other code shows the generic
                        // network error toast.
                        if (200 == code) {
                            ToastUtil.showCustomToast(msg)
                        } else {
                            ToastUtil.showNetworkErrorMsg()
                        }
                    }
                })
    }

    override fun onData(data: Any?) {}
    override fun onError(code: Int, msg: String?) {}
}
