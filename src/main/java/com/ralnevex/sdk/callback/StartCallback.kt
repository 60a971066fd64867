/*
 * Two-outcome listener: onSuccess gets a phone string and Intent, onFail a code and nullable
 * message.
 */
package com.ralnevex.sdk.callback

import android.content.Intent

interface StartCallback {
    fun onSuccess(phone: String, intent: Intent)
    fun onFail(code: Int, msg: String?)
}
