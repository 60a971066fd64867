/*
 * Opens MainActivity through MainActivity.getIntentWithType with type 19 when the step
 * notification is clicked; a null context does nothing.
 */
package com.ralnevex.main.function.aicards.step.recevier

import android.content.Context
import android.content.Intent
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.step.lib.BaseClickBroadcast

class StepNotificationClickReceiver : BaseClickBroadcast() {

    override fun onReceive(context: Context?, intent: Intent?) {
        context?.run {
            startActivity(MainActivity.getIntentWithType(this, 19, null))
        }
    }
}
