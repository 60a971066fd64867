/*
 * Pages a history of shared health cards by shareId. A request asks "DOWN" from the first shown
 * item's shareId (or 0) for the first page or a refresh, and "UP" from the last shown item for
 * older entries. loadRecords must run first: it stores the mode and the current list, and onData
 * and onError both branch on them.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordHistoryEntity
import com.ralnevex.main.function.aicards.healthknowledge.view.CardActionView
import com.ralnevex.widget.ToastUtil

class HealthCardRecordPresenter(view : CardActionView<HealthCardRecordHistoryEntity>) : BasePresenter<BaseEntity<HealthCardRecordHistoryEntity>, CardActionView<HealthCardRecordHistoryEntity>>(view) {

    /**
     * The list the view was showing at the last loadRecords call; it stays null until then.
     */
    private var recordList: List<HealthCardRecordEntity>? = null

    override fun loadData() {
        if (recordList != null && recordList!!.isNotEmpty()) {
            // With a known list the query starts from its first shareId; otherwise 0 requests from
            // the start.
            UserApi.queryHealthCardRecords("DOWN", recordList!![0].shareId, this)
        } else{
            UserApi.queryHealthCardRecords("DOWN", 0L, this)
        }
    }

    override fun onData(entity: BaseEntity<HealthCardRecordHistoryEntity>?) {
        if (entity == null || !entity.isSuccess || entity.result == null) {
            // A missing or failed response goes through onError with code 200, so the same
            // mode-based cleanup runs.
            onError(200, null)
            return
        }

        val data = entity.result

        if (requestMode == BasePresenter.RequestMode.FIRST) {
            // "No data" is shown only when the response and the list already on screen are both
            // empty.
            if ((data.healthCardRecords == null || data.healthCardRecords.isEmpty()) && (recordList == null || recordList!!.isEmpty())) {
                view?.showError(MainApplication.getApplication().getString(R.string.no_data))
            } else
                view?.onDataLoaded(data)
        }

        if (requestMode == BasePresenter.RequestMode.REFRESH) {
            view?.onDataRemoved(data)
        }

        if (requestMode == BasePresenter.RequestMode.LOAD_MORE) {
            // An empty LOAD_MORE page calls showLoading2 instead of appending anything.
            if (data.healthCardRecords == null || data.healthCardRecords.isEmpty()) {
                view?.showLoading2()
            } else {
                view?.onDataAdded(data)
            }
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }

        // With nothing on screen, the error only hides the loading state; otherwise the handling
        // depends on the request mode.
        if (recordList == null || recordList!!.isEmpty()) {
            view?.hideLoading()
        } else {
            if (requestMode == BasePresenter.RequestMode.FIRST) {
                view?.showError(MainApplication.getApplication().getString(R.string.no_data))
            }

            if (requestMode == BasePresenter.RequestMode.REFRESH) {
                view?.hideLoading2()
            }

            if (requestMode == BasePresenter.RequestMode.LOAD_MORE) {
                view?.showEmpty2()
            }
        }
    }

    /**
     * The mode is set before the request starts, so the callbacks read the mode of this request.
     */
    fun loadRecords(oldDataList : List<HealthCardRecordEntity>, mode: BasePresenter.RequestMode) {
        requestMode = mode
        recordList = oldDataList
        when (mode) {
            BasePresenter.RequestMode.FIRST -> {
                if (oldDataList.isEmpty()) {
                    UserApi.queryHealthCardRecords("DOWN", 0L, this)
                } else {
                    UserApi.queryHealthCardRecords("DOWN", oldDataList[0].shareId, this)
                }
            }
            // REFRESH and LOAD_MORE index the list directly, so an empty list throws
            // IndexOutOfBoundsException. With shareIds [50, 40, 30], REFRESH asks DOWN from 50 and
            // LOAD_MORE asks UP from 30.
            BasePresenter.RequestMode.REFRESH ->
                UserApi.queryHealthCardRecords("DOWN", oldDataList[0].shareId, this)
            BasePresenter.RequestMode.LOAD_MORE ->
                UserApi.queryHealthCardRecords("UP", oldDataList[oldDataList.size - 1].shareId, this)
            else -> {}
        }
    }

}
