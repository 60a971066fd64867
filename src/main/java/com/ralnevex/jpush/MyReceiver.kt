/*
 * Receives JPush broadcasts and branches on the intent action. Every action is logged together
 * with a dump of its extras. Only custom messages reach the app: their text is forwarded as a JSON
 * string to the IPushClient held by JpushApplication. Registration, notification, rich-push and
 * connection events are only logged, and intents without extras are dropped before any logging.
 */
package com.ralnevex.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.orhanobut.logger.Logger

import org.json.JSONException
import org.json.JSONObject

class MyReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        val bundle = intent.extras
        // Every branch reads from the bundle, so an intent without extras is ignored entirely and
        // not even logged.
        if (bundle == null) return
        Logger.d("[MyReceiver] onReceive - " + intent.action + ", extras: " + formatExtras(bundle))
        if ("cn.jpush.android.intent.REGISTRATION" == intent.action) {
            val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
            Logger.d("[MyReceiver] 接收Registration Id : $regId")
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action) {
            Logger.d("[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"))
            val jsonString = bundle.getString("cn.jpush.android.MESSAGE")
            // The push client exists only after JpushApplication.initialize has run and AppJoint
            // found an IPushClient; otherwise the message is dropped. A null message text is also
            // dropped rather than forwarded.
            val pushClient = JpushApplication.HOLDER.getPushClient() ?: return
            if (jsonString == null)
                return
            pushClient.processCustomMessage(jsonString)
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action) {
            Logger.d("[MyReceiver] 接收到推送下来的通知")
            val notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
            Logger.d("[MyReceiver] 接收到推送下来的通知的ID: $notificationId")
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action) {
            Logger.d("[MyReceiver] 用户点击打开了通知")
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action) {
            Logger.d("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"))
        } else if ("cn.jpush.android.intent.CONNECTION" == intent.action) {
            // Read from the intent rather than the bundle; it is false when the extra is absent.
            val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
            Logger.d("[MyReceiver]" + intent.action + " connected state change to " + connected)
        } else {
            Logger.d("[MyReceiver] Unhandled intent - " + intent.action!!)
        }
    }

    // 打印所有的 intent extra 数据
    private fun formatExtras(bundle: Bundle): String {
        // Produces one newline-prefixed line per extra, for example
        // "\nkey:cn.jpush.android.NOTIFICATION_ID, value:5". Typed getters are used for the int
        // and boolean keys; all other keys are read with getString.
        val kvString = StringBuilder()
        for (key in bundle.keySet()) {
            if (key == "cn.jpush.android.NOTIFICATION_ID") {
                kvString.append("\nkey:" + key + ", value:" + bundle.getInt(key))
            } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                kvString.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
            } else if (key == "cn.jpush.android.EXTRA") {
                // A missing or empty EXTRA adds no line; the skip is only logged.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.d("This message has no Extra data")
                    continue
                }

                try {
                    // EXTRA is parsed as a JSON object, and each top-level field becomes its own
                    // line under the EXTRA key, with its value flattened to text by optString. If
                    // parsing fails, nothing is appended for EXTRA and the loop moves on to the
                    // next key.
                    val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                    val it: Iterator<String> = json.keys()

                    while (it.hasNext()) {
                        val myKey = it.next().toString()
                        kvString.append(
                            "\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]"
                        )
                    }
                } catch (e: JSONException) {
                    Logger.d("Get message extra JSON error!")
                }
            } else {
                // Bundle.getString returns null for a key whose value is not a String, so such
                // extras print as "null".
                kvString.append("\nkey:" + key + ", value:" + bundle.getString(key))
            }
        }
        return kvString.toString()
    }
}
