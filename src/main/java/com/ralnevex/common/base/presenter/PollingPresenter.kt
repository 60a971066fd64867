/*
 * Presenter whose only timed work is one delayed check: startPolling schedules it ten seconds out,
 * and when it fires while polling is on and the view's progress is under 100 it hides the loading
 * indicator; stopPolling turns the flag off and drops the pending check.
 */
package com.ralnevex.common.base.presenter

import android.os.Handler
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.view.BaseView2
import com.ralnevex.widget.ToastUtil

open class PollingPresenter(baseView: BaseView2) : BasePresenter<BaseEntity<*>, BaseView2>(baseView) {

    private var polling = true
    private val mHandler: Handler = Handler()
    private val pollTask: () -> Unit = {
        try {
            if (polling && (view?.progress ?: 0) < 100) {
                view?.hideLoading()
            }
            polling = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun loadData() {
        view?.showContent()
    }

    override fun onData(response: BaseEntity<*>) {
    }

    override fun onError(code: Int, msg: String?) {
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }
        view?.hideLoading()
    }

    fun startPolling() {
        // Null clears every pending post on this handler, so repeated starts leave only one
        // scheduled check.
        mHandler.removeCallbacksAndMessages(null)
        polling = true
        mHandler.postDelayed(DelayedTask(pollTask), 10000)
    }

    fun stopPolling() {
        polling = false
        mHandler.removeCallbacksAndMessages(null)
    }
}
