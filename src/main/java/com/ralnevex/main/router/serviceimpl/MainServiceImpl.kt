/*
 * Implements the main module's router service. AppJoint finds this class through the
 * @ServiceProvider marker. Most calls are handed to a helper in this module: preference reads and
 * writes go through SPUtils and SPConfigUtils, and config values come from ConfigCache. Several
 * calls start MainActivity, each with a different intent. Login work covers refreshing the token,
 * syncing data and clearing caches. refreshToken runs its request on the calling thread, which
 * must be a worker thread.
 */
package com.ralnevex.main.router.serviceimpl

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.WorkerThread
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.common.helper.LoginCacheClearer
import com.ralnevex.main.common.helper.VoiceAlarmHelper
import com.ralnevex.main.function.health.huofar.MyPhysiqueManager
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.main.function.main.service.SyncConfigService
import com.ralnevex.main.function.main.service.SyncLoginDataService
import com.ralnevex.router.entity.VipService
import com.ralnevex.router.service.main.IMainService
import com.ralnevex.utils.sp.SPConfigUtils
import com.ralnevex.utils.sp.SPUtils
import io.github.prototypez.appjoint.core.ServiceProvider
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

@ServiceProvider
class MainServiceImpl : IMainService {
    override fun saveHealthData(toJson: String) {
        // The JSON string is stored under a fixed preference key as given; nothing here parses or
        // checks it.
        SPUtils.putString("healthdata",toJson)
    }

    override fun saveVipServices(vipServices:  ArrayList<VipService>) {
       VipServiceStore.saveVipServices(vipServices)
    }

    override fun getChinaLifeSalesSwitch(): Int = ConfigCache.getChinaLifeSalesSwitch()

    override fun startMainActivity(activity: Activity) {
        activity.startActivity(MainActivity.newPlainIntent(activity))
    }

    override fun getServicePhone(): String = ConfigCache.getServicePhone()

    @WorkerThread
    @Throws(IOException::class)
    override fun refreshToken(): Boolean {
        // All three credentials come from the user currently held by UserManager. Any IOException
        // from the request goes straight to the caller.
        val result: Response<BaseEntity<String>>? = UserApi.refreshToken(UserManager.getInstance().user.membId, UserManager.getInstance().user.phone, UserManager.getInstance().user.token)
        // A null response, or a body whose isSuccess is not true, returns false and leaves the
        // stored token unchanged.
        if (result != null && result.body()?.isSuccess() == true) {
            UserManager.getInstance().updateToken(result.body()?.result)
            return true
        }
        return false
    }

    override fun startMainActivityAfterLogin(activity: Activity) {
        activity.startActivity(MainActivity.newLoginSuccessIntent(activity))
    }

    override fun syncLoginData(application: Application) {
        SyncLoginDataService.startSyncLoginData(application)
    }

    override fun onLoginSuccess() {
        SPUtils.putBoolean("sp_insurance_insert_login_data", true)
        MyPhysiqueManager.getInstance().fetchPhysique()
    }

    override fun getAliyunOssToken(): Call<ResponseBody>? {
        // This only builds the request; the returned Call is not executed here. It is null when
        // MainApplication.apiService is null.
        return MainApplication.apiService?.downloadResponseBody("","com.lejane.handler.common.osstoken")
    }

    override fun startMainActivityNewTask(context: Context) {
        MainActivity.start(context)
    }

    /**
     * The argument is the fallback: if nothing is stored under the preference key, it is returned
     * unchanged.
     */
    override fun getAliyunEndPoint(aliyunEndPoint: String): String? = SPConfigUtils.getString("sp_oss_end_point", aliyunEndPoint)

    override fun clearLoginCache() {
        LoginCacheClearer.clearLoginCache()
    }

    override fun isMainActivity(runningActivity: String): Boolean {
        // The check compares against the fully qualified class name, so passing only the simple
        // name "MainActivity" returns false.
        return runningActivity == MainActivity::class.java.name
    }

    override fun startActionBasicConfig(mAppCtx: Context?) {
        SyncConfigService.startActionBasicConfig(mAppCtx)
    }

    override fun hasVoiceOpen(): Boolean {
        return VoiceAlarmHelper.isVoiceAlarmEnabled()
    }

    override fun getVoiceSpeed(): String? {
        // Returns the stored speed string, or "6" when none has been saved.
        return SPUtils.getString("sp_current_voice_speed", "6")
    }

    override fun setVoiceAlarmStatus(isOpen: Boolean) {
        VoiceAlarmHelper.setVoiceAlarmEnabled(isOpen)
    }
}
