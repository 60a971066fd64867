package com.ralnevex.common.callback

/**
 * onSuccess may receive a null response; onFail carries a code and an optional message.
 */
public interface ResponseCallback<T> {

    fun onSuccess(response: T?)

    fun onFail(code: Int, msg: String?)
}
