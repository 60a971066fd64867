/*
 * Platform WebViewClient that forwards navigation, page, error and SSL events to a
 * WebViewClientImpl holding the callback. For page start and finish, the base class runs before
 * the impl is told. The favicon goes to the impl but is not passed on to the callback.
 */
package com.ralnevex.widget.webview

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient

open class MyWebViewClient(
     callback: WebViewClientCallBack
) : WebViewClient() {
    private val mImpl = WebViewClientImpl(callback);

    /**
     * The impl decides from the URL alone: false lets WebView load it, and true means the load is
     * consumed.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
        return mImpl.shouldOverrideUrlLoading(url)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)
        mImpl.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        mImpl.onPageStarted(url, favicon)
    }

    /**
     * Error code, description and failing URL are dropped, so the callback only learns that an
     * error happened.
     */
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        mImpl.onReceivedError()
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        mImpl.onReceivedSslError(view, handler, error)

    }
}
