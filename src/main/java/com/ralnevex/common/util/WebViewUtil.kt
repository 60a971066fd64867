package com.ralnevex.common.util

import com.ralnevex.common.ext.setConfig
import com.tencent.smtt.sdk.WebView

/**
 * Object form of the X5 [setConfig], with the cache on.
 */
object WebViewUtil {

    fun setup(webView: WebView) = webView.setConfig()
}
