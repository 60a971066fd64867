/*
 * Implements the main-module client: configuration getters read AiSDK, some through SPConfigUtils
 * with the AiSDK value as default, while login, push-tag and navigation calls go to the sign-in
 * and push services in Services. Forwarded calls do nothing when the target service is absent, and
 * Boolean queries then return false. No state is held here; each getter reads its source on every
 * access.
 */
package com.ralnevex.router.serviceimpl

import android.app.Activity
import com.ralnevex.net.ApiClient
import com.ralnevex.router.Services
import com.ralnevex.router.service.main.IMainClient
import com.ralnevex.router.service.push.IPushService
import com.ralnevex.router.service.signin.ISigninService
import com.ralnevex.sdk.AiSDK
import com.ralnevex.utils.sp.SPConfigUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class MainClientImpl : IMainClient {
    override val icLauncherRes: Int get() {
        // Resource id of the application's icon taken from its ApplicationInfo.
        return AiSDK.sContext.applicationInfo.icon
    }

    override fun isLoginOver(activity: Activity): Boolean {
        return Services.sSigninService?.isLoginOver(activity) ?: false
    }

    override fun checkSetAliasAction(activity: Activity, alias: String) {
        Services.sPushService?.checkSetAliasAction(activity, alias)
    }

    override fun checkSetTagAction(activity: Activity) {
        // The tag is always AiSDK.sJpushTag, the same value PushClientImpl.getJPushTag returns.
        Services.sPushService?.checkSetTagAction(activity, AiSDK.sJpushTag)
    }

    override fun goActivationActivity(activity: Activity) {
        Services.sSigninService?.goActivationActivity(activity)
    }

    override val checkUpdateUrl: String get() {
        return AiSDK.sCheckUpgradeUrl
    }

    /**
     * Clears both modules' caches, sign-in first, then push; either step is skipped if its service
     * is missing.
     */
    override fun clearLoginCache() {
        Services.sSigninService?.clearLoginCache()
        Services.sPushService?.clearLoginCache()
    }

    override fun isLoginActivity(activity: Activity): Boolean {
        return Services.sSigninService?.isLoginActivity(activity) ?: false
    }

    override val isShowJaneGuide: Boolean get() {
        return Services.sSigninService?.isShowJaneGuide() ?: false
    }

    override fun changeJaneGuideShowStatus() {
        Services.sSigninService?.changeJaneGuideShowStatus()
    }

    override fun goLoginActivity(activity: Activity) {
        Services.sSigninService?.goLoginActivity(activity)
    }

    override val encryptKey: String get() {
        return AiSDK.config.aesKey
    }

    override val versionCode: Long get() {
        // Same !! precondition on AiSDK.sVersionCode as in CommonClientImpl.
        return AiSDK.sVersionCode!!.toLong()
    }

    override val versionName: String get() {
        return AiSDK.sVersionName
    }

    override val aliyunBucket: String get() {
        // Like aliyunEndPoint and WXAppSecret below, reads a stored preference and passes the
        // AiSDK value as the default.
        return SPConfigUtils.getString(SPConfigUtils.SP_OSS_BUCKET, AiSDK.sBucket)
    }

    override val aliyunEndPoint: String get() {
        // Uses a literal key rather than an SPConfigUtils constant, so any code writing this
        // preference must use the same string.
        return SPConfigUtils.getString("sp_oss_end_point", AiSDK.ALIYUN_END_POINT)
    }

    override val appId: String get() {
        return AiSDK.config.appId
    }

    override val WXAppId: String get() {
        return AiSDK.config.wxAppId
    }

    override val WXAppSecret: String get() {
        return SPConfigUtils.getString("sp_wx_app_secret", AiSDK.config.wxAppSecret)
    }

    override val wxApi: IWXAPI get() {
        return AiSDK.sWxApi
    }

    override val isDebug: Boolean get() {
        return AiSDK.ISDEBUG
    }

    /**
     * Always an empty string, as is gitCommitId.
     */
    override val appInfo: String get() {
        return ""
    }

    override val gitCommitId: String get() {
        return ""
    }

    /**
     * Tied to the debug flag, so it is true exactly when isDebug is.
     */
    override val isAlwaysRequest: Boolean get() {
        return AiSDK.ISDEBUG
    }

    override val otaKey: String get() {
        return AiSDK.config.otaAppKey
    }

    override val businessUrl: String get() {
        return AiSDK.sBusinessUrl
    }

    override val retrofitClient: ApiClient get() {
        return AiSDK.sRetrofitClient
    }
}
