/*
 * Implements the push client by returning the push tag and debug flag from AiSDK, handing custom
 * message text to CustomMessageProcessor's shared instance, and opening MainActivity with the
 * given extras.
 */
package com.ralnevex.router.serviceimpl

import android.content.Context
import android.os.Bundle
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.push.notification.CustomMessageProcessor
import com.ralnevex.router.service.push.IPushClient
import com.ralnevex.sdk.AiSDK
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class PushClientImpl : IPushClient {
    override fun getJPushTag(): String {
        return AiSDK.sJpushTag
    }

    override fun isDebug(): Boolean {
        return AiSDK.ISDEBUG
    }

    override fun processCustomMessage(message: String) {
        CustomMessageProcessor.instance.processCustomMessage(message)
    }

    override fun startMainPage(context: Context, extras: Bundle) {
        MainActivity.startWithExtras(context, extras)
    }
}
