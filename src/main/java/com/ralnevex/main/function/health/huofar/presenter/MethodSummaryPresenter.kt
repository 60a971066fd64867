/*
 * Loads the method summaries for the id set through setSummaryId and shows them on a
 * MethodSummaryView. loadData does nothing while a request is pending, and with no network it only
 * hides loading. Otherwise it shows loading and calls UserApi.querySymptomMethods with an inline
 * callback. The base onData and onError overrides are empty, so every result is handled in that
 * callback.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryList
import com.ralnevex.main.function.health.huofar.view.MethodSummaryView
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.utils.net.NetWorkUtils

class MethodSummaryPresenter(view: MethodSummaryView) : BasePresenter<Any?, MethodSummaryView?>(view) {
    /**
     * Sent as it stands on each request, so 0 is sent if loadData runs before setSummaryId.
     */
    private var summaryId: Long = 0
    private var isLoading = false

    fun setSummaryId(summaryId: Long) {
        this.summaryId = summaryId
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    override fun loadData() {
        if (isLoading) return
        if (NetWorkUtils.isAvailable(mAppCtx)) {
            view?.showLoading()
            requestMethodSummary()
        } else {
            view?.hideLoading()
        }
    }

    override fun onData(data: Any?) {}
    private fun requestMethodSummary() {
        isLoading = true
        UserApi.querySymptomMethods(summaryId,
                object : ResponseCallback<BaseEntity<MethodSummaryList>>() {
                    override fun onSuccess(response: BaseEntity<MethodSummaryList>?) {
                        // The flag is cleared before the detached check, so a reply that arrives
                        // after the view is gone does not block later loads.
                        setLoading(false)
                        if (detached) return
                        if (response != null && response.isSuccess && response.result != null) {
                            view?.showEmpty()
                            view?.showMethodSummaries(response.result.methodSummaryList)
                            // AwardService is started only after a successful response with a
                            // non-null result.
                            AwardService.start(MainApplication.HELPER.getApplication())
                        } else {
                            view?.hideLoading()
                        }
                    }

                    override fun onFail(code: Int, msg: String?) {
                        setLoading(false)
                        if (detached) return
                        view?.hideLoading()
                    }
                })
    }

    override fun onError(code: Int, msg: String?) {}
}
