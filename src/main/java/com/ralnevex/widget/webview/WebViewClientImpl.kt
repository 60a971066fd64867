/*
 * Navigation and page logic shared by the platform and X5 WebView clients. Exactly one weak
 * callback reference is set, depending on the constructor. Each event goes to whichever callback
 * is still alive, and nothing happens once it is collected. URL filtering is decided here. Pages
 * with SSL errors are cancelled for both engines.
 */
package com.ralnevex.widget.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebView
import com.ralnevex.main.R
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import java.lang.ref.WeakReference

class WebViewClientImpl {
    /**
     * Held weakly so the client does not keep the host alive; either reference may read null
     * later.
     */
    private var callbackRef: WeakReference<WebViewClientCallBack?>? = null
    private var xCallbackRef: WeakReference<X5WebViewClientCallBack?>? = null

    constructor(callback: WebViewClientCallBack) {
        callbackRef = WeakReference(callback)
        xCallbackRef = null
    }

    constructor(xCallback: X5WebViewClientCallBack) {
        xCallbackRef = WeakReference(xCallback)
        callbackRef = null
    }

    /**
     * Returns true to consume the URL and false to let WebView load it. With no live callback,
     * every URL returns true.
     */
    fun shouldOverrideUrlLoading(url: String): Boolean {
        val back = callbackRef?.get()
        val back1 = xCallbackRef?.get()
        if (back == null && back1 == null && url.startsWith("tel")) {
            try {
                val uri = Uri.parse(url)
                Intent(Intent.ACTION_DIAL, uri)
            } catch (ex: Exception) {
            }
            return true
        } else if (!url.startsWith("http")) { //特殊协议
            try {
                back?.webStartActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                )
                back1?.webStartActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
            } catch (ex: Exception) {
            }
            return true
        }
        // The X5 callback's context takes precedence. Without a context the URL is consumed, not
        // loaded.
        val context: Context? = back1?.getContext() ?: back?.getContext()
        if (context != null) {
            // Offline, the callback gets an error and a toast is shown. Only http(s) URLs with a
            // network reach return false.
            if (!NetWorkUtils.isAvailable(context)) {
                back?.onReceivedError()
                back1?.onReceivedError()
                ToastUtil.showCustomToast(R.string.br_lib_widget_network_not_available)
                return true
            }
        } else {
            return true
        }
        return false
    }

    fun onPageStarted(url: String, favicon: Bitmap?) {
        callbackRef?.get()?.onPageStarted()
        xCallbackRef?.get()?.onPageStarted()
    }

    fun onPageFinished(view: WebView?, url: String) {
        // Forwards only when progress is at least 100 or exactly 10; for example, 100 forwards and
        // 50 is dropped.
        if (view != null && view.progress >= 100 || view?.progress == 10) {
            callbackRef?.get()?.onPageFinished(view, url)
        }
    }

    fun onPageFinished(view: com.tencent.smtt.sdk.WebView?, url: String) {
        if (view != null && view.progress >= 100 || view?.progress == 10) {
            xCallbackRef?.get()?.onPageFinished(view, url)
        }
    }


    fun onReceivedError() {
        callbackRef?.get()?.onReceivedError()
        xCallbackRef?.get()?.onReceivedError()
    }

    fun onReceivedSslError(
        view: com.tencent.smtt.sdk.WebView,
        handler: SslErrorHandler,
        error: SslError
    ) {
        // Cancelling makes the engine refuse the page instead of loading it despite the
        // certificate error.
        handler.cancel()
    }

    fun onReceivedSslError(
        view: WebView?,
        handler: android.webkit.SslErrorHandler?,
        error: android.net.http.SslError?
    ) {
        handler?.cancel();
    }
}
