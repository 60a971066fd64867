/*
 * Lists what the sign-in module needs from the host: protocol, social and statistics identifiers,
 * the API client, version, an encryption key, and callbacks that store login results and open the
 * main screen.
 */
package com.ralnevex.router.service.signin

import android.app.Activity
import android.app.Application
import com.ralnevex.net.ApiClient
import com.ralnevex.router.entity.VipService

interface ISigninClient {
    fun getProtocolPrefix(): String
    fun getQQAppId(): String
    fun getWXAppSecret(): String
    fun getWXAppId(): String
    fun getStatisticIdPrefix(): String
    fun getRetrofitClient(): ApiClient
    fun getVersionName(): String
    fun hasVoiceOpen(): Boolean
    /**
     * May return null, as may getServicePhone.
     */
    fun getEncryptKey(): String?
    fun getServicePhone(): String?
    fun startMainActivityAfterLogin(activity: Activity)
    fun syncLoginData(application: Application)
    fun setVoiceAlarmStatus(voiceAlarm: Boolean)
    fun saveVipServices(vipServices: ArrayList<VipService>)
    fun getChinaLifeSalesSwitch(): Int //是否售卖国寿服务
    fun saveHealthData(toJson: String)

    fun clearLoginCache()
    fun onLoginSuccess()
}
