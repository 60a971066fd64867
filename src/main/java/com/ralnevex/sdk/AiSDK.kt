/*
 * Holds the SDK's process-wide state in a companion object and runs its startup. init checks that
 * each required Config key is non-empty. Only in the process whose name equals the package name
 * does it then store the context and config, pick production or QA endpoints, build the base
 * application object and its shared HTTP client, and register the WeChat API. The lateinit fields
 * are assigned along that path, so reading one before it has run throws. Login, permission checks,
 * job-number results and logout are passed to helpers or posted as async events.
 */
package com.ralnevex.sdk

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.main.common.helper.LoginCacheClearer
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.healthdata.usersync.HealthUserSync
import com.ralnevex.net.ApiClient
import com.ralnevex.net.ClientCache
import com.ralnevex.permission.PermissionUtils
import com.ralnevex.router.Services
import com.ralnevex.router.event.LogoutEvent
import com.ralnevex.router.service.common.ICommonClient
import com.ralnevex.sdk.callback.StartCallback
import com.ralnevex.sdk.entity.Config
import com.ralnevex.sdk.entity.User
import com.ralnevex.sdk.entity.UserModel
import com.ralnevex.signin.activation.event.CheckJobNumberEvent
import com.ralnevex.signin.login.helper.LoginHelper
import com.ralnevex.tts.TtsManager
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.github.prototypez.appjoint.AppJoint

