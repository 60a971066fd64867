/*
 * Turns the intent from a tapped notification into a screen launch. It picks the destination by
 * the integer extra "message_type", using the same keys NotificationHelper writes. Targets 19 and
 * 20 open MainActivity with a type code and fragment arguments. Target 17 opens SolarTermsActivity
 * directly.
 */
package com.ralnevex.main.push.notification

import android.content.Context
import android.content.Intent

import com.ralnevex.main.function.health.huofar.fragment.TodayCateringFragment
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity
import com.ralnevex.main.function.health.solarterms.fragment.SolartermFragment
import com.ralnevex.main.function.main.activity.MainActivity

object NotificationDispatcher {
    fun dispatch(context: Context, intent: Intent) {
        // A missing type reads as 0, which falls to the empty else branch, so an absent or unknown
        // type starts nothing.
        val messageType = intent.getIntExtra("message_type", 0)
        when (messageType) {
            19 -> {
                // An absent string extra becomes an empty string and an absent time becomes 0, so
                // the arguments are never built from null.
                val uuid = intent.getStringExtra("message_uuid") ?: ""
                val source = intent.getStringExtra("message_source") ?: ""
                val time = intent.getLongExtra("message_time", 0)

                context.startActivity(
                    MainActivity.getIntentWithType(
                        context, 31,
                        SolartermFragment.createArguments(uuid, time, source)
                    )
                )
            }

            20 -> {
                val uuid = intent.getStringExtra("message_uuid") ?: ""
                val time = intent.getLongExtra("message_time", 0)

                val messageIntent = MainActivity.getIntentWithType(
                    context, 32,
                    TodayCateringFragment.buildArgs(uuid, time)
                )
                context.startActivity(messageIntent)
            }

            17 -> {
                val urlType = intent.getIntExtra("message_url_type", 0)
                val url = intent.getStringExtra("message_url") ?: ""
                val uuid = intent.getStringExtra("message_uuid") ?: ""
                val source = intent.getStringExtra("message_source") ?: ""
                val time = intent.getLongExtra("message_time", 0)

                val messageIntent = SolarTermsActivity.createIntent(
                    context, 0L, urlType, url, 2,
                    uuid, time
                )
                messageIntent.putExtra("source", source)
                // This replaces any flags createIntent set. FLAG_ACTIVITY_NEW_TASK is required
                // because the context here comes from a broadcast receiver, not an activity.
                // CLEAR_TOP finishes the activities above an existing instance.
                messageIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK

                context.startActivity(messageIntent)
            }

            else -> {}
        }
    }
}
