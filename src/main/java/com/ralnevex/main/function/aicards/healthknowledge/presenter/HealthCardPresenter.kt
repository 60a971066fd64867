/*
 * Loads one health card for HealthCardView, using the presenter itself as the request callback.
 * The response reaches the view through onData or onError. likeCard sends its request with its own
 * callback object. scheduleRetry and cancelRetry share mHandler: a delayed check hides the loading
 * state after ten seconds unless the share status has reached 100, and cancelRetry drops every
 * pending check.
 */
package com.ralnevex.main.function.aicards.healthknowledge.presenter

import android.os.Handler
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardLikeEntity
import com.ralnevex.main.function.aicards.healthknowledge.view.HealthCardView
import com.ralnevex.main.function.main.event.updateHealthKnowledgeCard
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

class HealthCardPresenter(view : HealthCardView) : BasePresenter<BaseEntity<HealthCardEntity>, HealthCardView>(view) {

    /**
     * The no-argument Handler binds to the looper of the thread that creates the presenter, so the
     * delayed check runs on that thread.
     */
    private val mHandler = Handler()

    // Runs delayed: hides the loading state while the share status is still below 100
    private val retryTask: () -> Unit = {
        try {
            // The view may be gone after the delay, and run on null then skips the check.
            this.view?.run {
                if (getShareStatus() < 100)
                    hideLoading()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun loadData() {
        loadHealthCards()
    }

    override fun onData(response: BaseEntity<HealthCardEntity>) {
        view?.run {
            response.run {
                if (isSuccess()) {
                    showCard(result)
                } else {
                    // Only this failure code opens the description as a URL and posts the refresh
                    // event; every failure still ends in showError with an empty message.
                    if (code == "12202") {
                        openUrl(description)
                        EventBusUtils.postAsync(updateHealthKnowledgeCard())
                    }
                    showError("")
                }
            }
        }

    }

    override fun onError(code: Int, msg: String?) {
        // Only code 200 shows the server message to the user, but loading is hidden for every
        // error.
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }
        view?.hideLoading()
    }

    fun loadHealthCards() {
        // When offline, no request is sent, so neither onData nor onError follows this early
        // return.
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            view?.hideLoading()
            return
        }
        view?.showLoading()
        UserApi.queryHealthCards(this)
    }

    fun likeCard(id : Long) {
        UserApi.clickHealthCardLike(id, object : ResponseCallback<BaseEntity<HealthCardLikeEntity>>() {
            override fun onSuccess(entity: BaseEntity<HealthCardLikeEntity>?) {
                // setLikeStatus runs only when the status is true, so the view only ever receives
                // true; failed requests are ignored.
                if (entity != null && entity.isSuccess && entity.result != null && entity.result.status) {
                    view?.setLikeStatus(entity.result.status)
                }
            }

            override fun onFail(code: Int, message: String?) {}

        })
    }

    fun scheduleRetry() {
        // The delay is 10000 ms, which is ten seconds.
        mHandler.postDelayed(RetryTask(retryTask), 10000L)
    }

    fun cancelRetry() {
        // A null token removes every pending callback and message on this handler, including all
        // retries scheduled so far.
        mHandler.removeCallbacksAndMessages(null)
    }
}
