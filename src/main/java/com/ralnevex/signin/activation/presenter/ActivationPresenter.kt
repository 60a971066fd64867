/*
 * Drives account activation for the input screen and reports each result to the view, to toasts
 * and to DataReporter. activate sends the code straight to SigninGateway. activateCard first
 * queries the card channel and then either activates with the returned job number or leaves the
 * screen waiting for input. verifyJobNumber passes the job number to an external callback, and the
 * answer arrives as a CheckJobNumberEvent, which then activates with the code and location stored
 * earlier. The presenter registers with EventBus on creation and unregisters only in detachView,
 * so detachView must be called to release it.
 */
package com.ralnevex.signin.activation.presenter

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.router.entity.LocationEntity
import com.ralnevex.sdk.AiSDK
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.activation.activity.ActivationInputActivity
import com.ralnevex.signin.activation.entity.ActivationStatus
import com.ralnevex.signin.activation.entity.CardChannel
import com.ralnevex.signin.activation.event.CheckJobNumberEvent
import com.ralnevex.signin.activation.event.FinishActivationEvent
import com.ralnevex.signin.activation.view.ActivationView
import com.ralnevex.signin.api.SigninGateway
import com.ralnevex.common.account.UserManager
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ActivationPresenter(view: ActivationInputActivity) : BasePresenter<Void, ActivationView>(view) {

    /**
     * Holds the latest result from a successful activate response; saveActivatedUser copies its
     * card number and password onto the user.
     */
    private var activationStatus: ActivationStatus? = null

    /**
     * Set only by verifyJobNumber so that checkJobNumberResult can finish activation once the
     * asynchronous check returns; while it is null or empty, that event goes to the error branch.
     */
    private var activationCode: String? = null

    /**
     * Shared by activateCard, verifyJobNumber and the EventBus handler, so a later activate uses
     * the location from the last entry point called.
     */
    private var location: LocationEntity? = null

    /**
     * The guard keeps EventBus from throwing on a second registration of the same subscriber.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun setActivationStatus(status: ActivationStatus?) {
        activationStatus = status
    }

    fun getActivationStatus(): ActivationStatus? {
        return activationStatus
    }

    fun activate(code: String, phone: String, saleCode: String, entity: LocationEntity?) {
        if (NetWorkUtils.isAvailable(context)) {
            view?.showToast("", false)
            SigninGateway.activate(code, phone, saleCode, entity, object : ResponseCallback<BaseEntity<ActivationStatus>>() {
                override fun onSuccess(response: BaseEntity<ActivationStatus>?) {
                    if(response == null) {
                        view?.setProgressVisible(true)
                        view?.showNetworkError()
                        return
                    }
                    var errResult: String? = null
                    if (response.isSuccess) {
                        if (response.result != null) {
                            setActivationStatus(response.result)
                            val activationStatus = getActivationStatus()
                            // Only status 1 counts as activated; any other status, or a null
                            // result, shows the failure string instead.
                            if (activationStatus != null && activationStatus.status == 1) {
                                errResult = SigninApplication.application.getString(R.string.br_m_signin_activation_success)
                                saveActivatedUser()
                            } else {
                                errResult = SigninApplication.application.getString(R.string.br_m_signin_activation_failed)
                                ToastUtil.showToast(errResult)
                                view?.setProgressVisible(true)
                            }
                        } else {
                            errResult = SigninApplication.application.getString(R.string.br_m_signin_activation_failed)
                            ToastUtil.showToast(errResult)
                            view?.setProgressVisible(true)
                        }
                    } else if ("12300" == response.code) { // code used
                        errResult = SigninApplication.application.getString(R.string.br_m_signin_activation_code_used)
                        ToastUtil.showToast(errResult)
                        view?.setProgressVisible(true)
                    } else if ("12302" == response.code) {
                        errResult = response.description
                        saveActivatedUser()
                    } else if ("12303" == response.code) {
                        errResult = response.description
                        errResult?.let { view?.showMessage(it) }
                        view?.setProgressVisible(true)
                    } else {
                        errResult = response.description
                        ToastUtil.showToast(errResult)
                        view?.setProgressVisible(true)
                    }
                    // Every branch that produced text reports it under the same event id as onFail
                    // and the offline case, so success and failure texts share one status field.
                    errResult?.let {
                        DataReporter.reportAsync(100104, mapOf(Pair("status", it)))
                    }
                    view?.showNetworkError()
                }

                // The failure is reported and toasted only when msg is non-null; the view is reset
                // either way.
                override fun onFail(code: Int, msg: String?) {
                    msg?.let {
                        DataReporter.reportAsync(100104, mapOf(Pair("status", it)))
                        ToastUtil.showCustomToast(msg)
                    }
                    view?.showNetworkError()
                    view?.setProgressVisible(true)
                }
            })
        } else {
            DataReporter.reportAsync(100104, mapOf(Pair("status", SigninApplication.application.getString(R.string.br_lib_widget_net_error))))
            ToastUtil.showNetworkErrorMsg()
            view?.setProgressVisible(true)
        }
    }

    /**
     * Makes no network call itself; it only stores state and invokes the optional callback from
     * AiSDK.config, and if that callback is null nothing further happens here.
     */
    fun verifyJobNumber(code: String, jobNumber: String, entity: LocationEntity?) {
        activationCode = code
        location = entity
        view?.showInfo("")
        AiSDK.config.checkJobNumberCallback?.invoke(jobNumber)
    }

    fun activateCard(code: String, entity: LocationEntity?) {
        location = entity
        if (NetWorkUtils.isAvailable(context)) {
            view?.showInfo("")
            SigninGateway.queryCardChannel(code, object : ResponseCallback<BaseEntity<CardChannel>>() {
                override fun onSuccess(response: BaseEntity<CardChannel>?) {
                    if (response != null && response.isSuccess && response.result != null) {
                        val jobNumber = response.result.jobNumber
                        // With no job number, input is enabled only when channel equals 2;
                        // otherwise it is disabled and the user cannot continue from this path.
                        if(jobNumber.isNullOrEmpty()) {
                            view?.showNetworkError()
                            val channel = response.result.channel
                            view?.setInputEnabled(channel == 2 )
                            view?.setProgressVisible(true)
                        } else {
                            // The job number goes in as saleCode, with an empty phone.
                            activate(code, "", jobNumber, location)
                        }
                    } else {
                        view?.setProgressVisible(true)
                        if (response != null) {
                            ToastUtil.showCustomToast(response.description)
                        }
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    view?.showNetworkError()
                    view?.setProgressVisible(true)
                    ToastUtil.showCustomToast(msg)
                }
            })
        } else {
            ToastUtil.showNetworkErrorMsg()
            view?.setProgressVisible(true)
        }
    }

    /**
     * Marks the stored user as activated with value 1, copies the card fields, persists the user,
     * then posts FinishActivationEvent asynchronously before telling the view.
     */
    private fun saveActivatedUser() {
        val user = UserManager.getInstance().user
        user.appActivateStatus = 1
        user.cardNo = activationStatus?.cardNo
        user.cardPwd= activationStatus?.cardPwd
        UserManager.getInstance().saveUser();
        EventBusUtils.postAsync(FinishActivationEvent())
        view?.showActivationSuccess()
    }

    override fun onData(data: Void?) {}
    override fun onError(code: Int, msg: String?) {}
    override fun loadData() {}

    /**
     * Delivered on the main thread, so view calls are safe from here. Both a true flag and a
     * stored code are needed; otherwise the event message is shown as an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun checkJobNumberResult(event: CheckJobNumberEvent) {
        if(event.flag && !activationCode.isNullOrEmpty()) {
            activate(activationCode!!, "", event.jobNumber, location)
        } else {
            view?.showNetworkError()
            view?.setProgressVisible(true)
            ToastUtil.showCustomToast(event.msg)
        }
    }

    /**
     * Unregisters before the base class detaches, so no later event can reach a presenter without
     * a view.
     */
    override fun detachView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.detachView()
    }
}
