/*
 * Builds a persistent navigation notification with a custom layout whose close icon sends a
 * broadcast, then posts or removes it under a fixed id. The order in init matters: the close
 * PendingIntent and the NotificationManager must both be set before buildNotification runs,
 * because it uses both. The notification is built once per instance. show and cancel only post and
 * remove that same object.
 */
package com.ralnevex.main.function.aicards.navigation.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.ralnevex.main.MainApplication
import com.ralnevex.main.R

class NavNotification(private val mContext: Context, targetClass: Class<*>) {

    companion object {
        /**
         * The channel id is the application package name plus "_navi", evaluated once for all
         * instances.
         */
        private val channelId = MainApplication.HELPER.getApplication().getPackageName() + "_navi"
    }

    private val mNotificationManager: NotificationManager
    private val mNotification: Notification

    private var closePendingIntent: PendingIntent? = null

    private fun initClosePendingIntent() {
        // setPackage limits the close broadcast to receivers in this app's package.
        val intent = Intent("com.safude.navi.ACTION_CLOSE").setPackage(mContext.packageName)
        // Request code 0, and the intent is immutable from M onwards.
        closePendingIntent = PendingIntent.getBroadcast(
            mContext, 0, intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        )
    }


    private fun buildNotification(
        context: Context,
        c: Class<*>
    ): Notification {
        val remoteViews = RemoteViews(context.packageName, R.layout.view_notify_navi)
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_close, closePendingIntent)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Oreo 8.0
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            // On O and later the importance comes from this channel. Below O,
            // setPriority(PRIORITY_MAX) plays that role.
            val notificationChannel = NotificationChannel(
                channelId,
                "导航", importance
            )
            notificationChannel.setDescription("导航功能的通知。")
            mNotificationManager.createNotificationChannel(notificationChannel)
        }

        val builder = NotificationCompat.Builder(context, channelId)
        val intent = Intent(context, c)
        // Tapping the notification body starts targetClass. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent with request code 0 and updates its extras.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.br_ic_notification_navi_small)

        // The notification is ongoing and not auto-cancelled, so tapping it leaves it posted and
        // only cancel() removes it.
        builder.setAutoCancel(false)
        builder.setOngoing(true)

        //4.1版本 && < 8.0(oreo)
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_MAX) //设置优先级
        }

        //7.0版本以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews) //自定义通知栏view
        }
        val notification: Notification
        //4.1版本以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            notification = builder.getNotification()
        }

        //7.0版本以下
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            notification.contentView = remoteViews
        }
        return notification
    }

    fun show() {
        // Posting again with id 301 replaces the shown notification instead of adding a second
        // one.
        mNotificationManager.notify(301, mNotification)
    }

    fun cancel(){
        mNotificationManager.cancel(301)
    }

    init {
        initClosePendingIntent()
        mNotificationManager =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mNotification = buildNotification(mContext, targetClass)
    }
}
