/*
 * Starts the main module. It initializes the database, the X5 web engine, speech recognition, step
 * counting, the voice SDK and TTS, registers activity lifecycle callbacks, and loads the physique
 * question database on a pool thread. The companion holds state the rest of the app reads: the
 * IMainClient from AppJoint, the session token handed to the voice SDK, a lazily created
 * BusinessGatewayApi and the bound step-count service. bindStepService starts and binds
 * TodayStepService; once it connects, the binder is stored and a callback posts step counts while
 * StepCountManager reports counting on. Many companion getters are aliases returning the same
 * objects.
 */
package com.ralnevex.main

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.RemoteException
import android.text.TextUtils

import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.application.BrBaseModuleApplication
import com.ralnevex.common.helper.AudioFocusHelper
import com.ralnevex.common.helper.RemoteLoginGuard
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.data.DaoFactory
import com.ralnevex.main.common.api.BusinessGatewayApi
import com.ralnevex.main.common.helper.DialogOutputFilter
import com.ralnevex.main.common.helper.LoginCacheClearer
import com.ralnevex.main.common.helper.ReceiverHelper
import com.ralnevex.main.common.helper.SpeechPlayer
import com.ralnevex.main.common.helper.StepCountManager
import com.ralnevex.main.common.helper.ToastHelper
import com.ralnevex.main.common.helper.VersionMigrator
import com.ralnevex.main.function.aicards.step.location.LocationReporter
import com.ralnevex.main.function.health.huofar.util.PhysiqueQuestionDb
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.RetryLoadDataEvent
import com.ralnevex.main.function.main.event.StepCountRefreshEvent
import com.ralnevex.main.function.main.service.BackgroundService
import com.ralnevex.permission.PermissionUtils
import com.ralnevex.recognize.SpeechRecognizer
import com.ralnevex.router.service.main.IMainClient
import com.ralnevex.sdk.AiSDK
import com.ralnevex.step.lib.IStepCountService
import com.ralnevex.step.lib.StepCallback
import com.ralnevex.step.lib.TodayStepService
import com.ralnevex.tts.TtsManager
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.sp.SPCourseUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.voice.sdk.ClientInfoProvider
import com.ralnevex.voice.sdk.TokenProvider
import com.ralnevex.voice.sdk.VoiceSdk
import com.ralnevex.widget.dialog.MDialogAct
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.QbSdk

import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.appjoint.core.ModuleSpec

import kotlinx.coroutines.Dispatchers

