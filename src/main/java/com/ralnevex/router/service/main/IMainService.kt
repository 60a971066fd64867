/*
 * Contract for main-module operations that callers reach through this interface: login follow-ups,
 * starting the main screen, token refresh, Aliyun OSS token and endpoint, voice settings, and
 * storing health data and VIP services.
 */
package com.ralnevex.router.service.main

import android.app.Activity
import android.app.Application
import android.content.Context

import androidx.annotation.WorkerThread

import com.ralnevex.router.entity.VipService

import java.io.IOException

import okhttp3.ResponseBody

import retrofit2.Call

interface IMainService {

    fun onLoginSuccess()

    fun hasVoiceOpen(): Boolean

    fun startMainActivity(activity: Activity)


    fun startMainActivityNewTask(context: Context)

    /**
     * Blocking: it is marked WorkerThread and may throw IOException, so call it off the main
     * thread and handle the exception.
     */
    @WorkerThread
    @Throws(IOException::class)
    fun refreshToken(): Boolean

    fun clearLoginCache()

    fun isMainActivity(runningActivity: String): Boolean

    fun getAliyunOssToken(): Call<ResponseBody>?

    fun getAliyunEndPoint(aliyunEndPoint: String): String?

    fun syncLoginData(application: Application)

    fun startActionBasicConfig(mAppCtx: Context?)

    fun getServicePhone(): String

    fun saveHealthData(toJson: String)

    fun getVoiceSpeed(): String?

    fun setVoiceAlarmStatus(isOpen: Boolean)

    fun startMainActivityAfterLogin(activity: Activity)

    fun saveVipServices(vipServices: ArrayList<VipService>)

    fun getChinaLifeSalesSwitch(): Int

}
