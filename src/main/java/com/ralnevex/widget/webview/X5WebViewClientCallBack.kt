package com.ralnevex.widget.webview

import com.tencent.smtt.sdk.WebView

/**
 * X5 WebView binding accepted by MyX5WebViewClient and WebViewClientImpl.
 */
interface X5WebViewClientCallBack :
    IWebViewClientCallBack<WebView>
