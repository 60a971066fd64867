/*
 * Sets up the app's shared services, installs a crash handler that writes an error log and ends
 * the process, and supplies the callbacks the ApiClient uses for request parameters, device info,
 * signing and auth checks. The caller must assign the lateinit fields (appDirName, appSignKey,
 * otaKey, version and statistics fields, retrofitClient) before calling init or reportStatistics,
 * because reading an unassigned lateinit throws. init runs once and must come before
 * reportStatistics, which reads sApplication. The request and token callbacks read the current
 * user from UserManager on every call, so their results follow login state.
 */
package com.ralnevex.common.base.application

import android.app.Application
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.helper.StoragePaths as FileCacheHelper
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.net.ApiClient
import com.ralnevex.router.Services
import com.ralnevex.router.event.ReLoginEvent
import com.ralnevex.router.service.common.ICommonClient
import com.ralnevex.sdk.AiSDK
import com.ralnevex.statistics.DataReporter
import com.ralnevex.statistics.callback.LocationInfo
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.DensityUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.SecurityUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.device.DeviceUtil
import com.ralnevex.utils.device.SIMUtil
import com.ralnevex.utils.log.FileLog
import com.ralnevex.utils.sp.SPConfigUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.smartRefresh.BezierCircleHeader
import com.ralnevex.widget.smartRefresh.ClassicsFooter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.LogLevel
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.github.prototypez.appjoint.AppJoint
import java.io.File
import java.io.IOException
import java.io.PrintStream
import java.text.SimpleDateFormat
import java.nio.charset.Charset
import java.util.Date
import java.util.Locale
import kotlin.system.exitProcess
import okhttp3.Response

/**
 * @package:        com.ralnevex.common.base.application
 * @describe:       BrBaseAppApplication
 */
class BrBaseAppApplication : Thread.UncaughtExceptionHandler {

    /**
     * 程序标识自己唯一的appId
     */
    lateinit var appId: String

    /**
     * 渠道信息
     */
    lateinit var channel: String

    /**
     * versionName
     */
    lateinit var versionName: String

    /**
     * versionCode
     */
    lateinit var versionCode: String

    /**
     * detailVersion
     */
    lateinit var detailVersion: String

    /**
     * appDirName
     */
    lateinit var appDirName: String

    /**
     * 请求签名的key
     */
    lateinit var appSignKey: String

    /**
     * otakey
     */
    lateinit var otaKey: String

    /**
     * 请求客户端
     */
    lateinit var retrofitClient: ApiClient

    /**
     * statisticUrl
     */
    lateinit var statisticUrl: String

    /**
     * statisticIdPrefix
     */
    lateinit var statisticIdPrefix: String

    /**
     * 是否已初始化
     */
    private var initialized = false

    /**
     * 初始化
     */
    fun init(context: Context) {
        // The flag makes later calls return at once, so a second init neither re-registers the
        // handler nor re-runs the setup.
        try {
            // 判断是否已经调用过init
            if (initialized){
                return
            }
            initialized = true
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        // 统一在这里进行异常捕获
        setExceptionHandler()
        // Only the process whose name equals the package name gets the full setup; every other
        // process gets only the crash handler.
        val processName: String? = CommonUtil.getProcessName()
        // 判断进程是否为主进程
        if (!TextUtils.isEmpty(processName) && processName!! == context.packageName) {
            // 设置全局变量
            sApplication = context.applicationContext as Application

            // 获取账户中心相关服务
            sCommonClient = AppJoint.service(ICommonClient::class.java)

            // logger初始化
            initLogger()

            // fileLog初始化
            // 设置工程名称
            FileCacheHelper.setAppDir(appDirName)
            // FileCacheHelper.setAppDir must run first, because getBaseDir here depends on the
            // directory name set on the line before.
            FileLog.setConfig(FileCacheHelper.getBaseDir(), AiSDK.ISDEBUG)

            // GlideImageLoader初始化
            GlideImageLoader.init(context)

            // SPUtils初始化
            SPUtils.init(context)

            // SPConfigUtils初始化
            SPConfigUtils.init(context)

            // DeviceUtils初始化
            DeviceUtil.init(context)

            // SIMUtil初始化
            SIMUtil.init(context)

            // ToastUtil初始化
            ToastUtil.init(context)

            // 多用户中心初始化
            UserManager.getInstance()
        }

    }

    /**
     * logger初始化
     */
    private fun initLogger() {
        // In debug builds Logger shows five method lines per entry with full output; otherwise
        // LogLevel.NONE turns logging off.
        if (AiSDK.ISDEBUG) {
            // 当前 logger 隐藏线程显示 完整日志
            Logger.init().methodCount(5).hideThreadInfo().logLevel(LogLevel.FULL)
        } else {
            Logger.init().logLevel(LogLevel.NONE)
        }
    }

    /**
     * 数据统计初始化
     */
    fun reportStatistics() {
        // statisticsId stays null for a logged-out user.
        var statisticsId : String? = null
        //  用户登录时候的id
        val user = UserManager.getInstance().user
        // For example, prefix "u" and membId 42 give "u42"; a membId of 0 or below leaves it null.
        if (user.membId > 0){ //  如果是登录状态
            statisticsId = statisticIdPrefix + user.membId
        }
        // This depends on init having run in the main process, since sApplication is only assigned
        // there.
        DataReporter.init(sApplication!!, "2", retrofitClient,
                statisticUrl, FileCacheHelper.getStatisticsDir().absolutePath)
        DataReporter.setAppInfo(otaKey, versionName, versionCode,
                channel, statisticsId,"1",appId)
        DataReporter.setLocationInfo(StatisticsLocationCallback())
    }

    /**
     * 捕获异常
     * uncaughtException 在线程因为未捕获的异常而终止时，Java虚拟机会调用该方法
     */
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Installed by setExceptionHandler as the default handler, so it receives uncaught
        // exceptions from any thread.
        Log.e("boom", "崩溃了", throwable)
        try {
            throwable.printStackTrace()
            // The formatted time goes into the file name, so each crash gets its own
            // error_<time>.log under the base directory.
            val dataFormat = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA)
            val timeStr = TimeUtils.getCurTimeString(dataFormat)
            val outputFileName = "error_$timeStr.log"
            val file = File(FileCacheHelper.getBaseDir() + "/" + outputFileName)
            val out = PrintStream(file)
            // 获取并输出设备信息
            val buildFields = Build::class.java.fields
            out.println("设备信息：")
            for (buildField in buildFields) {
                // Field.get(null) works only for static fields, so instance fields are skipped.
                if (!java.lang.reflect.Modifier.isStatic(buildField.modifiers)) continue
                out.println(buildField.name + " : " + buildField.get(null))
            }
            // 输出当前时间
            out.println("当前时间：" + SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA).format(Date(System.currentTimeMillis())))

