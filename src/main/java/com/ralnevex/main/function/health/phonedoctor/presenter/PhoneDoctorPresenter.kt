/*
 * Asks the server to open the phone doctor service and turns the reply into view state, toasts and
 * a local cache update. requestPhoneDoctor checks connectivity, then sends the request. On a
 * successful reply it switches the view to the audit or opened state and writes the new status and
 * the current user's phone into the cached VIP service of type 2. Error codes and failures only
 * show a toast or the opened state. The BasePresenter load hooks are empty, so this presenter
 * loads no data of its own.
 */
package com.ralnevex.main.function.health.phonedoctor.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.health.phonedoctor.entity.PhoneDoctorEntity
import com.ralnevex.main.function.health.phonedoctor.view.PhoneDoctorView
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

class PhoneDoctorPresenter(baseView: PhoneDoctorView) : BasePresenter<Void, PhoneDoctorView>(baseView) {


    public fun requestPhoneDoctor(pushId: Int, name: String, idCard: String) {

        // Without a network connection no request is sent and only the network error toast
        // appears.
        if (NetWorkUtils.isAvailable(context)) {
            // The ID card is passed before the name, the reverse of this method's parameter order.
            UserApi.openPhoneDoctor(pushId, idCard, name, object : ResponseCallback<BaseEntity<PhoneDoctorEntity>>() {
                override fun onSuccess(response: BaseEntity<PhoneDoctorEntity>?) {
                    response ?: return
                    if (response.isSuccess) {
                        // Only statuses 1 (shown as under audit) and 2 (shown as opened) are
                        // handled, and any other status changes nothing.
                        when (response.result.status) {
                            1 -> {
                                // The cache update sits inside the view block, so when the view is
                                // null the local cache is not updated either.
                                view?.apply {
                                    showAuditState()
                                    //缓存到本地
                                    val vipService = VipServiceStore.getVipServiceByType(2)
                                    if (vipService != null) {
                                        vipService.status = response.result.status
                                        val data = vipService.data
                                        data.phone = UserManager.getInstance().user.phone
                                        VipServiceStore.saveVipService(vipService)
                                    }
                                }

                            }
                            2 -> {
                                view?.apply {
                                    showOpenedState()
                                    //缓存到本地
                                    val vipService = VipServiceStore.getVipServiceByType(2)
                                    if (vipService != null) {
                                        vipService.status = response.result.status
                                        val data = vipService.data
                                        data.phone = UserManager.getInstance().user.phone
                                        VipServiceStore.saveVipService(vipService)
                                    }
                                }

                            }
                        }
                    } else {
                        // Code 12401 is handled like a successful open and shows the opened state.
                        if ("12401".equals(response.code)) {
                            view?.apply {
                                showOpenedState()
                            }
                        } else if ("10415".equals(response.code)) {
                            ToastUtil.showToast(MainApplication.HELPER.application.getString(R.string.phone_check_id))
                        } else {
                            ToastUtil.showToast(response.description)
                        }
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    ToastUtil.showCustomToast(msg)
                }

            })
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
    }

    override fun loadData() {

    }

    override fun onData(data: Void?) {

    }

    override fun onError(code: Int, msg: String?) {

    }
}
