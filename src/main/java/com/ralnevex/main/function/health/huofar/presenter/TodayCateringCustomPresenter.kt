/*
 * Fetches the full nutrition tag list and the user's chosen tags through UserApi, hands them to
 * the view, and later sends the chosen tag ids back. One loading flag guards both the query and
 * the update, so only one request runs at a time, and every callback path clears it again.
 * Incomplete or rejected responses are sent into onFail with code 200, which toasts the server's
 * description; any other failure code shows the generic network error. A saved update also calls
 * TodayCateringFragment.notifyCateringChanged before the view is told the setting was saved.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.entity.TodayCateringCustomResponseEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment
import com.ralnevex.main.function.health.huofar.view.CateringTagView
import com.ralnevex.widget.ToastUtil

class TodayCateringCustomPresenter(view: CateringTagView) : BasePresenter<Any, CateringTagView>(view) {

    /**
     * Shared by requestCustomTags and updateTags; while it is true, a second call returns at once
     * and is dropped, not queued.
     */
    private var loading = false

    override fun loadData() {
        view?.showLoading()
        requestCustomTags()
    }

    override fun onData(data: Any?) {

    }

    override fun onError(code: Int, msg: String?) {

    }

    private fun requestCustomTags() {
        if (loading) {
            return
        }
        loading = true
        UserApi.queryNutritionTags(object : ResponseCallback<BaseEntity<TodayCateringCustomResponseEntity>>() {

            override fun onSuccess(response: BaseEntity<TodayCateringCustomResponseEntity>?) {
                // A missing tagList counts as failure, but userTagList may still be null and is
                // passed on as it is.
                if (response == null || !response.isSuccess() || response.result == null || response.result.tagList == null) {
                    onFail(200, response?.description)
                    return
                }
                loading = false
                view?.showEmpty()
                view?.showTags(response.result.tagList!!, response.result.userTagList)
            }

            override fun onFail(code: Int, msg: String?) {
                loading = false
                // Code 200 here only comes from onSuccess rejecting the body, so msg is the
                // server's description.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
                view?.hideLoading()
            }
        })
    }

    fun updateTags(ids: List<Long>) {
        if (loading) {
            return
        }
        loading = true
        view?.showInfo("")
        UserApi.updateNutritionTags(ids, object : ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            override fun onSuccess(response: BaseEntity<TodayCateringSettingUpdateEntity>?) {
                if (response == null || !response.isSuccess() || response.result == null) {
                    onFail(200, response?.description)
                } else {
                    loading = false
                    view?.showNetworkError()
                    // The toast shows only when the server reports a change, while the fragment
                    // notice and onSettingSaved run either way.
                    if (response.result.isChanged()) {
                        ToastUtil.showCustomToast(R.string.today_catering_update_toast)
                    }
                    TodayCateringFragment.notifyCateringChanged()
                    view?.onSettingSaved()
                }
            }

            override fun onFail(code: Int, msg: String?) {
                view?.showNetworkError()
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
}
