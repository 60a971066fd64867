/*
 * Applies one shared configuration to both the X5 WebView and the platform android.webkit.WebView.
 * Scrollbars, fading edges and overscroll are off, and JavaScript and zoom are on. File URLs
 * cannot reach other file or universal origins. Caching, DOM storage, database, saved passwords
 * and form data all follow openCache. Both versions create the web cache directory before pointing
 * the database and app cache paths at it, and both call requestFocus.
 */
package com.ralnevex.common.ext

import android.os.Build
import androidx.core.os.bundleOf
import com.ralnevex.common.helper.StoragePaths
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

fun  WebView.setConfig(openCache: Boolean = true){
    this.setVerticalScrollBarEnabled(false)
    this.setHorizontalScrollBarEnabled(false) //水平不显示小方块
    this.setOverScrollMode(WebView.OVER_SCROLL_NEVER)
    this.setVerticalFadingEdgeEnabled(false)
    this.setHorizontalFadingEdgeEnabled(false)
    // The extension may be null. When present, it also disables scrollbar fading and passes
    // setVideoParams a bundle turning supportLiteWnd off.
    val x5WebViewExtension = x5WebViewExtension
    if (x5WebViewExtension != null) {
        x5WebViewExtension.setScrollBarFadingEnabled(false)
        val params =
            bundleOf(Pair("supportLiteWnd", false)) //不开启小窗口
        x5WebViewExtension.invokeMiscMethod("setVideoParams", params)
    }
    val settings = settings
    settings.displayZoomControls = false
    settings.javaScriptEnabled = true //允许使用javascript
    settings.builtInZoomControls = true
    settings.setSupportZoom(true)
    settings.blockNetworkImage = false // 允许加载网络图片
    settings.loadsImagesAutomatically = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.allowFileAccess = true
    settings.allowContentAccess = true
    settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    settings.textSize = WebSettings.TextSize.NORMAL
    // Guarded to API 17 and above; media then waits for a user gesture before playing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        settings.mediaPlaybackRequiresUserGesture = true
    }
    settings.defaultTextEncodingName = "utf-8"
    settings.setGeolocationEnabled(true)
    settings.loadWithOverviewMode = true //调节屏幕自适应
    settings.setAllowFileAccessFromFileURLs(false)
    settings.setAllowUniversalAccessFromFileURLs(false)
    requestFocus()
    // With openCache true, pages use the default cache with DOM storage and databases on. With
    // false, the view forces LOAD_NO_CACHE, disables both, and also stops saving passwords and
    // form data.
    settings.domStorageEnabled = openCache
    settings.cacheMode = when {
        openCache -> WebSettings.LOAD_DEFAULT
        else ->  WebSettings.LOAD_NO_CACHE
    }
    // 缓存
    settings.databaseEnabled = openCache

    // The directory is created before its path is given to setDatabasePath and setAppCachePath, so
    // both point at the same existing folder.
    val file = StoragePaths.getWebCacheDir()
    if (!file.exists()) {
        file.mkdirs()
    }
    val path = file.absolutePath
    settings.setDatabasePath(path)
    settings.setAppCachePath(path)
    settings.setAppCacheEnabled(openCache)
    settings.savePassword = openCache
    settings.saveFormData=openCache
}

/**
 * Same settings as the X5 version above, minus the extension step; a change to one usually belongs
 * in both.
 */
fun  android.webkit.WebView.setConfig(openCache: Boolean = true){
    this.setVerticalScrollBarEnabled(false)
    this.setHorizontalScrollBarEnabled(false) //水平不显示小方块
    this.setOverScrollMode(WebView.OVER_SCROLL_NEVER)
    this.setVerticalFadingEdgeEnabled(false)
    this.setHorizontalFadingEdgeEnabled(false)
    val settings = settings
    settings.displayZoomControls = false
    settings.javaScriptEnabled = true //允许使用javascript
    settings.builtInZoomControls = true
    settings.setSupportZoom(true)
    settings.blockNetworkImage = false // 允许加载网络图片
    settings.loadsImagesAutomatically = true
    settings.javaScriptCanOpenWindowsAutomatically = true
    settings.allowFileAccess = true
    settings.allowContentAccess = true
    settings.layoutAlgorithm = android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS
    settings.textSize = android.webkit.WebSettings.TextSize.NORMAL
    settings.defaultTextEncodingName = "utf-8"
    settings.setGeolocationEnabled(true)
    settings.loadWithOverviewMode = true //调节屏幕自适应
    settings.allowFileAccessFromFileURLs = false
    settings.setAllowUniversalAccessFromFileURLs(false)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        settings.mediaPlaybackRequiresUserGesture = true
    }
    requestFocus()
    settings.domStorageEnabled = openCache
    settings.cacheMode = when {
        openCache -> android.webkit.WebSettings.LOAD_DEFAULT
        else ->  android.webkit.WebSettings.LOAD_NO_CACHE
    }
    // 缓存
    settings.databaseEnabled = openCache
    val file = StoragePaths.getWebCacheDir()
    if (!file.exists()) {
        file.mkdirs()
    }
    val path = file.absolutePath
    settings.setDatabasePath(path)
    settings.setAppCachePath(path)
    settings.setAppCacheEnabled(openCache)
    settings.savePassword = openCache
    settings.saveFormData=openCache
}
