/*
 * Lists what the push module needs from the host: tag, debug flag, message handling and page
 * launch.
 */
package com.ralnevex.router.service.push

import android.content.Context
import android.os.Bundle

interface IPushClient {
    fun getJPushTag(): String
    fun isDebug(): Boolean
    fun processCustomMessage(message: String)
    fun startMainPage(context: Context, extras: Bundle)
}
