/*
 * Broadcast receiver for taps on push notifications. When the main activity is alive, it hands the
 * intent to NotificationDispatcher. Otherwise it starts MainActivity with the tap's extras and
 * "message_start_flag" added, so the app opens first.
 */
package com.ralnevex.main.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.push.notification.NotificationDispatcher
import com.ralnevex.utils.AppUtils

class MyNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both parameters are nullable in this signature, and either being null ends handling.
        if (context == null || intent == null) return

        if (AppUtils.isMainActivityAlive(
                context,
                context.packageName,
                MainActivity::class.java.name
            )
        ) {
            NotificationDispatcher.dispatch(context, intent)
        } else {
            val launchIntent = MainActivity.newClearTopIntent(context)
            // With no extras there is nothing to forward, so MainActivity is not started at all.
            val extras = intent.extras ?: return
            launchIntent.putExtras(extras)
            launchIntent.putExtra("message_start_flag", true)
            context.startActivity(launchIntent)
        }
    }
}
