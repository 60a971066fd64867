/*
 * Pages through the share-trace records of one health card share and passes each reply to a
 * CardItemView. loadTraces stores the request mode, the share id and the current list. It then
 * calls UserApi.queryHealthCardShareDetail with this presenter as the callback, asking "DOWN" from
 * the first item's id (0L when the list is empty) or "UP" from the last item's id. onData picks a
 * view method by requestMode and reports browseCount for non-empty pages, while failed replies go
 * to onError. loadData repeats a "DOWN" query with the stored shareId, which stays -1 until
 * loadTraces has run.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.presenter.BasePresenter.RequestMode
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareDetailEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareTraceEntity
import com.ralnevex.main.function.aicards.healthknowledge.view.CardItemView
import com.ralnevex.widget.ToastUtil

class HealthCardShareTracePresenter(view : CardItemView<List<HealthCardShareTraceEntity>>) : BasePresenter<BaseEntity<HealthCardShareDetailEntity>, CardItemView<List<HealthCardShareTraceEntity>>>(view) {

    /**
     * Set by loadTraces; whether it is null or empty decides between the "no data" state and the
     * mode-specific states in onData and onError.
     */
    private var traceList : List<HealthCardShareTraceEntity>?= null
    // 分享id
    private var shareId : Long = -1

    override fun loadData() {
        // When nothing is held, 0L is sent as the anchor id; otherwise the first held item's id is
        // sent.
        if (traceList == null || traceList?.isEmpty() == true) {
            // 没有浏览记录，下拉刷新
            UserApi.queryHealthCardShareDetail("DOWN", 0L,shareId,this)
        } else {
            traceList?.let {
                it.first()?.let {traceEntity ->
                    UserApi.queryHealthCardShareDetail("DOWN", traceEntity.id,shareId,this)
                }
            }
        }
    }

    override fun onData(entity: BaseEntity<HealthCardShareDetailEntity>?) {
        if (entity?.isSuccess() == true && entity.result != null) {
            val traceList = entity.result.shareHistoryList
            val cardView = view as CardItemView<List<HealthCardShareTraceEntity>>?
            if (requestMode == RequestMode.FIRST) {
                // 分享记录为空
                if (traceList.isNullOrEmpty() && (this.traceList == null || this.traceList?.isEmpty()==true)) {
                    // The no-data text shows only when both the reply and the held list are empty;
                    // an empty reply with three held items still goes to onCardUpdated.
                    cardView?.showError(MainApplication.HELPER.application.getString(R.string.no_data))
                } else {
                    cardView?.onCardUpdated(traceList)
                }

            }
            if (requestMode == RequestMode.REFRESH) {
                cardView?.onCardChanged(traceList)
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                if (traceList.isNullOrEmpty()) {//没数据的时候提示不做操作
                    cardView?.showLoading3()
                } else {//有数据的时候加载更多
                    cardView?.onCardAdded(traceList)
                }
            }
            if (!traceList.isNullOrEmpty()) {//更新数据
                // This runs for every mode after the branches above, and only when the returned
                // page has records.
                cardView?.onCardDeleted(entity.result.browseCount)
            }
        } else {
            // A failed reply or a null result is handled as error code 200 with no message.
            onError(200,null)
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }
        val cardView = view as CardItemView<List<HealthCardShareTraceEntity>>?
        if (traceList == null || traceList?.isEmpty() == true) {
            // With no held records, loading is only hidden, whatever the mode.
            cardView?.hideLoading()
        } else {
            if (requestMode == RequestMode.FIRST) {
                cardView?.showError(MainApplication.HELPER.application.getString(R.string.no_data))
            }
            if (requestMode == RequestMode.REFRESH) {
                cardView?.hideLoading3()
            }
            if (requestMode == RequestMode.LOAD_MORE) {
                cardView?.showEmpty3()
            }
        }
    }

    fun loadTraces(oldDataList: List<HealthCardShareTraceEntity>,
                   mode: RequestMode,shareId : Long) {
        // The mode is stored before the request so that onData and onError read the reply by this
        // mode.
        this.requestMode = mode
        this.shareId = shareId
        traceList = oldDataList
        when (mode) {
            RequestMode.FIRST ->
                if (oldDataList.isEmpty()) {
                    UserApi.queryHealthCardShareDetail("DOWN", 0L,shareId,this)
                } else {
                    UserApi.queryHealthCardShareDetail("DOWN", oldDataList.first().id,shareId,this)
                }
            // REFRESH and LOAD_MORE index oldDataList directly, so both need it to be non-empty;
            // LOAD_MORE asks "UP" from the last item's id.
            RequestMode.REFRESH -> UserApi.queryHealthCardShareDetail("DOWN", oldDataList[0].id,shareId,this)
            RequestMode.LOAD_MORE -> UserApi.queryHealthCardShareDetail("UP", oldDataList[oldDataList.size - 1].id,shareId,this)
            else ->{}
        }
    }
}
