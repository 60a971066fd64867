/*
 * Background job that parses one raw push JSON string with Gson. Only for channel 2 and targets
 * 19, 17 or 20 does it pass the message to NotificationHelper.showNotification, with a fresh
 * random UUID. Each of those targets needs both UserStatusHelper.isMember and isUserActive to be
 * true. Any exception, whether from malformed JSON or from inside the helper, is caught and logged
 * to Logger and FileLog.
 */
package com.ralnevex.main.push.notification

import android.content.Context

import com.ralnevex.main.MainApplication
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.push.entity.CustomMessageEntity
import com.ralnevex.utils.log.FileLog
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import java.util.UUID

/**
 * <p>功能描述：消息处理流程。</p><br>
 */
internal class PushTask(private val message: String?) : Runnable {

    override fun run() {
        FileLog.d("push信息", message);
        try {
            // Gson returns null for a null or empty message, which leaves channel null so nothing
            // is shown; malformed JSON throws and ends in the catch.
            val messageData = Gson()
                .fromJson<CustomMessageEntity>(
                    message,
                    CustomMessageEntity::class.java
                )

            // 是不是app的渠道
            val channel = messageData?.channel
            // Inside this branch messageData is non-null, because a null messageData gives a null
            // channel.
            if (channel == 2) {
                if (messageData.target == 19) {
                    if (!UserStatusHelper.isMember()) {
                        return
                    }
                    if (!UserStatusHelper.isUserActive()) {
                        return
                    }
                    // A new UUID per message ties the notification's intent to the MessageEntity
                    // row stored for it.
                    val uuid = UUID.randomUUID().toString()
                    // 显示新闻
                    NotificationHelper.showNotification(messageData,MainApplication.HELPER.application as Context, uuid)
                } else if (messageData.target == 17) {
                    if (!UserStatusHelper.isMember()) {
                        return
                    }
                    if (!UserStatusHelper.isUserActive()) {
                        return
                    }
                    val uuid = UUID.randomUUID().toString()
                    // 显示新闻
                    NotificationHelper.showNotification(messageData, MainApplication.HELPER.application as Context, uuid)
                } else if (messageData.target == 20) {
                    if (!UserStatusHelper.isMember()) {
                        return
                    }
                    if (!UserStatusHelper.isUserActive()) {
                        return
                    }
                    val uuid = UUID.randomUUID().toString()
                    NotificationHelper.showNotification(messageData,MainApplication.HELPER.application as Context,uuid)
                }
            }
        } catch (e: Exception) {
            Logger.e("推送异常:" + e)
            FileLog.e("jpush异常", e.message)
        }
    }
}
