/*
 * Builds android.os.Message objects for the voice service and delivers them as events through
 * EventBusUtils rather than through a Messenger. sendMessage and sendMessageWithObject set arg1
 * and arg2 to 0 and delegate to sendMessageWithArgs, which hands the message to
 * sendToVoiceService. Before posting, sendToVoiceService starts VoiceSdkService when AppUtil
 * reports it is not running.
 */
package com.ralnevex.main.common.helper

import android.content.Intent
import android.os.Bundle
import android.os.Message
import com.ralnevex.main.MainApplication
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.log.FileLog
import com.ralnevex.voice.service.VoiceSdkService
import com.ralnevex.voice.uievent.ServerInComingEvent
import com.ralnevex.voicelib.utils.AppUtil
import com.orhanobut.logger.Logger

/**
 * 发送语音服务消息的帮助类
 */
object ServiceMessageHelper {

    /**
     * The name LoginCacheClearer and UIInComingHelper reach this object under.
     */
    @JvmField
    val instance: ServiceMessageHelper = this

    fun sendMessage(what: Int, data: Bundle?) {
        sendMessageWithArgs(what, 0, 0, data, null)
    }

    fun sendMessageWithObject(what: Int, data: Bundle?, obj: Any) {
        sendMessageWithArgs(what, 0, 0, data, obj)
    }

    fun sendMessageWithArgs(what: Int, arg1: Int, arg2: Int, data: Bundle?, obj: Any?) {
        // The message comes from the global pool with a null target, because delivery goes through
        // the event bus and not a Handler.
        val msg = Message.obtain(null, what)
        msg.arg1 = arg1
        msg.arg2 = arg2
        // Null data or obj leaves the field as obtain set it.
        if (data != null) {
            msg.data = data
        }
        if (obj != null) {
            msg.obj = obj
        }
        sendToVoiceService(msg)
    }

    fun sendToVoiceService(msg: Message) {
        if (!AppUtil.isServiceWork(MainApplication.getApplication(), VoiceSdkService::class.java.`package`!!.name, VoiceSdkService::class.java.simpleName)) {
            MainApplication.getApplication().startService(Intent(MainApplication.getApplication(), VoiceSdkService::class.java))
            FileLog.d("VoiceSdk", "VoiceSdk--kill--restart")
        }
        // The event is posted after the start request, so a missing service has already been asked
        // to start.
        EventBusUtils.postStickyAsync(ServerInComingEvent(msg))
        Logger.t("ServInComingHandler_send").d(msg.what.toString() + "  " + msg.obj)
    }
}
