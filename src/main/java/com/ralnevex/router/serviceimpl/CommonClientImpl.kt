/*
 * Implements the common-module client by returning app constants from AiSDK and forwarding
 * navigation, cache and storage requests to the main and sign-in services held in Services. Those
 * service references are nullable, so each forwarded call is skipped when its service is absent,
 * and Boolean queries fall back to false. permissionGranted is the one step with an order: it
 * starts text-to-speech and a location request before opening the main activity.
 */
package com.ralnevex.router.serviceimpl

import android.Manifest
import android.app.Activity
import android.content.Context
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.main.R
import com.ralnevex.router.Services
import com.ralnevex.router.service.common.ICommonClient
import com.ralnevex.router.service.main.IMainService
import com.ralnevex.router.service.signin.ISigninService
import com.ralnevex.sdk.AiSDK
import com.ralnevex.tts.TtsManager
import io.github.prototypez.appjoint.core.ServiceProvider
import okhttp3.ResponseBody
import retrofit2.Call

@ServiceProvider
class CommonClientImpl : ICommonClient {
    override val splashImageRes: Int get() {
        return R.mipmap.br_ic_gs_splash_logo
    }

    /**
     * Seven runtime permissions covering storage, phone state, calling, audio recording and both
     * fine and coarse location.
     */
    override val necessaryPermissions: Array<String> get() {
        return arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun permissionGranted(activity: Activity) {
        // Speaker gender comes from the current user and speed from the main service, passed as
        // null when that service is absent.
        TtsManager.init(BrBaseAppApplication.application, UserManager.getInstance().user.isMaleSpeaker, Services.sMainService?.getVoiceSpeed())
        LocationHelper.getInstance().requestLocation(BrBaseAppApplication.application)
        Services.sMainService?.startMainActivity(activity)
    }

    override fun hasVoiceOpen(): Boolean {
        return Services.sMainService?.hasVoiceOpen() ?: false
    }

    override val QQAppId: String get() {
        return AiSDK.config.qqAppId
    }

    override val WXAppId: String get() {
        return AiSDK.config.wxAppId
    }

    override fun goLoginActivity(activity: Activity) {
        Services.sSigninService?.goLoginActivity(activity)
    }

    override fun clearLoginCache() {
        Services.sMainService?.clearLoginCache()
    }

    override val aliyunOssToken: Call<ResponseBody>? get() {
        return Services.sMainService?.getAliyunOssToken()
    }

    override val aliyunEndPoint: String? get() {
        return Services.sMainService?.getAliyunEndPoint(AiSDK.ALIYUN_END_POINT)
    }

    override val versionCode: Long get() {
        // Requires AiSDK.sVersionCode to be set; otherwise the !! throws a NullPointerException.
        return AiSDK.sVersionCode!!.toLong()
    }

    override val versionName: String get() {
        return AiSDK.sVersionName
    }

    /**
     * Typed Any here, whereas MainClientImpl returns the same AiSDK.ISDEBUG as Boolean.
     */
    override val isDebug: Any get() {
        return AiSDK.ISDEBUG
    }

    override val otaKey: String get() {
        return AiSDK.config.otaAppKey
    }

    override val appId: String get() {
        return AiSDK.config.appId
    }

    override fun startMainActivityNewTask(context: Context) {
        Services.sMainService?.startMainActivityNewTask(context)
    }

    override fun isMainActivity(runningActivity: String): Boolean {
        return Services.sMainService?.isMainActivity(runningActivity) ?: false
    }
}
