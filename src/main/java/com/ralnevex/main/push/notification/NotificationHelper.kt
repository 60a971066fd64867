/*
 * Posts system notifications for parsed push messages and records each one as a MessageEntity row.
 * For targets 19 and 17 it builds a broadcast PendingIntent to MyNotificationReceiver carrying
 * type, uuid, time and source extras. It then shows the notification, inserts the row, and posts a
 * list-changed event plus a sticky NotifyMsgEvent. Target 20 keeps a single row of type 10005,
 * cancels the notifications of the rows it replaces, and opens MainActivity directly. The channel
 * is created before every post.
 */
package com.ralnevex.main.push.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.ralnevex.data.DaoFactory
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.push.MyNotificationReceiver
import com.ralnevex.main.push.entity.CustomMessageEntity
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.date.TimeUtils

object NotificationHelper {
    /**
     * This is computed once, when the object is first used. Every notification here and the
     * channel built in createChannel use this id, so the two must match.
     */
    private val channelId: String = MainApplication.HELPER.application.packageName + "_normal"

    fun showNotification(entity: CustomMessageEntity?, context: Context, uuid: String) {
        // Returns without effect when entity or resouce is null. Targets 19 and 17 also need
        // extra, while target 20 only reads resouce.title.
        if (entity == null || entity.resouce == null) {
            return
        }

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // This runs on every call. Creating a channel whose id already exists makes no duplicate;
        // it only updates the name and description.
        this.createChannel(manager)

        val serverMessageType = 19
        val serverMessageType1 = 17

        // The target checks are separate ifs, but one target value can match at most one of 19, 17
        // and 20, so each call posts at most one notification.
        if (entity.target == serverMessageType) {
            // healthTip is the only payload this target reads. Without it the call falls through
            // and posts nothing.
            if (entity.resouce!!.extra?.healthTip != null) {
                val extra = entity.resouce!!.extra!!.healthTip

                val title = extra!!.title
                // This one time value serves as the stored message time, as the extra sent to the
                // receiver, and, truncated, as the notification id.
                val time = System.currentTimeMillis()

                val resultIntent = Intent(context, MyNotificationReceiver::class.java)
                resultIntent.putExtra("message_type", serverMessageType)
                resultIntent.putExtra("message_uuid", uuid)
                resultIntent.putExtra("message_time", time)
                resultIntent.putExtra("message_source", "0")
                // FLAG_CANCEL_CURRENT 将匹配的PendingIntent取消，然后创建新的
                // FLAG_UPDATE_CURRENT 如果存在一个匹配的PendingIntent，那么Extras数据将被它替换
                // FLAG_ONE_SHOT 该PendingIntent只能被使用一次，否则将会发生错误
                val requestCode = time.toInt()
                // requestCode keeps the low 32 bits of the millisecond time; for example,
                // 4,294,967,301 becomes 5. PendingIntents with an equal intent and request code
                // count as one, and flags 0 returns the existing one with its old extras. A
                // changing code therefore keeps each notification's uuid and time separate. The
                // same value is the notification id.
                val resultPendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, resultIntent, 0)

                val notificationManager = NotificationManagerCompat.from(context)
                // The title fills the format string resource, and the icon and color are chosen by
                // extra.type.
                notificationManager.notify(requestCode, NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(SolarTermsActivity.SolarTermNewsType.getNotificationIconFor(extra.type))
                    .setContentTitle(
                        String.format(
                            MainApplication.HELPER.application.getString(R.string.solarterm_push_title),
                            title
                        )
                    )
                    .setContentText(extra.content)
                    .setColor(SolarTermsActivity.SolarTermNewsType.getColorFor(extra.type))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build())

                // 保存消息数据，以让首页获取消息内容。
                val messageEntity = MessageEntity()
                messageEntity.messageType = 10002
                messageEntity.content = String.format(
                    MainApplication.HELPER.application.getString(R.string.solarterm_push_title),
                    title
                )
                // messageDate is formatted text from the formatter TimeUtils supplies, while time
                // keeps the exact milliseconds behind the notification id.
                messageEntity.messageDate =
                    TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = time
                messageEntity.isNew = true
                messageEntity.uuid = uuid
                messageEntity.urlType = extra.type
                DaoFactory.getMessageDao().insertObject(messageEntity)

                // 更新消息列表。
                EventBusUtils.postAsync(MessageListChangeEvent())
                // Both events are posted after the insert, so the row is already stored when
                // subscribers run. The sticky post also keeps the latest NotifyMsgEvent for
                // subscribers that register later.
                EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
            }
        }

