/*
 * Hooks a WebView host implements so WebViewClientImpl can report page events and launch intents.
 */
package com.ralnevex.widget.webview

import android.content.Context
import android.content.Intent

interface IWebViewClientCallBack<T> {
    fun getContext(): Context?
    fun onPageStarted()
    fun onPageFinished(view: T?, url: String)
    fun onReceivedError()
    fun webStartActivity(intent: Intent)
}