class AiSDK {
    companion object {

        /**
         * 是否为debug模式
         */
        val ISDEBUG = false

        /**
         * Assigned only inside init's main-process branch, and read by initAppConfig and
         * initShareSdk.
         */
        lateinit var sContext: Context
        /**
         * SDK配置信息
         */
        lateinit var config: Config
        /**
         * Resolved through AppJoint from the ICommonClient interface during init.
         */
        lateinit var sCommonClient: ICommonClient
        lateinit var sJpushTag: String
        lateinit var sBusinessUrl: String
        lateinit var sCheckUpgradeUrl: String
        lateinit var sStatisticUrl: String
        lateinit var sVoiceServerUrl: String
        lateinit var sBrChannel: String
        lateinit var sBucket: String
        /**
         * sVersionName and sVersionCode are copied into the base application object, and
         * sVersionCode also ends detailVersion, for example "_59".
         */
        val sVersionName = "1.9.4"
        val sVersionCode = "59"
        /**
         * A var rather than a val, so that the sdk.server system property can rewrite its host in
         * initAppConfig.
         */
        var ALIYUN_END_POINT = "https://oss-cn-beijing.aliyuncs.com"
        lateinit var sUserProtocolUrl: String
        /**
         * 获取用户信息
         */
        val userInfo: User?
            get() = if (UserStatusHelper.isMember())
                /**
                 * Computed again on every read, so it reflects the current membership status and
                 * returns null for non-members.
                 */
                HealthUserSync.buildCurrentUser()
            else
                null

        /**
         * 微信WXAPI对象
         */
        lateinit var sWxApi: IWXAPI

        lateinit var sRetrofitClient: ApiClient

        /**
         * Passed on as the base application's statisticIdPrefix.
         */
        val STATISTICS_ID_PREFIX = "abc_"

        val APP_DIR_NAME = "Safety/rcbjk"
        private lateinit var appApplication: BrBaseAppApplication

        /**
         * 初始化
         *
         * @param config SDK配置
         */
        fun init(context: Context, config: Config) {
            // These checks run before the process check, so a null or empty key throws
            // NullPointerException in any process, with a message naming the missing field.
            if (TextUtils.isEmpty(config.appId))
                throw NullPointerException("请填写appId")
            if (TextUtils.isEmpty(config.aesKey))
                throw NullPointerException("请填写aesKey")
            if (TextUtils.isEmpty(config.otaAppKey))
                throw NullPointerException("请填写otaAppKey")
            if (TextUtils.isEmpty(config.qqAppId))
                throw NullPointerException("请填写qqAppId")
            if (TextUtils.isEmpty(config.signKey))
                throw NullPointerException("请填写signKey")
            if (TextUtils.isEmpty(config.voiceClientId))
                throw NullPointerException("请填写voiceClientId")
            if (TextUtils.isEmpty(config.wxAppId))
                throw NullPointerException("请填写wxAppId")
            if (TextUtils.isEmpty(config.wxAppSecret))
                throw NullPointerException("请填写wxAppSecret")

            // If the name is empty or belongs to another process of the app, init returns without
            // assigning anything, and the lateinit fields stay unset.
            val processName = CommonUtil.getProcessName()
            // 仅在主进程中初始化
            if (!TextUtils.isEmpty(processName) && processName == context.packageName) {
                sContext = context
                this.config = config
                sCommonClient = AppJoint.service(ICommonClient::class.java)

                // Must come after sContext and config are assigned, because initAppConfig reads
                // both, and initShareSdk reads config.wxAppId.
                initAppConfig()

                //初始化微信
                initShareSdk()
            }
        }

        /**
         * 异步开始
         * @param userModel 用户属性
         * @param startCallback 登录结果，或失败原因的回调
         */
        fun asyncStart(context: Activity, userModel: UserModel, startCallback: StartCallback) {
            // The outcome of the login, success or failure, reaches the caller only through
            // startCallback.
            val helper = LoginHelper(context, userModel, startCallback)
            helper.startLogin()
        }

        /**
         * 初始化需要权限的功能（TTS）
         */
        fun initNeedPermission() {
            // Takes the context from BrBaseAppApplication.application rather than sContext. The
            // speaker gender comes from the stored user, and the voice speed is null when
            // sMainService is null.
            val context = BrBaseAppApplication.application as Context

            //初始化Tts
            TtsManager.init(
                context,
                UserManager.getInstance().user.isMaleSpeaker,
                Services.sMainService?.getVoiceSpeed()
            )
        }

        /**
         * 权限检测
         * @param permissions 权限参集合
         * @return true or false
         */
        fun permissionCheck(context: Context, vararg permissions: String): Boolean {

            // Returns the result of check() for every permission passed in the vararg.
            return PermissionUtils.createContextRequest(context)
                .permission(permissions)
                .check()
        }

        /**
         * 校验工号结果回调
         * @param jobNumber 工号
         */
        fun checkJobNumberResult(jobNumber: String, checkResult: Boolean, msg: String?) {
            // Posted asynchronously, so subscribers to CheckJobNumberEvent receive it on another
            // thread after this returns.
            EventBusUtils.postAsync(CheckJobNumberEvent(jobNumber, checkResult, msg))

        }

        /**
         * 登出
         */
        fun logout() {
            // The logout event is posted asynchronously, so its handlers may run after
            // clearLoginCache has already cleared the login cache.
            LoginCacheClearer.resetVoiceState()
            EventBusUtils.postAsync(LogoutEvent())//发送登出事件
            LoginCacheClearer.clearLoginCache()
        }

        /**
         * 初始化各环境配置
         */
        private fun initAppConfig() {
            // config.isQa alone chooses between the two endpoint sets, which are otherwise
            // assigned the same fields.
            if (!config.isQa) {
                //            正式环境
                sBusinessUrl = "https://health.sdkhost.example/"
                sCheckUpgradeUrl = "https://upgrade.sdkhost.example/upgrade/version/lastest/version/v2"
                sJpushTag =
                    "safety_gsjk_online"
                sStatisticUrl = "https://statist.sdkhost.example/zeroone/"
                sBrChannel = "p_on_common"
                sBucket = "sifudefile"
                sUserProtocolUrl = "https://agreement.sdkhost.example/"
                sVoiceServerUrl = "https://health.sdkhost.example/nlp"

            } else {
                //测试地址
                sBusinessUrl = "https://health-qa.sdkhost.example/"
                sCheckUpgradeUrl =
                    "https://qa.sdkhost.example/devops-server-qa/version/lastest/version/v2"
                sJpushTag = "safety_gsjk_dev"
                sStatisticUrl = "https://qa.sdkhost.example/zeroone/"
                sBrChannel = "n_qa"
                sBucket = "test-sifude-file"
                sUserProtocolUrl = "https://qa.sdkhost.example/"
                sVoiceServerUrl = "https://health-qa.sdkhost.example/nlp"
            }
            // -Dsdk.server=127.0.0.1:PORT (README): every endpoint goes to that local stand-in, keeping its path.
            System.getProperty("sdk.server")?.let { server ->
                fun local(url: String) = url.replaceFirst(Regex("^https?://[^/]+"), "http://$server")
                sBusinessUrl = local(sBusinessUrl)
                sCheckUpgradeUrl = local(sCheckUpgradeUrl)
                sStatisticUrl = local(sStatisticUrl)
                sUserProtocolUrl = local(sUserProtocolUrl)
                ALIYUN_END_POINT = local(ALIYUN_END_POINT)
                // The voice server stand-in (stubserver.VoiceServer) listens on the next port, PORT + 1.
                sVoiceServerUrl = local(sVoiceServerUrl).replaceFirst(server, server.replace(Regex("\\d+$")) { "${it.value.toInt() + 1}" })
            }

            //重新构建配置
            appApplication = BrBaseAppApplication()
            // A new BrBaseAppApplication is created on each call and filled in before its init
            // runs.
            appApplication.versionCode = sVersionCode
            appApplication.versionName = sVersionName
            appApplication.detailVersion = "20190814_" + sVersionCode
            appApplication.statisticIdPrefix = STATISTICS_ID_PREFIX
            appApplication.statisticUrl = sStatisticUrl
            appApplication.appId = config.appId
            appApplication.appSignKey = config.signKey
            appApplication.otaKey = config.otaAppKey
            appApplication.appDirName = APP_DIR_NAME
            appApplication.channel = sBrChannel
            // Runs only after every field above is set, and uses the statistic URL after any local
            // override.
            appApplication.init(sContext)

            // Built from sBusinessUrl after the override, and reuses the providers and
            // token-refresh callback from the just-initialised appApplication.
            sRetrofitClient = ClientCache.getClient(
                sBusinessUrl,
                StoragePaths.getResponseDir(sContext),
                sContext,
                ISDEBUG,
                appApplication.deviceInfoProvider,
                appApplication.commonParamsProvider,
                appApplication.tokenRefreshCallback
            )
            // Attached before reportStatistics, so the application object and the SDK share one
            // client.
            appApplication.retrofitClient = sRetrofitClient
            appApplication.reportStatistics()
        }

        /**
         * 初始化ShareSdk
         */
        private fun initShareSdk() {

            //分享与授权
            sWxApi = WXAPIFactory.createWXAPI(sContext, config.wxAppId, true)
            // Registers the same wxAppId that was used to create the API object.
            sWxApi.registerApp(config.wxAppId)
        }

    }
}
