package com.ralnevex.widget.webview

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback

/**
 * T is the WebView type of the engine in use, so the platform and X5 chrome clients share one
 * callback contract.
 */
interface IWebChromeClientCallBack<T> {
    /**
     * getWebActivity
     *
     * @return Activity
     */
    fun getWebActivity(): Activity?


    /**
     * update title
     *
     * @param title title
     */
    fun onReceivedTitle(title: String?)

    /**
     * update progress
     *
     * @param newProgress progress
     */
    fun onProgressChanged(newProgress: Int)

    /**
     * upload single file
     *
     * @param valueCallback file upload callback
     */
    fun openFileChooser(valueCallback: ValueCallback<Uri>)

    /**
     * upload files
     *
     * @param filePathCallback upload file callback
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>)
    /**
     * Receives the WebView that the page asked to close.
     */
    fun onCloseWindow(window: T)
}
