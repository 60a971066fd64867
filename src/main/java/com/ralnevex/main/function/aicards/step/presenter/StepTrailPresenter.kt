/*
 * Loads the step trail: loadData first starts a location request through LocationHelper, then
 * queries location history. An inline callback passes a successful result to the view or shows a
 * toast. This presenter's own onData and onError do nothing, so results reach the view only
 * through that callback.
 */
package com.ralnevex.main.function.aicards.step.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.aicards.step.view.StepTrailView
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList
import com.ralnevex.widget.ToastUtil

/**
 * 步迹的Presenter
 */
class StepTrailPresenter(baseView: StepTrailView) : BasePresenter<BaseEntity<StepCountWeeklyEntityList>, StepTrailView>(baseView) {
    override fun onData(response: BaseEntity<StepCountWeeklyEntityList>?) {
    }

    override fun onError(code: Int, msg: String?) {
    }

    override fun loadData() {
        loadStepTrail()
    }

   /**
    * Starts a location request with the presenter's context, and loadStepTrail calls it before
    * querying history.
    */
   private fun cancelRequests() {
        LocationHelper.getInstance().requestLocation(context)
    }

    /**
     * 加载步迹
     */
    private fun loadStepTrail() {
        this.cancelRequests()
        UserApi.queryLocationHistory(object : ResponseCallback<BaseEntity<StepTrailEntityList>>() {
            override fun onSuccess(response: BaseEntity<StepTrailEntityList>?) {
                if (response != null && response.isSuccess) {
                    view?.showStepTrail(response.result)
                } else {
                    // A null or unsuccessful response shows the step trail load error string
                    // instead of updating the view.
                    ToastUtil.showToast(MainApplication.HELPER.application.getString(R.string.msg_load_error_steptrail))
                }
            }

            override fun onFail(code: Int, msg: String?) {
                // Code 200 shows the message that came with the failure, and any other code falls
                // back to the step trail load error string.
                if (code == 200) {
                    ToastUtil.showCustomToast(msg)
                } else {
                    ToastUtil.showToast(MainApplication.HELPER.application.getString(R.string.msg_load_error_steptrail))
                }
            }
        })
    }


}
