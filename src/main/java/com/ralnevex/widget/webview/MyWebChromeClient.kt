/*
 * Adapts the platform WebChromeClient to a WebChromeClientImpl built from the same WebView and
 * callback. MyX5WebChromeClient builds the same kind of impl, so both engines share one
 * implementation. Each override passes its arguments straight through and returns the impl's
 * result. Where the impl does not take the WebView argument, that argument is dropped. The
 * callback may be null and is passed on as given.
 */
package com.ralnevex.widget.webview

import android.net.Uri
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

open class MyWebChromeClient(
    callback: WebChromeClientCallBack?,
    webView: WebView
) : WebChromeClient() {
    private val mImpl = WebChromeClientImpl(webView, callback)

     override fun onReceivedTitle(view: WebView, title: String?) {
        mImpl.onReceivedTitle(title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        mImpl.onProgressChanged(newProgress)
    }

    override fun onGeolocationPermissionsShowPrompt(
        origin: String,
        callback: GeolocationPermissions.Callback
    ) {
        mImpl.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    /**
     * fileChooserParams is not forwarded, so accept types and capture mode are not passed on.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        return mImpl.onShowFileChooser(filePathCallback)
    }

    override fun onCloseWindow(window: WebView) {
        mImpl.onCloseWindow(window)
    }

    /**
     * The Boolean result tells WebView whether the dialog was handled here; the JS dialog methods
     * all follow this pattern.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return mImpl.onJsAlert(view, url, message, result)
    }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
        return mImpl.onJsConfirm(view, url, message, result)
    }

    override fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult
    ): Boolean {
        return mImpl.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * The fullscreen video view and its callback are forwarded together so the impl can later end
     * fullscreen through the callback.
     */
    override fun onShowCustomView(
        view: View,
        callback: CustomViewCallback
    ) {
        mImpl.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        mImpl.onHideCustomView()
    }
}
