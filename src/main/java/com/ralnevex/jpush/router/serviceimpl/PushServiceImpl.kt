package com.ralnevex.jpush.router.serviceimpl

import android.content.Context

import com.ralnevex.common.base.application.BrBaseModuleApplication
import com.ralnevex.jpush.JPushTagAliasManager
import com.ralnevex.router.service.push.IPushService

import io.github.prototypez.appjoint.core.ServiceProvider

/**
 * AppJoint registers this class as the IPushService implementation. Tag and alias work goes to
 * JPushTagAliasManager.
 */
@ServiceProvider
class PushServiceImpl : IPushService {
    /**
     * On logout the alias is deleted, so the device no longer gets the old user's pushes. The tag
     * stays: it names the environment, not the user.
     */
    override fun clearLoginCache() {
        JPushTagAliasManager.getInstance().deleteAlias(BrBaseModuleApplication.sApplication)
    }

    override fun checkSetAliasAction(context: Context, alias: String) {
        JPushTagAliasManager.getInstance().checkSetAliasAction(context, alias)
    }

    override fun checkSetTagAction(context: Context, tag: String) {
        JPushTagAliasManager.getInstance().checkSetTagAction(context, tag)
    }
}