            out.println("异常日志：")
            // 输出并关闭文件
            throwable.printStackTrace(out)
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // This runs in finally, so the process ends with exit code 1 even if writing the log
            // fails.
            android.os.Process.killProcess(android.os.Process.myPid())
            exitProcess(1)
        }
    }

    companion object {
        private val TAG = com.ralnevex.common.base.application.BrBaseAppApplication::class.java.simpleName

        // 定义全局的Application
        lateinit var sApplication: Application

        // 定义外部的业务服务
        lateinit var sCommonClient: ICommonClient


        /**
         * This block runs once, when the companion is first loaded, and registers the default
         * header and footer for every SmartRefreshLayout created afterward.
         */
        init {
            //注册默认Header   下拉刷新的头是什么效果
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                //全局设置主题颜色  //设置主题是什么颜色
                layout.setPrimaryColorsId(android.R.color.white, R.color.br_colorStandard)
                //设置头的高度  像素转化成DP
                layout.setHeaderHeight(DensityUtil.px2dip(context.resources.getDimensionPixelOffset(R.dimen.x167).toFloat()))
                // The header takes white and br_colorStandard as its theme colours, and its height
                // is the x167 dimension passed through DensityUtil.px2dip.
                BezierCircleHeader(context)
            }
            //注册默认Footer
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                //设置Footer的高度
                layout.setFooterHeight(DensityUtil.px2dip(context.resources.getDimensionPixelOffset(R.dimen.x167).toFloat()))
                //指定为经典Footer
                ClassicsFooter(context)
            }
        }

        /**
         * @return 返回日志TAG
         */
        val tag: String
            get() = TAG

        /**
         * @return 返回Application
         */
        val application: Application
            get() = sApplication
    }

    /**
     * Client端自己发生的信息
     */
    val deviceInfoProvider: ApiClient.DeviceInfo2 = ClientInfoProvider()


    /**
     * 获取imei、model、version 让用户通过接口暴漏出去
     */
    private class ClientInfoProvider : ApiClient.DeviceInfo2 {
        // Each value is read again on every call, so SIMUtil and DeviceUtil must already be
        // initialised by init.
        override fun getIMEI(): String {
            return SIMUtil.getIMEI()
        }

        override fun getMODEL(): String {
            //获取设备型号
            return DeviceUtil.getMODEL()
        }

        override fun getVersion(): String {
            return DeviceUtil.getVersion()
        }

    }


    /**
     * 保存请求的程序基本信息
     */
    val commonParamsProvider: ApiClient.RequestInfo = object : ApiClient.RequestInfo {

        override fun getAppId(): String {
            return this@BrBaseAppApplication.appId
        }

        // For example, versionName "1.2" and versionCode "12" give "1.2_12".
        override fun getVersion(): String {
            return versionName + "_" + versionCode
        }

        override fun getOtaKey(): String {
            return this@BrBaseAppApplication.otaKey
        }

        override fun getChannel(): String {
            return detailVersion
        }


        // membId
        override fun getUid(): String {
            val user = UserManager.getInstance().user
            // A membId of 0 or below (logged out) gives an empty string, while 42 gives "42".
            return if (user.membId <= 0) "" else user.membId .toString()
        }

        override fun getToken(): String? {
            return UserManager.getInstance().user.token
        }

        /**
         * 签名算法如下：
         * 1.按固定顺序拼接请求参数，并在末尾拼接签名key
         * 2.对拼接结果进行md5取值
         * 3.md5取值后,URL安全的base64编码
         */
        override fun sign(nameList: List<String>, bodyMap: Map<String, String>): String {
            // The fields are always joined in this fixed order, whatever order bodyMap holds them
            // in. A missing key adds the text "null", because Kotlin string concatenation turns a
            // null value into "null". The server must build the same string to match the
            // signature.
            var sign = ""
            val buffer = StringBuffer()

            // md5验证,拼装appkey
            buffer.append("app_id=" + bodyMap["app_id"])
            buffer.append("&biz_data=" + bodyMap["biz_data"])
            buffer.append("&imei=" + bodyMap["imei"])
            buffer.append("&method=" + bodyMap["method"])
            buffer.append("&otaKey=" + bodyMap["otaKey"])
            buffer.append("&timestamp=" + bodyMap["timestamp"])
            buffer.append("&token=" + bodyMap["token"])
            buffer.append("&uid=" + bodyMap["uid"])
            buffer.append("&version=" + bodyMap["version"])
            // The secret key is only added to the hashed text and never becomes a request field
            // itself.
            buffer.append("&key=" + appSignKey)// App自己的秘钥

            // The 16-byte MD5 digest is encoded as URL-safe Base64. Because NO_WRAP is not set,
            // the encoded text ends with a line break, and the result of CommonUtil.replaceBlank
            // on it is returned.
            val signStr = buffer.toString()
            //生成签名
            sign = CommonUtil.replaceBlank(Base64.encodeToString(SecurityUtil.MD5ToByte(signStr), Base64.URL_SAFE))
            return sign
        }
    }

    /**
     * Token刷新回调
     */
    val tokenRefreshCallback: ApiClient.AuthChecker = TokenRefreshCallback()

    private class TokenRefreshCallback : ApiClient.AuthChecker {

        @Throws(IOException::class)
        override fun isLoginExpired(): Boolean {
            // If Services.sMainService is null, this returns false.
            return Services.sMainService?.refreshToken()?:false
        }

        /**
         * BaseEntity的Gson泛型类型
         */
        private class BaseEntityTypeToken : TypeToken<BaseEntity<Any>>()

        @Throws(IOException::class)
        override fun isUnauthorized(response: Response): Boolean {
            /**
             * The body is read straight from its source instead of through string(), so the
             * response can still be used afterward.
             */
            val source = response.body()!!.source()
            /**
             * Requesting Long.MAX_VALUE bytes makes Okio load the whole body into its buffer.
             */
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer()
            val charset = Charset.forName("utf-8")

            /**
             * Reading from a clone leaves the original buffer unread, so later readers still get
             * the full body.
             */
            val responseBodyString = buffer.clone().readString(charset)
            Logger.t(BrBaseAppApplication.tag).e(responseBodyString)
            var entity: BaseEntity<Any>? = null
            try {
                // Bodies that are not valid JSON leave entity null, and the method then returns
                // false.
                entity = Gson().fromJson(responseBodyString, BaseEntityTypeToken().type)
            } catch (e: Exception) {
                Logger.e("Token解析异常")
            }

            if (entity != null) {
                // Code "1004" counts only while a user is logged in, meaning membId is not 0. A
                // logged-out user's 1004 response falls through to return false.
                if ("1004" == entity.code && UserManager.getInstance().user.membId != 0L) {// 后台服务器监测Token失效
                    return true
                }
                // For code "1015", a sticky ReLoginEvent is posted, but the method still returns
                // false.
                if ("1015" == entity.code) {// 重新登录
                    EventBusUtils.postStickyAsync(ReLoginEvent())
                }
            }
            return false
        }

        override fun isExemptMethod(method: String): Boolean {
            // Only this exact method name is exempt. This keeps the token-refresh request itself
            // from going through the expiry checks.
            return "com.ralnevex.health.user.token.refresh" == method
        }
    }

    /**
     * 捕获异常
     */
    private fun setExceptionHandler() {
        // This replaces any default handler already set for the process.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * 获取当前位置的信息
     */
    private class StatisticsLocationCallback : LocationInfo {

        override fun getProvince(): String {
            // Each call reads lastLocation again, and an empty string is returned while there is
            // no location.
            return if (LocationHelper.getInstance().lastLocation != null)
                LocationHelper.getInstance().lastLocation.province else ""
        }

        override fun getCity(): String {
            return if (LocationHelper.getInstance().lastLocation != null)
                LocationHelper.getInstance().lastLocation.city else ""
        }

        override fun getLocationString(): String {
            return if (LocationHelper.getInstance().lastLocation != null)
                // The result has the form "longitude,latitude", for example "116.4,39.9".
                LocationHelper.getInstance().lastLocation.longitude.toString() +
                        "," + LocationHelper.getInstance().lastLocation.latitude
            else ""
        }

    }
}