@ModuleSpec(priority = 1)
class MainApplication : BrBaseModuleApplication() {
    override fun initialize() {
        appContext = getApp()
        mainClient = AppJoint.service(IMainClient::class.java)
        // When there is no main client the flag passed to SpeechRecognizer is true; otherwise it
        // is true if the client reports debug or always-request mode.
        val isDebug = mainClient?.run { isDebug || isAlwaysRequest } ?: true
        initAnalytics()
        SPCourseUtils.init(this)
        QbSdk.initX5Environment(this, null)
        SpeechRecognizer.getInstance().init(getApp())
        SpeechRecognizer.setPreferences(isDebug, StoragePaths.getBaseDir())
        initStepCounter()
        initCommon()
        VersionMigrator.migrateOnUpgrade()
        // ===== 注册生命周期 ======
        registerLifecycleCallbacks()
        // ===== 语音模块 ======
        initVoice()
        // TTS is initialized only if write-storage permission is already granted at startup;
        // nothing here calls TtsManager.init later.
        val isStorage =
            PermissionUtils.createContextRequest(this).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).check()
        if (isStorage) {
            TtsManager.init(
                getApp() as Context, UserManager.getInstance().getUser().isMaleSpeaker(),
                run {
                    // The speech speed is stored as a string, and "6" is used when nothing has
                    // been saved.
                    SPUtils.getString("sp_current_voice_speed", "6")
                }
            )
        }
        // Runtime receiver registration happens only on Android O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ReceiverHelper.registerReceivers(this)
        }
        // The physique database is initialized off the main thread, so initialize can return
        // before it is ready.
        ThreadPool.init().execute {
            initHealth()
        }
    }
    // region 初始化数据库Dao
    /**
     * 初始化数据库
     */
    private fun initAnalytics() {
        DaoFactory.init(this)
    }
    // endregion
    // region 注册应用生命周期
    private fun registerLifecycleCallbacks() {
        getApp()?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            // Keyed by class name, and only the first started instance of a class is stored;
            // destroying any instance of that class removes the key.
            private val activityMap = HashMap<String, Activity>()
            private var activitiesCount = 0

            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
            }

            // Each activity start sends BackgroundService a check-background action; any exception
            // from startService is swallowed.
            override fun onActivityStarted(activity: Activity) {
                val intent = Intent(getApp(), BackgroundService::class.java).run {
                    action = "com.ralnevex.gsjk.check_background"
                    this
                }
                try {
                    startService(intent)
                } catch (e: Exception) {
                }
                if (!activityMap.containsKey(activity.componentName.className)) {
                    activityMap[activity.componentName.className] = activity
                }
                // The count becomes 1 only when the app comes back to the foreground. In that case
                // the location-upload flag is set, the location reporter runs, the recognizer is
                // bound and a plain RetryLoadDataEvent is posted. Starting MainActivity while
                // other activities are already started posts RetryLoadDataEvent(2) instead.
                activitiesCount++
                if (activitiesCount == 1) {
                    //app切换到前台
                    SPUtils.putBoolean("sp_is_upload_location", true)
                    LocationReporter.getInstance().execute()
                    SpeechRecognizer.getInstance().bind()
                    EventBusUtils.postAsync(RetryLoadDataEvent())
                } else if (activity is MainActivity) {
                    EventBusUtils.postAsync(RetryLoadDataEvent(2))
                }
                Logger.d(
                    "onActivityStarted: " + activity.javaClass.getSimpleName() + ">>>" +
                        activitiesCount
                )
            }

            override fun onActivityResumed(activity: Activity) {
                RemoteLoginGuard.getInstance()!!
                    .register2(activity)
            }

            override fun onActivityPaused(activity: Activity) {
                RemoteLoginGuard.getInstance()!!
                    .onPause()
            }

            override fun onActivityStopped(activity: Activity) {
                // Zero means no activity is started any more, so the recognizer that was bound at
                // count 1 is unbound here.
                activitiesCount--
                if (activitiesCount == 0) {
                    //app切换到后台
                    SpeechRecognizer.getInstance().unbind()
                }
                Logger.d(
                    "onActivityStopped: " + activity.javaClass.getSimpleName() + ">>>" +
                        activitiesCount
                )
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                activityMap.remove(activity.componentName.className)
                // The login cache is cleared when the last class name leaves the map, which
                // happens on destroy, not when the app goes to the background.
                if (activityMap.size == 0) {
                    LoginCacheClearer.clearLoginCache()
                }
            }
        })
    }
    // endregion
    // region 语音APP配置
    private fun initVoice() {
        VoiceSdk.setDebugMode(AiSDK.ISDEBUG) // 是否是debug模式
        VoiceSdk.setServerHeader(AiSDK.sVoiceServerUrl)
        VoiceSdk.setClientId(AiSDK.config.voiceClientId)
        VoiceSdk.setAutoAlarm(true)
        VoiceSdk.setAutoUpdate(true)
        VoiceSdk.setAppName(
            getApp()?.run {
                getString(R.string.flavor_name)
            } ?: ""
        )
        VoiceSdk.setTtsCallback(SpeechPlayer())
        VoiceSdk.setToastDisplayer(ToastHelper())
        VoiceSdk.setTextProcessor(DialogOutputFilter())
        // The token provider reads sessionId on every call, so updateSessionId changes the token
        // without reinitializing the SDK.
        VoiceSdk.setTokenProvider(AppNameProvider)
        VoiceSdk.setPermittedActivities(arrayOf<String>(MainActivity::class.java.name, MDialogAct::class.java.name))
        VoiceSdk.setClientInfoProvider(ClientInfoImpl())
        VoiceSdk.initialize(getApp() as Context, mainClient?.retrofitClient)
    }

    private object AppNameProvider : TokenProvider {
        override fun getToken(): String? {
            return sessionId
        }
    }

    /**
     * Each method reads the companion's mainClient on every call. With no client, the app id and
     * secret are empty and the channel becomes "null_null"; with versionName "1.2" and versionCode
     * 12 it is "1.2_12".
     */
    private class ClientInfoImpl : ClientInfoProvider {
        override fun getAppId(): String {
            return mainClient?.appId ?: ""
        }

        override fun getSecret(): String {
            return mainClient?.otaKey ?: ""
        }

        override fun getVersionCode(): Int {
            return 2
        }

        override fun getChannel(): String {
            return "${mainClient?.versionName}_${mainClient?.versionCode}"
        }

        override fun getUserId(): String? {
            val id = UserManager.getInstance().getUser().membId
            // Ids of zero or below are reported as no user, e.g. 0 gives null and 57 gives "57".
            return (if (id <= 0) null else id.toString())
        }
    }
    // endregion
    private fun initCommon() {
        AudioFocusHelper.init(this)
    }

    private fun initStepCounter() {
        StepCountManager.setApp(this)
        startStepIfOpen()
    }

    private fun startStepIfOpen() {
        if (StepCountManager.isOpen()) {
            bindStepService()
        } else {
            stopStepService()
        }
    }

    fun stopStepCount() = stopStepService()

    /**
     * Unbinding is guarded by serviceBound because unbindService throws for a connection that is
     * not bound. stopService is sent either way. stepService is left set, so aliveStepBinder's
     * liveness check is what drops it.
     */
    fun stopStepService() {
        if (stepServiceConnection != null && serviceBound) {
            unbindService(stepServiceConnection)
            serviceBound = false
        }
        val intent = Intent(this, TodayStepService::class.java)
        stopService(intent)
    }

    override fun onTerminate() {
        val binder = getStepBinder()
        if (binder != null) {
            try {
                binder.unregisterCallback(stepCountListener)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
        }
        super.onTerminate()
    }

    companion object HELPER {
        /**
         * Set through updateSessionId and read by AppNameProvider whenever the voice SDK asks for
         * a token.
         */
        protected var sessionId: String? = null
        private var mainClient: IMainClient? = null
        private var stepService: IStepCountService? = null
        private val TAG: String = "MainApplication"
        /**
         * Holds the result of the last bindService call and is reset only in stopStepService.
         */
        private var serviceBound: Boolean = false

        fun getMainClient(): IMainClient? {
            return mainClient
        }

        /**
         * Created on first access from the main client's Retrofit and then cached. While there is
         * no client or Retrofit it stays null, and each access tries again.
         */
        var retrofitService: BusinessGatewayApi? = null
            get() {
                if (field == null) {
                    field = getMainClient()
                        ?.retrofitClient
                        ?.getRetrofit()
                        ?.create(BusinessGatewayApi::class.java)
                }
                return field
            }
            private set

        @JvmStatic
        val application: Application
            get() = getApp()

        /**
         * Given a distinct JVM name because the application property already generates a
         * getApplication getter.
         */
        @JvmName("getApplicationFun")
        fun getApplication(): Application = application

        fun getApp(): Application = sApplication

        lateinit var appContext: Context

        @JvmField
        val instance = this

        val mainHandler: Handler
            @JvmName("mainHandlerValue") get() = handler

        @JvmStatic
        fun getMainHandler(): Handler {
            return mainHandler
        }

        // IMainClient under the names its callers use
        fun getAppConfig(): IMainClient? = mainClient

        fun getConfig(): IMainClient? = mainClient

        fun getSettings(): IMainClient? = mainClient

        fun getAppInfo(): IMainClient? = mainClient

        fun getHelper(): IMainClient? = mainClient

        fun getJaneConfig(): IMainClient? = mainClient

        fun getLoginCacheHandler(): IMainClient? = mainClient

        fun getService(): BusinessGatewayApi? = retrofitService

        val apiService: BusinessGatewayApi?
            get() = retrofitService

        // Sort type of the POI or hotel card shown last
        private var sortType: String? = null

        fun setSortType(type: String?) {
            sortType = type
        }

        fun applySortType(type: String?) = setSortType(type)

        fun getStepBinder(): IStepCountService? {
            return getStepBinder(false)
        }

        fun getStepService(): IStepCountService? = getStepBinder()

        fun getStepManager(): IStepCountService? = getStepBinder()

        fun getStepCountService(reBind: Boolean): IStepCountService? = getStepBinder(reBind)

        fun startStepService() = bindStepService()

        private val aliveStepBinder: IStepCountService?
            private get() {
                if (stepService != null && stepService!!.asBinder().isBinderAlive) {
                    return stepService
                }
                return null
            }

        /**
         * The binder is read before any rebind, so with reBind true and no live binder the result
         * is still null. The new binder arrives later through onServiceConnected.
         */
        fun getStepBinder(reBind: Boolean): IStepCountService? {
            val binder: IStepCountService? = aliveStepBinder
            if (reBind && binder == null) {
                bindStepService()
            }
            return binder
        }

        fun bindStepService() {
            // Only the main process binds: the process name must be non-empty and equal the
            // package name, and counting must be on. If the service is already running with a live
            // binder, nothing more is done.
            val processName = CommonUtil.getProcessName()
            if (!TextUtils.isEmpty(processName) && processName == getApp()?.getPackageName() && StepCountManager.isOpen()) {
                if (StepCountManager.isServiceRunning() && aliveStepBinder != null) {
                    return
                }
                try {
                    val intent = Intent(getApp() as Context, TodayStepService::class.java)
                    // The service is started before binding so it keeps running after an unbind. A
                    // start failure is logged and binding is still tried.
                    try {
                        getApp()?.startService(intent)
                    } catch (e: Exception) {
                        Logger.e(e, "startService TodayStepService failed")
                    }
                    serviceBound = getApp()?.bindService(intent, stepServiceConnection, Context.BIND_AUTO_CREATE)!!
                } catch (e: Exception) {
                    Logger.e(e, "bindService TodayStepService failed")
                }
            }
        }

        fun updateSessionId(token: String?) {
            sessionId = token
        }

        private val stepServiceConnection =
            object : android.content.ServiceConnection {
                override fun onServiceConnected(
                    name: ComponentName,
                    service: IBinder,
                ) {
                    // Wraps the raw binder in the AIDL interface and registers stepCountListener.
                    // A RemoteException is only printed, which leaves the binder stored with no
                    // callback.
                    stepService = IStepCountService.Stub.asInterface(service)
                    try {
                        stepService!!
                            .registerCallback(stepCountListener)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }

                // stepService is left set on disconnect, and aliveStepBinder filters the dead
                // binder.
                override fun onServiceDisconnected(name: ComponentName) {
                }
            }

        private val stepCountListener =
            object : StepCallback.Stub() {
                // Counts arrive over the binder and are posted asynchronously, but are dropped
                // while counting is switched off.
                override fun onStepCountChanged(stepCount: Int) {
                    if (StepCountManager.isOpen()) {
                        EventBusUtils.postAsync(StepCountRefreshEvent(stepCount))
                    }
                }
            }
    }

    // region 初始化体质测试
    private fun initHealth() {
        PhysiqueQuestionDb.initDatabase(this)
        Dispatchers.Main
    }
    // endregion
}
