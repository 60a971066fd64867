/*
 * Helpers callable on any receiver: debug logging under a default tag, and running a block only
 * when the network is up, else showing an error toast; a null application counts as no network.
 */
package com.ralnevex.common.ext

import android.util.Log
import com.ralnevex.common.base.application.BrBaseModuleApplication
import com.ralnevex.widget.ToastUtil

fun <T> T.logDebug(message: String, tag: String = "gsDebug") {
    Log.d(tag, message)
}

fun <T> T.runIfNetworkAvailable(callback: () -> Unit) {
    val application = BrBaseModuleApplication.sApplication
    if (application?.isNetAvailable() == true) {
        callback()
    } else {
        ToastUtil.showNetworkErrorMsg()
    }
}
