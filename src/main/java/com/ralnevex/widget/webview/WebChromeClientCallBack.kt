/*
 * Fixes the generic chrome callback to the platform WebView type.
 */
package com.ralnevex.widget.webview

import android.webkit.WebView

interface WebChromeClientCallBack : IWebChromeClientCallBack<WebView>
