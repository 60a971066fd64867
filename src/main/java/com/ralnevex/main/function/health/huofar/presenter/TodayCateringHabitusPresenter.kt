/*
 * Shows the user's physique together with their chosen eating habits, and saves a new habit
 * selection. Two independent loads feed it: the physique from MyPhysiqueManager's callback and the
 * habit list from UserApi. Each is stored in a field, and showHabitus draws only once both are
 * set, whichever arrives second. The list of all habit options is read from HuofarConfigCache at
 * draw time. The loading flag covers the habit query and the update alike, and every callback path
 * resets it; code 200 in onFail marks a rejected response whose description is toasted.
 */
package com.ralnevex.main.function.health.huofar.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.huofar.MyPhysiqueManager
import com.ralnevex.main.function.health.huofar.config.HuofarConfigCache
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringHabitusEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity
import com.ralnevex.main.function.health.huofar.view.PhysiqueView2 as CateringHabitusView
import com.ralnevex.widget.ToastUtil

class TodayCateringHabitusPresenter(view: CateringHabitusView) : BasePresenter<BaseEntity<TodayCateringResponseEntity>, CateringHabitusView>(view) {

    /**
     * Null until its source answers; showHabitus treats null as not yet loaded.
     */
    private var physique: MyPhysiqueEntity? = null
    private var userHabitus: List<String>? = null
    private var loading = false
    // MyPhysiqueManager holds callbacks weakly, so the presenter keeps its own until the result.
    private var physiqueCallback: MyPhysiqueManager.PhysiqueCallback? = null

    override fun loadData() {
        view?.showLoading()
        requestHabitus()
        // Registered after the habit query has already started, so either result can come first.
        MyPhysiqueManager.getInstance().addCallback(object : MyPhysiqueManager.PhysiqueCallback {
            override fun onLoaded(entity: MyPhysiqueEntity) {
                physique = entity
                showHabitus()
            }

            // Only the spinner goes; physique stays null, so showHabitus never draws the content.
            override fun onFailed(s: String?) {
                view?.hideLoading()
            }
        }.also { physiqueCallback = it })
    }

    // Shown only once both the physique and the user's habitus have arrived
    private fun showHabitus() {
        val p = physique
        val habitus = userHabitus
        if (p == null || habitus == null) {
            return
        }
        // The content comes back before it is filled, as its views sit inside the loading target.
        view?.showEmpty()
        // The second argument is every habit option from the config, and the third is the user's
        // current picks.
        view?.showPhysique(p, HuofarConfigCache.getConfig().habitus, habitus)
    }

    private fun requestHabitus() {
        if (loading) {
            return
        }
        loading = true
        UserApi.queryNutritionHabitus(object : ResponseCallback<BaseEntity<TodayCateringHabitusEntity>>() {
            override fun onSuccess(response: BaseEntity<TodayCateringHabitusEntity>?) {
                if (response == null || !response.isSuccess() || response.result == null) {
                    onFail(200, response?.description)
                    return
                }
                loading = false
                // A null list becomes empty, so a user with no chosen habits still counts as
                // loaded: null becomes emptyList(), and the check in showHabitus passes once
                // physique is set.
                userHabitus = response.result.userHabitusList ?: emptyList()
                showHabitus()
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

    /**
     * Ignored while the habit query is still in flight, because both share the loading flag.
     */
    fun updateHabitus(habitusList: List<String>) {
        if (loading) {
            return
        }
        loading = true
        view?.showInfo("")
        UserApi.updateNutritionHabitus(habitusList, object : ResponseCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            override fun onSuccess(response: BaseEntity<TodayCateringSettingUpdateEntity>?) {
                if (response == null || !response.isSuccess() || response.result == null) {
                    onFail(200, response?.description)
                } else {
                    loading = false
                    view?.showNetworkError()
                    // Unlike the tag presenter, no fragment notice is sent here; onSettingSaved
                    // runs whether or not anything changed.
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

    override fun onData(data: BaseEntity<TodayCateringResponseEntity>?) {

    }

    override fun onError(code: Int, msg: String?) {

    }
}
