/*
 * Listener that receives a nullable result, or an error code and optional message.
 */
package com.ralnevex.common.callback

abstract class ResponseCallback<in T> {

    abstract fun onSuccess(response: T?)

    abstract fun onFail(code: Int, msg: String?)
}
