/*
 * Retrofit callback base that turns HTTP statuses, business codes inside a BaseEntity body and
 * transport exceptions into a single onSuccess, onFail or onNoData call. onError is overridden
 * empty, and subclasses must supply onFail.
 */
package com.ralnevex.common.callback

import android.content.Context
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.net.ResponseCallback
import com.ralnevex.utils.AppUtils
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Response

abstract class BaseCallback<T> : ResponseCallback<T>() {
    override fun onError(message: String) {}

    /**
     * 网络请求失败，包括网络异常和服务端异常
     */
    abstract fun onFail(code: Int, message: String)

    override fun onResponse(call: Call<T>?, response: Response<T>) {
        val responseCode = response.raw().code()
        // Only 200 inspects the body. 204 goes to onNoData, 400 and 500 get fixed messages, and
        // any other status is reported as a network problem.
        when (responseCode) {
            HttpURLConnection.HTTP_OK -> {
                val entity = response.body()
                if (entity is BaseEntity<*>) {
                    val e = entity
                    // For these business codes the code passed to onFail stays the HTTP status,
                    // 200, so callers can tell them apart only by message; e.g. "1004" yields
                    // onFail(200, ""). Unlisted codes count as success.
                    when (e.code) {
                        "2" ->
                            onFail(
                                responseCode, e.description ?: "连接异常"
                            )
                        "1004" ->
                            onFail(responseCode, "")
                        "90000" ->{
                            // If the foreground activity is already the main one, the failure
                            // carries "90000" as its message. Otherwise the caller gets the
                            // description and the app relaunches the main activity as a new task.
                            val context = BrBaseAppApplication.application
                            val activity = AppUtils.getRunningActivity(context)
                            if (BrBaseAppApplication.sCommonClient.isMainActivity(activity)){
                                onFail(responseCode, "90000")
                            }else{
                                onFail(
                                    responseCode, e.description ?: "连接异常"
                                )
                                BrBaseAppApplication.sCommonClient.startMainActivityNewTask(BrBaseAppApplication.application)
                            }

                        }
                        else -> onSuccess(entity)
                    }
                } else {
                    onSuccess(entity)
                }
            }
            HttpURLConnection.HTTP_NO_CONTENT ->
                onNoData("暂无数据")
            HttpURLConnection.HTTP_BAD_REQUEST ->
                onFail(responseCode, "请求失败")
            HttpURLConnection.HTTP_INTERNAL_ERROR ->
                onFail(responseCode, "服务器错误")
            else -> {
                onFail(responseCode, "网络不可用，请检查您的网络")
            }
        }
    }

    /**
     * Transport failures report code -1. Only ConnectException gets its own message; every other
     * throwable gets the generic network text.
     */
    override fun onFailure(call: Call<T>, t: Throwable) {
        if (t is SocketTimeoutException) {
            onFail(-1, "网络不可用，请检查您的网络")
        } else if (t is ConnectException) {
            onFail(-1, "连接异常")
        } else if (t is RuntimeException) {
            onFail(-1, "网络不可用，请检查您的网络")
        } else {
            onFail(-1, "网络不可用，请检查您的网络")
        }
    }
}
