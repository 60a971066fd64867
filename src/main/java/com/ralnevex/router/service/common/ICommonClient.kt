/*
 * Contract a host app implements to give shared code its identifiers, version info, Aliyun
 * settings, login cache control and navigation. Implementations list the permissions to request at
 * launch, and permissionGranted is called once they are granted.
 */
package com.ralnevex.router.service.common

import android.app.Activity
import android.content.Context

import okhttp3.ResponseBody

import retrofit2.Call

interface ICommonClient {


    val appId: String

    /**
     * 微信appId
     */
    val WXAppId: String

    /**
     * qq appId
     */
    val QQAppId: String


    //aliyun地址
    val aliyunEndPoint: String?

    val versionCode: Long

    val versionName: String


    //ota更新的key
    val otaKey: String

    //app进入时需要申请的权限
    val necessaryPermissions: Array<String>

    //判断runningActivity是否为主页面
    fun isMainActivity(runningActivity: String): Boolean

    //权限申请通过后调用
    fun permissionGranted(activity: Activity)

    //获取splash页面的背景资源id
    val splashImageRes: Int

    //跳转登录页面
    fun goLoginActivity(activity: Activity)

    //以新任务启动主页面
    fun startMainActivityNewTask(context: Context)

    //清空登录缓存
    fun clearLoginCache()

    fun hasVoiceOpen(): Boolean


    //是否在debug模式
    val isDebug: Any

    /**
     * Nullable, not-yet-run Retrofit call; the caller executes or enqueues it and parses the raw
     * body itself.
     */
    val aliyunOssToken: Call<ResponseBody>?
}
