/*
 * Fixes the generic client callback to the platform WebView type.
 */
package com.ralnevex.widget.webview

import android.webkit.WebView

interface WebViewClientCallBack :
    IWebViewClientCallBack<WebView>
