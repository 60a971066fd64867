/*
 * Loads the user's basic nutrition settings, shows them, and saves edited settings through
 * UserApi. The last loaded result is kept as a separate copy. updateInfo compares the edited
 * entity against it with isSameTo and reports saved without any request when nothing differs. One
 * loading flag guards both calls, and each callback path clears it. Failures with code 200 toast
 * the server's description; other codes show the network error message.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity
import com.ralnevex.main.function.health.huofar.view.CateringInfoView
import com.ralnevex.widget.ToastUtil

class TodayCateringInfoPresenter(view: CateringInfoView) : BasePresenter<Any, CateringInfoView>(view) {

    /**
     * Baseline for updateInfo; it stays null until a query succeeds, and is then an object
     * separate from the one given to the view.
     */
    private var info: TodayCateringInfoEntity? = null
    private var loading = false

    override fun loadData() {
        view?.showLoading()
        requestInfo()
    }

    override fun onData(data: Any?) {

    }

    override fun onError(code: Int, msg: String?) {

    }

    private fun requestInfo() {
        if (loading) {
            return
        }
        loading = true
        UserApi.queryNutritionBase(object : ResponseCallback<BaseEntity<TodayCateringInfoEntity>>() {
            override fun onSuccess(response: BaseEntity<TodayCateringInfoEntity>?) {
                if (response == null || !response.isSuccess() || response.result == null) {
                    onFail(200, response?.description)
                    return
                }
                loading = false
                // Copied so the baseline is not the same instance that showCateringInfo receives.
                info = response.result.copy()
                view?.showEmpty()
                view?.showCateringInfo(response.result)
            }

            override fun onFail(code: Int, msg: String?) {
                loading = false
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
                view?.hideLoading()
            }
        })
    }

    fun updateInfo(entity: TodayCateringInfoEntity) {
        // Checked before the loading flag, so an unchanged entity reports saved even while another
        // request runs; the baseline is only set by requestInfo, not after a successful update.
        if (entity.isSameTo(this.info)) {
            view?.onSettingSaved()
            return
        }
        if (loading) {
            return
        }
        loading = true
        view?.showInfo("")
        UserApi.updateNutritionBase(entity, object : ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            override fun onSuccess(response: BaseEntity<TodayCateringSettingUpdateEntity>?) {
                if (response == null || !response.isSuccess() || response.result == null) {
                    onFail(200, response?.description)
                } else {
                    loading = false
                    view?.showNetworkError()
                    // The toast shows only when the server reports a change; onSettingSaved is
                    // called either way.
                    if (response.result.isChanged()) {
                        ToastUtil.showCustomToast(R.string.today_catering_update_toast)
                    }
                    view?.onSettingSaved()
                }
            }

            override fun onFail(code: Int, msg: String?) {
                loading = false
                view?.showNetworkError()
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
                view?.hideLoading()
            }
        })
    }
}
