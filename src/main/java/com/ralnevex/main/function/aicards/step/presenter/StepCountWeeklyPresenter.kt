/*
 * Drives the weekly step statistics screen. loadWeeklySteps checks that step counting is on,
 * clears the list and starts a download with this presenter as the callback. The reply then
 * arrives in onData or onError, which update the view and end loading.
 */
package com.ralnevex.main.function.aicards.step.presenter

import android.os.RemoteException
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.StepCountManager
import com.ralnevex.main.function.aicards.step.view.StepCountWeeklyView
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList
import com.ralnevex.widget.ToastUtil
import java.util.Collections

/**
 * 周统计的Presenter
 */
class StepCountWeeklyPresenter(baseView: StepCountWeeklyView) : BasePresenter<BaseEntity<StepCountWeeklyEntityList>, StepCountWeeklyView>(baseView) {


    override fun loadData() {
    }

    /**
     * 加载周步数
     */
    fun loadWeeklySteps() {
        view?.let {
            // When counting is off, no request is made and the view shows the closed notice and
            // its empty state.
            if (StepCountManager.isOpen()) {
                it.setLoading(true)
                // The list is cleared before the request so earlier results are not shown while
                // loading.
                it.showWeeklySteps(Collections.emptyList())
                UserApi.downloadWeeklySteps(this)
                it.showLoading()
            } else {
                //显示未开启计步
                it.showFeatureClosed()
                it.showEmpty()
            }
        }
    }

    /**
     * 从计步服务获取步数，远程调用失败时返回0
     */
    fun getRemoteStepCount(): Int {
        return try {
            // Yields 0 when the view is gone or has no service, as well as on RemoteException.
            view?.getStepService()?.getStepCount() ?: 0
        } catch (ex: RemoteException) {
            0
        }
    }

    override fun onData(response: BaseEntity<StepCountWeeklyEntityList>?) {
        if (response != null && response.isSuccess) {
            this.view?.showWeeklySteps(response.result.steps)
            this.view?.showEmpty()
        } else {
            // A null or unsuccessful response goes into onError with code 200 and no message, so
            // the toast branch runs and loading is hidden.
            onError(200, null)
        }
    }

    override fun onError(code: Int, msg: String?) {
        if (code == 200) {
            ToastUtil.showCustomToast(msg)
        }
        // Loading is hidden for every error code, not only 200.
        this.view?.hideLoading()
    }
}
