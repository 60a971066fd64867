/*
 * Adapts the X5 SDK's WebChromeClient to the same WebChromeClientImpl the platform client uses.
 * Each X5 callback is forwarded with its arguments. X5 ValueCallback and WebView types are handed
 * to the impl's platform-typed methods. Unlike the platform client, it also overrides the
 * single-file openFileChooser entry. Its accept type and capture arguments are dropped. The title,
 * progress, geolocation, window-close, JS dialog and custom-view paths match MyWebChromeClient one
 * for one.
 */
package com.ralnevex.widget.webview

import android.net.Uri
import android.view.View
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

open class MyX5WebChromeClient(
    callback: X5WebChromeClientCallBack?,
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
        callback: GeolocationPermissionsCallback
    ) {
        mImpl.onGeolocationPermissionsShowPrompt(origin, callback)
    }

    /**
     * Only the callback reaches the impl; acceptType and capture are not forwarded.
     */
    override fun openFileChooser(
        valueCallback: ValueCallback<Uri>,
        acceptType: String, capture: String
    ) {
        // Cast to the platform ValueCallback type that the impl's openFileChooser takes.
        mImpl.openFileChooser(valueCallback as android.webkit.ValueCallback<Uri>)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // Cast to the platform ValueCallback type; the impl's return value becomes the result
        // WebView receives.
        return mImpl.onShowFileChooser(filePathCallback as android.webkit.ValueCallback<Array<Uri>>)
    }

    override fun onCloseWindow(window: WebView) {
        mImpl.onCloseWindow(window)
    }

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
     * Uses X5's own CustomViewCallback type rather than the platform one.
     */
    override fun onShowCustomView(
        view: View,
        callback: IX5WebChromeClient.CustomViewCallback
    ) {
        mImpl.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        mImpl.onHideCustomView()
    }
}
