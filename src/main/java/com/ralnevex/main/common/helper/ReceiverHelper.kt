/*
 * Registers the app's broadcast receivers at runtime from one entry point. registerReceivers
 * builds each filter through registerWithFilter, which adds actions, then categories, then lets an
 * optional lambda adjust the filter before registering it on the given context. The network
 * receiver is registered on every SDK level and the rest only from API 26 on. Each call creates
 * and registers new receiver instances.
 */
package com.ralnevex.main.common.helper

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.annotation.RequiresApi
import com.ralnevex.main.function.aicards.downloadapp.receiver.DownloadAppCancelReceiver
import com.ralnevex.main.function.aicards.downloadapp.receiver.MInstallReceiver
import com.ralnevex.main.function.main.receiver.CalendarReceiver
import com.ralnevex.main.function.main.receiver.NetworkStateReceiver
import com.ralnevex.step.lib.TodayStepShutdownReceiver
import com.ralnevex.voice.alarm.AlarmReceiver
import com.ralnevex.voice.receiver.XiaoJianAppDownloadReceiver
import com.orhanobut.logger.Logger

object ReceiverHelper {

    @RequiresApi(api = Build.VERSION_CODES.O)
    @TargetApi(Build.VERSION_CODES.O)
    fun registerReceivers(context: Context) {
        Logger.t("ReceiverHelper").e("registerReceiverIfNeed")
        registerWithFilter(context, NetworkStateReceiver(),
                arrayOf("android.net.conn.CONNECTIVITY_CHANGE"))
        // Below API 26 this returns with only the network receiver registered.
        if (Build.VERSION.SDK_INT < 26) return

        registerWithFilter(context, AlarmReceiver(),
                arrayOf(context.packageName + ".voice_assistant.alarm.ALARM_ALERT",
                        context.packageName + ".voice_assistant.alarm.ALARM_CANCEL_SNOOZE",
                        context.packageName + ".voice_assistant_alarm_killed",
                        context.packageName + ".voice_assistant_cancel_snooze"))

        registerWithFilter(context, XiaoJianAppDownloadReceiver(),
                arrayOf(context.packageName + ".voice_assistant.NOTIFICATION_CANCEL"))

        registerWithFilter(context, DownloadAppCancelReceiver(),
                arrayOf(context.packageName + ".voice_assistant.NOTIFICATION_CANCEL"))

        // Package added, removed and replaced broadcasts carry the package as a package: URI, and
        // a filter without a data scheme does not match intents that carry data.
        registerWithFilter(context,
                MInstallReceiver(),
                arrayOf(Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED),
                configure = {
                    it.addDataScheme("package")
                })

        registerWithFilter(context, TodayStepShutdownReceiver(),
                arrayOf(Intent.ACTION_SHUTDOWN))

        // The content scheme lets the filter match reminder intents whose data is a content URI.
        registerWithFilter(context,
                CalendarReceiver(),
                arrayOf("android.intent.action.EVENT_REMINDER"),
                configure = {
                    it.addDataScheme("content")
                })
    }

    /**
     * 给 [context] 注册 Receiver，[actions] 是 Receiver 的 Action，[categories]  Category，[configure] 参数调整
     */
    private fun registerWithFilter(context: Context, receiver: BroadcastReceiver,
                                   actions: Array<out String>? = null, categories: Array<out String>? = null,
                                   configure: ((IntentFilter) -> Unit)? = null) {
        try {
            val filter = IntentFilter()
            actions?.forEach {
                filter.addAction(it)
            }
            categories?.forEach {
                filter.addCategory(it)
            }
            // configure runs after actions and categories are added, so it sees the filled filter
            // and may extend it before registration.
            configure?.invoke(filter)
            context.registerReceiver(receiver, filter)
        } catch (ignore: Exception) {
            Logger.e(ignore, receiver.javaClass.simpleName + " 注册失败")
        }
    }
}
