/*
 * Implements the sign-in client: fixed values such as app ids, the protocol prefix, encryption key
 * and API client come from AiSDK, while login results, voice settings, VIP and health data are
 * forwarded to the main service in Services. When that service is absent, forwarded calls do
 * nothing and queries return false, null or 1.
 */
package com.ralnevex.router.serviceimpl

import android.app.Activity
import android.app.Application
import com.ralnevex.net.ApiClient
import com.ralnevex.router.Services
import com.ralnevex.router.entity.VipService
import com.ralnevex.router.service.signin.ISigninClient
import com.ralnevex.sdk.AiSDK
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class SigninClientImpl : ISigninClient {
    override fun getProtocolPrefix(): String {
        return AiSDK.sUserProtocolUrl
    }

    override fun getQQAppId(): String {
        return AiSDK.config.qqAppId
    }

    override fun getWXAppSecret(): String {
        // Reads AiSDK.config directly, unlike MainClientImpl.WXAppSecret, which goes through a
        // stored preference first.
        return AiSDK.config.wxAppSecret
    }

    override fun getWXAppId(): String {
        return AiSDK.config.wxAppId
    }

    override fun getStatisticIdPrefix(): String {
        return AiSDK.STATISTICS_ID_PREFIX
    }

    override fun getVersionName(): String {
        return AiSDK.sVersionName
    }

    override fun hasVoiceOpen(): Boolean {
        return Services.sMainService?.hasVoiceOpen() ?: false
    }

    override fun getEncryptKey(): String? {
        return AiSDK.config.aesKey
    }

    override fun getServicePhone(): String? {
        // Null both when the service is missing and when it returns null.
        return Services.sMainService?.getServicePhone()
    }

    override fun getRetrofitClient(): ApiClient {
        return AiSDK.sRetrofitClient
    }

    override fun clearLoginCache() {
        Services.sMainService?.clearLoginCache()
    }

    override fun startMainActivityAfterLogin(activity: Activity) {
        Services.sMainService?.startMainActivityAfterLogin(activity)
    }

    override fun setVoiceAlarmStatus(voiceAlarm: Boolean) {
        Services.sMainService?.setVoiceAlarmStatus(voiceAlarm)
    }

    override fun saveVipServices(vipServices: ArrayList<VipService>) {
        Services.sMainService?.saveVipServices(vipServices)
    }

    override fun getChinaLifeSalesSwitch(): Int {
        // Defaults to 1 when the main service is missing.
        return Services.sMainService?.getChinaLifeSalesSwitch() ?: 1
    }

    override fun syncLoginData(application: Application) {
        Services.sMainService?.syncLoginData(application)
    }

    override fun onLoginSuccess() {
        // Only forwards; no state in this class changes on login success.
        Services.sMainService?.onLoginSuccess()
    }

    override fun saveHealthData(toJson: String) {
        Services.sMainService?.saveHealthData(toJson)
    }
}
