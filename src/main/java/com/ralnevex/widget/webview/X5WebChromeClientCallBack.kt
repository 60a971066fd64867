package com.ralnevex.widget.webview

import com.tencent.smtt.sdk.WebView

/**
 * Binds the generic chrome callback to the X5 WebView for MyX5WebChromeClient.
 */
interface X5WebChromeClientCallBack : IWebChromeClientCallBack<WebView>