        if (entity.target == serverMessageType1) {
            if (entity.resouce!!.extra?.infoTip != null) {
                // infoTip is this target's payload. Its url and type travel in the intent, so
                // NotificationDispatcher can pass them to SolarTermsActivity.
                val extra = entity.resouce!!.extra!!.infoTip

                val url = extra!!.url
                val title = extra.title
                val time = System.currentTimeMillis()

                val resultIntent = Intent(context, MyNotificationReceiver::class.java)
                resultIntent.putExtra("message_type", serverMessageType1)
                resultIntent.putExtra("message_url_type", extra.type)
                resultIntent.putExtra("message_url", url)
                resultIntent.putExtra("message_uuid", uuid)
                resultIntent.putExtra("message_time", time)
                resultIntent.putExtra("message_source", "0")
                // FLAG_CANCEL_CURRENT 将匹配的PendingIntent取消，然后创建新的
                // FLAG_UPDATE_CURRENT 如果存在一个匹配的PendingIntent，那么Extras数据将被它替换
                // FLAG_ONE_SHOT 该PendingIntent只能被使用一次，否则将会发生错误
                val requestCode = time.toInt()
                // This uses the same truncated-time scheme as target 19, so the request code and
                // the notification id are equal.
                val resultPendingIntent =
                    PendingIntent.getBroadcast(context, requestCode, resultIntent, 0)

                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.notify(requestCode, NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(SolarTermsActivity.SolarTermNewsType.getNotificationIconFor(extra.type))
                    .setContentTitle(title)
                    .setContentText(extra.content)
                    .setColor(SolarTermsActivity.SolarTermNewsType.getColorFor(extra.type))
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setContentIntent(resultPendingIntent)
                    .setAutoCancel(true)
                    .build())

                // 保存消息数据，以让首页获取消息内容。
                val messageEntity = MessageEntity()
                // Unlike target 19, the content here is the raw title, and the url is stored with
                // the row.
                messageEntity.messageType = 10004
                messageEntity.content = extra.title
                messageEntity.url = extra.url
                messageEntity.messageDate =
                    TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                messageEntity.time = time
                messageEntity.isNew = true
                messageEntity.uuid = uuid
                messageEntity.urlType = extra.type
                DaoFactory.getMessageDao().insertObject(messageEntity)

                // 更新消息列表。
                EventBusUtils.postAsync(MessageListChangeEvent())
                EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))
            }
        }

        // 今日推荐饮食变化
        run {
            if (entity.target == 20) {
                if (entity.resouce!!.title != null) {
                    // The list is read before the delete below, because afterwards the old 10005
                    // rows and their times are gone, and those times are needed to cancel the old
                    // notifications.
                    val list =
                        DaoFactory.getMessageDao().queryByType(10005)
                    // 删除已有的点。
                    DaoFactory.getMessageDao().deleteByType(10005)

                    // 保存消息数据，以让首页获取消息内容。
                    val time = System.currentTimeMillis()
                    // After this insert, only this new 10005 row remains, since the earlier ones
                    // were just deleted.
                    val messageEntity = MessageEntity()
                    messageEntity.messageType = 10005
                    messageEntity.content = entity.resouce!!.title
                    messageEntity.messageDate =
                        TimeUtils.getCurTimeString(TimeUtils.EN_BIAS_YYYY_MM_DD_SDF.get())
                    messageEntity.time = time
                    messageEntity.isNew = true
                    messageEntity.uuid = uuid
                    DaoFactory.getMessageDao().insertObject(messageEntity)

                    // 更新消息列表。
                    EventBusUtils.postAsync(MessageListChangeEvent())
                    EventBusUtils.postStickyAsync(NotifyMsgEvent(messageEntity, null))

                    // These are the arguments for MainActivity type 32, under the same uuid and
                    // time keys NotificationDispatcher reads.
                    val bundle = Bundle()
                    bundle.putString("message_uuid", uuid)
                    bundle.putLong("message_time", time)
                    val resultIntent =
                        MainActivity.getIntentWithType(
                            context,
                            32,
                            bundle
                        )
                    // Masking with 0xFFFFFFFF and calling toInt both keep the low 32 bits, so this
                    // code equals time.toInt().
                    val activity = PendingIntent
                        .getActivity(
                            context,
                            (time and 0xFFFFFFFFL).toInt(),
                            resultIntent,
                            0
                        )
                    val mNotificationManager = NotificationManagerCompat.from(context)
                    if (list != null) {
                        for (messageEntity1 in list) {
                            // Each old id is recomputed from its stored time with the same
                            // truncation used when it was posted here.
                            mNotificationManager.cancel(messageEntity1.time.toInt())
                        }
                    }

                    // No content text is set, so only the title shows, and the icon and color are
                    // fixed rather than taken from the payload.
                    mNotificationManager.notify(
                        (time and 0xFFFFFFFFL).toInt(), NotificationCompat.Builder(
                            context, channelId
                        )
                            .setSmallIcon(R.drawable.br_ic_notification_solar_terms_7)
                            .setContentTitle(entity.resouce!!.title)
                            .setContentText(null)
                            .setColor(0x3DD2FC)
                            .setPriority(Notification.PRIORITY_DEFAULT)
                            .setContentIntent(activity)
                            .setAutoCancel(true)
                            .build()
                    )
                }
            }
        }
    }

    /**
     * 创建一个通知通道。
     */
    private fun createChannel(manager: NotificationManager) {
        // 因为android8.0及以上版本需要配置通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // IMPORTANCE_DEFAULT matches the PRIORITY_DEFAULT each builder sets for devices below
            // Android 8.0.
            val notificationChannel = NotificationChannel(
                channelId, "消息",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationChannel.description = "运营消息的通知。"
            manager.createNotificationChannel(notificationChannel)
        }
    }
}
