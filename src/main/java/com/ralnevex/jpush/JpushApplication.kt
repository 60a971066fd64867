/*
 * Initializes JPush when the module starts: it looks up the IPushClient through AppJoint, enables
 * SDK logging only if that client reports debug, initializes the SDK and passes the client's tag
 * to JPushTagAliasManager.
 */
package com.ralnevex.jpush

import android.content.Context

import cn.jpush.android.api.JPushInterface

import com.ralnevex.common.base.application.BrBaseModuleApplication
import com.ralnevex.router.service.push.IPushClient

import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.appjoint.core.ModuleSpec

@ModuleSpec(priority = 3)
class JpushApplication : BrBaseModuleApplication() {
    override fun initialize() {
        pushClient = AppJoint.service(IPushClient::class.java)
        JPushInterface.setDebugMode(pushClient?.isDebug() ?: false) // 设置开启日志,发布时请关闭日志
        JPushInterface.init(sApplication as Context) // 初始化 JPush
        JPushTagAliasManager.getInstance()
            .checkSetTagAction(this, pushClient?.getJPushTag())
    }

    /**
     * Gives read-only access to the private pushClient, which stays null until initialize has run.
     */
    class JpushHolder {
        fun getPushClient(): IPushClient? {
            return pushClient
        }
    }

    companion object {
        private var pushClient: IPushClient? = null
        val HOLDER: JpushHolder = JpushHolder()
    }
}
