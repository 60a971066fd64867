/*
 * Contract through which the main module gets its host's configuration: a shared ApiClient, app
 * and WeChat credentials, encryption key, update endpoints, Aliyun bucket and endpoint, and login
 * and activation navigation. Unlike ICommonClient, isDebug is a Boolean here and aliyunEndPoint is
 * non-null.
 */
package com.ralnevex.router.service.main

import android.app.Activity

import com.ralnevex.net.ApiClient
import com.tencent.mm.opensdk.openapi.IWXAPI

interface IMainClient {

    /**
     * 网络请求
     */
    val retrofitClient: ApiClient

    val appId: String


    val businessUrl: String

    /**
     * 微信appId
     */
    val WXAppId: String

    /**
     * 微信appSecret
     */
    val WXAppSecret: String

    //数据加密key
    val encryptKey: String

    val versionCode: Long

    val versionName: String

    //ota更新的key
    val otaKey: String

    //获取app应用信息接口
    val appInfo: String

    //版本更新检测地址
    val checkUpdateUrl: String

    //是否在debug模式
    val isDebug: Boolean

    //aliyun地址
    val aliyunEndPoint: String

    //获取launcher的资源icon
    val icLauncherRes: Int

    //git提交id
    val gitCommitId: String

    //改变Jane引导的显示状态
    fun changeJaneGuideShowStatus()

    /**
     * 获取微信api
     */
    val wxApi: IWXAPI

    /**
     * 获取aliyun Bucket
     */
    val aliyunBucket: String

    val isAlwaysRequest: Boolean

    //是否显示Jane引导
    val isShowJaneGuide: Boolean

    //设置别名
    fun checkSetAliasAction(activity: Activity, alias: String)

    //设置tag
    fun checkSetTagAction(activity: Activity)

    /**
     * Same signature as clearLoginCache in ICommonClient and IMainService, so one class could
     * implement all three.
     */
    fun clearLoginCache()

    fun goActivationActivity(activity: Activity)

    fun goLoginActivity(activity: Activity)

    /**
     * Both login checks take the Activity itself, while ICommonClient.isMainActivity takes a name
     * string.
     */
    fun isLoginActivity(activity: Activity): Boolean

    fun isLoginOver(activity: Activity): Boolean
}
