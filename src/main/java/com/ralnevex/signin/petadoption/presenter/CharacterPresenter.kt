/*
 * Sends the chosen voice and character to the server for the character details screen. On success
 * it applies the speaker gender to TTS and tells the view through showRetry. Network availability
 * is checked first, so no request goes out while offline.
 */
package com.ralnevex.signin.petadoption.presenter

import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.signin.api.SigninGateway
import com.ralnevex.signin.petadoption.activity.CharacterDetailsActivity
import com.ralnevex.signin.petadoption.view.AdoptionPageView
import com.ralnevex.tts.TtsManager
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil

class CharacterPresenter(baseView: CharacterDetailsActivity) : BasePresenter<Void, AdoptionPageView>(baseView) {

    override fun loadData() {}
    override fun onData(v: Void?) {}
    override fun onError(code: Int, msg: String?) {}

    fun adopt(voice: Int, character: Int) {
        if (NetWorkUtils.isAvailable(context)) {
            SigninGateway
                .saveVoiceSetting(voice, character, object : ResponseCallback<BaseEntity<Any>?>() {
                    override fun onSuccess(baseResponse: BaseEntity<Any>?) {
                        // A null response is dropped silently: no toast appears and the view gets
                        // no callback.
                        if (baseResponse == null) {
                            return
                        }
                        // The failure toast appears only when isSuccess is false and result is not
                        // true at the same time; either flag alone counts as success.
                        if (!baseResponse.isSuccess && baseResponse.result != true) {
                            ToastUtil.showToast(baseResponse.description)
                        } else {
                            TtsManager.getInstance()
                                .setMaleVoice(UserManager.getInstance().getUser().isMaleSpeaker)
                            view?.showRetry()
                        }
                    }

                    // A transport failure only shows the error message; the view is not notified.
                    override fun onFail(responseCode: Int, errorMsg: String?) {
                        ToastUtil.showCustomToast(errorMsg)
                    }
                })
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
    }
}
