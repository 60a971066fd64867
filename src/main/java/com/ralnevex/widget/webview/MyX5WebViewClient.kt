/*
 * Forwards X5 WebView client events to one WebViewClientImpl built from the callback, so URL
 * loading, page start and finish, errors and SSL errors are handled there.
 */
package com.ralnevex.widget.webview

import android.graphics.Bitmap
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * X5 counterpart of MyWebViewClient, routed through the same WebViewClientImpl.
 */
open class MyX5WebViewClient(
    callback: X5WebViewClientCallBack
) : WebViewClient() {
    private val mImpl = WebViewClientImpl(callback)

    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return mImpl.shouldOverrideUrlLoading(url)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // The base class runs first, then the shared handler.
        super.onPageFinished(view, url)
        mImpl.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        mImpl.onPageStarted(url, favicon)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Only the fact of an error is passed on; code, description and URL are dropped.
        mImpl.onReceivedError()
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        // The base method is not called, so whether to proceed or cancel is left to the shared
        // code.
        mImpl.onReceivedSslError(view, handler, error)
    }
}
