/*
 * Routes events from two kinds of web view, the platform android.webkit one and the X5 one, into
 * one set of handling code. Each constructor keeps a weak reference to only one listener type and
 * leaves the other reference null, so each event reaches at most the matching listener. Title,
 * progress, file-chooser and window-close events are passed straight through, while geolocation
 * prompts and JavaScript alert, confirm and prompt requests are answered through dialogs shown in
 * the listener's activity. Fullscreen video is held as shared state: showCustomView stores the
 * custom view, its callback and a holder added to the activity's decor view, and hideCustomView
 * undoes all of it, so a hide has effect only after a matching show.
 */
package com.ralnevex.widget.webview

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.ralnevex.main.R
import com.ralnevex.widget.dialog.MDialog
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsPromptResult
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebView

import java.lang.ref.WeakReference

/**
 * @description 集WebChromeClient与X5WebChromeClient为一体
 * <p>
 *     包括视频播放以及一些通知等功能代理
 */
class WebChromeClientImpl {

    companion object {
        /**
         * Match-parent width and height (-1), used both to place the video view inside the holder
         * and to place the holder inside the decor view; one instance is reused for every show.
         */
        private val COVER_SCREEN_PARAMS = FrameLayout.LayoutParams(-1, -1)
    }

    /**
     * Weak so this object does not keep the listener alive; exactly one of the two references is
     * non-null, decided by which constructor ran, and a cleared reference turns forwarding into a
     * no-op.
     */
    private val mCallbackRef: WeakReference<WebChromeClientCallBack>?
    private val mX5CallbackRef: WeakReference<X5WebChromeClientCallBack>?
    private val mWebView: View

    /**
     * Non-null only between a successful show and the next hide; hideCustomView returns early when
     * it is null.
     */
    private var mVideoCustomView: View?= null
    /**
     * Kept from the show call so hideCustomView can report the dismissal; only one of this and the
     * X5 callback is set per show.
     */
    private var mVideoCustomViewCallback: WebChromeClient.CustomViewCallback?= null
    private var mVideoXCustomViewCallback: IX5WebChromeClient.CustomViewCallback?= null
    /**
     * Holder added to the decor view on show, then removed and set to null on hide.
     */
    private var mFullscreenContainer: FullscreenHolder?= null

    /**
     * With the default null callback the weak reference holds null, so every forwarded event and
     * every dialog request finds no listener.
     */
    constructor(webView: WebView, callback: X5WebChromeClientCallBack? = null) {
        mX5CallbackRef = WeakReference(callback)
        mCallbackRef = null
        mWebView = webView
    }

    constructor(webView: android.webkit.WebView, callback: WebChromeClientCallBack? = null) {
        mCallbackRef = WeakReference(callback)
        mX5CallbackRef = null
        mWebView = webView
    }

    /* ---------------------------Title ---------------------------*/

    fun onReceivedTitle(title: String?) {
        // Null or empty titles are dropped and not forwarded.
        if (!title.isNullOrEmpty()) {
            mCallbackRef?.get()?.onReceivedTitle(title)
            mX5CallbackRef?.get()?.onReceivedTitle(title)
        }
    }


    /* --------------------------Loading---------------------------*/

    fun onProgressChanged(newProgress: Int) {
        mCallbackRef?.get()?.onProgressChanged(newProgress)
        mX5CallbackRef?.get()?.onProgressChanged(newProgress)
    }


    /* ---------------------------地理位置---------------------------*/

    fun onGeolocationPermissionsShowPrompt(origin: String,
                                           callback: GeolocationPermissionsCallback
    ) {
        // The activity comes from the X5 listener, so without that listener the request is refused
        // at once; false as the last argument tells the engine not to keep the answer.
        askGeolocation(mX5CallbackRef?.get()?.getWebActivity(), origin) { allow -> callback.invoke(origin, allow, false) }
    }

    fun onGeolocationPermissionsShowPrompt(origin: String,
                                           callback: GeolocationPermissions.Callback
    ) {
        askGeolocation(mCallbackRef?.get()?.getWebActivity(), origin) { allow -> callback.invoke(origin, allow, false) }
    }

    /**
     * The page gets the location only when the user allows it, and only this once: the answer is
     * not retained. With no activity to ask in, it is refused.
     */
    private fun askGeolocation(act: Activity?, origin: String, answer: (Boolean) -> Unit) {
        if (act == null) {
            answer(false)
            return
        }
        MDialog.Builder(act)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setOKStr(act.getString(android.R.string.ok)).positiveListener { answer(true) }
            .setCancelStr(act.getString(android.R.string.cancel)).negativeListener { answer(false) }
            .setCancelable(false)
            .setMessage(act.getString(R.string.br_lib_widget_geolocation_prompt, origin))
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build().show()
    }


    /* --------------------------- 文件上传 ---------------------------*/

    fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        // Only the listener of the constructor's kind exists, so at most one of these two calls
        // does anything.
        mX5CallbackRef?.get()?.openFileChooser(valueCallback)
        mCallbackRef?.get()?.openFileChooser(valueCallback)
    }

    /**
     * Returns true even when neither listener is present, so the engine treats the chooser request
     * as taken.
     */
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) : Boolean{
        mCallbackRef?.get()?.onShowFileChooser(filePathCallback)
        mX5CallbackRef?.get()?.onShowFileChooser(filePathCallback)
        return true
    }


    /* --------------------------- 关闭当前页面 ---------------------------*/

    fun onCloseWindow(window: WebView) {
        // X5 window-close events go only to the X5 listener; the platform overload below goes only
        // to the platform listener.
        mX5CallbackRef?.get()?.onCloseWindow(window)
    }

    fun onCloseWindow(window: android.webkit.WebView) {
        mCallbackRef?.get()?.onCloseWindow(window)
    }


    /* --------------------------- js dialog start  ---------------------------*/
    fun onJsAlert(view: WebView,
                  url: String,
                  message: String,
                  result: JsResult
    ) : Boolean{
        // The inner return leaves onJsAlert with the dialog's result; getting past this block
        // means there is no listener or no activity.
        mX5CallbackRef?.get()?.let {
            it.getWebActivity()?.let {act->
                return handleJsAlert(act, message, null, result)
            }
        }
        // The pending alert is still answered, by cancelling it, and true tells the engine not to
        // show its own dialog.
        result.cancel()
        return true
    }

    fun onJsAlert(view: android.webkit.WebView,
                  url: String,
                  message: String,
                  result: android.webkit.JsResult
    ) : Boolean{
        mCallbackRef?.get()?.let {
            it.getWebActivity()?.let { act->
                return handleJsAlert(act, message,result, null)
            }
        }
        result.cancel()
        return true
    }

    /**
     * The caller passes exactly one of result and xResult; safe calls on both let one click
     * handler serve either engine. The dialog is not cancelable and has only OK, so confirm is the
     * only way the alert gets answered.
     */
    private fun handleJsAlert(act: Activity,
                              message: String,
                              result: android.webkit.JsResult? = null,
                              xResult: JsResult? = null
    ) : Boolean {
        // Supplies the button labels and the content text used in the dialog.
        val dialogData = JsDialogData.create(message, act)
        MDialog.Builder(act)
            .setType(MDialog.DIALOGTYPE_ALERT)
            .setOKStr(dialogData.yes).positiveListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    result?.confirm()
                    xResult?.confirm()
                }

            })
            .setMessage(dialogData.content)
            .setCancelable(false)
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build().show()
        // True here means the dialog is up; the result is completed later, from the click handler.
        return true
    }

    fun onJsConfirm(view: WebView,url: String, message: String, result: JsResult): Boolean {
        mX5CallbackRef?.get()?.let {
            it.getWebActivity()?.let {act->
                return handleJsConfirm(act, message, null, result)
            }
        }
        // As with alerts, a missing listener or activity makes the page's confirm() see a cancel.
        result.cancel()
        return true
    }

    fun onJsConfirm(view: android.webkit.WebView,
                    url: String,
                    message: String,
                    result: android.webkit.JsResult): Boolean {
        mCallbackRef?.get()?.let{
            it.getWebActivity()?.let { act->
                return handleJsConfirm(act, message, result, null)
            }
        }
        result.cancel()
        return true
    }

    /**
     * OK confirms and Cancel cancels, which the page sees as confirm() returning true or false.
     * Because the dialog is not cancelable, only a button press can close it, so one of the two
     * always runs.
     */
    private fun handleJsConfirm(act: Activity,
                                message: String,
                                result: android.webkit.JsResult? = null,
                                xResult: JsResult? = null
    ) : Boolean {
        val dialogData = JsDialogData.create(message, act)
        MDialog.Builder(act)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setOKStr(dialogData.yes).positiveListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    result?.confirm()
                    xResult?.confirm()
                }

            })
            .setCancelStr(dialogData.no).negativeListener(object: View.OnClickListener {
                override fun onClick(v: View?) {
                    result?.cancel()
                    xResult?.cancel()
                }

            })
            .setCancelable(false)
            .setMessage(dialogData.content)
            .setTitle(act.getString(R.string.br_lib_widget_hint))
            .build().show()
        return true
    }

    fun onJsPrompt(view: WebView,
                   url: String,
                   message: String,
                   defaultValue: String,
                   result: JsPromptResult): Boolean {
        // Uses the same early-return and cancel-otherwise pattern as the alert and confirm
        // overloads.
        mX5CallbackRef?.get()?.let {
            it.getWebActivity()?.let {act->
                return handleJsPrompt(act, message, defaultValue, null, result)
            }
        }
        result.cancel()
        return true
    }

    fun onJsPrompt(view: android.webkit.WebView,
                   url: String,
                   message: String,
                   defaultValue: String,
                   result: android.webkit.JsPromptResult): Boolean {
        mCallbackRef?.get()?.let {
            it.getWebActivity()?.let { act->
                return handleJsPrompt(act, message, defaultValue, result, null)
            }
        }
        result.cancel()
        return true
    }

    /**
     * Built as an AlertDialog with an inflated layout rather than MDialog because it needs a text
     * input.
     */
    private fun handleJsPrompt(act: Activity,
                               message: String,
                               defaultValue: String,
                               result: android.webkit.JsPromptResult? = null,
                               xResult: JsPromptResult? = null
    ) : Boolean {
        val dialogData = JsDialogData.create(message, act)

        val view = View.inflate(act, R.layout.br_lib_widget_dialog_web_prompt, null)
        val reasonTextView = view.findViewById<TextView>(R.id.prompt_message_text) as TextView
        reasonTextView.text = dialogData.content
        // Prefilled with defaultValue, so pressing OK without typing sends that value back to the
        // page.
        val editText = view.findViewById<EditText>(R.id.prompt_input_field) as EditText
        editText.setText(defaultValue)

        val builder = AlertDialog.Builder(act)
        builder.setTitle(R.string.br_lib_widget_hint)
        builder.setView(view)
        builder.setPositiveButton(dialogData.yes, object: DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                // The text is read when the button is clicked, so the user's edits are included; a
                // cleared field confirms with an empty string.
                val s = (view.findViewById<EditText>(R.id.prompt_input_field) as EditText).text.toString()
                result?.confirm(s)
                xResult?.confirm(s)
            }

        })
        builder.setNegativeButton(dialogData.no, object: DialogInterface.OnClickListener {
            override fun onClick(p0: DialogInterface?, p1: Int) {
                result?.cancel()
                xResult?.cancel()
            }

        })
        val alertDialog = builder.create()
        // Not cancelable, so back or an outside tap cannot close it without answering the prompt.
        alertDialog.setCancelable(false)
        alertDialog.show()
        return true
    }
    /* --------------------------- js dialog end  ---------------------------*/

    /* --------------------------- 全屏 ---------------------------*/

    fun onShowCustomView(view: View,
                         callback: WebChromeClient.CustomViewCallback
    ) {
        // Without a listener or activity nothing is shown and the engine's callback is never
        // called.
        mCallbackRef?.get()?.let {
            it.getWebActivity()?.let {act->
                showCustomView(act, view, callback, null)
            }
        }
    }

    fun onShowCustomView(view: View,
                         callback: IX5WebChromeClient.CustomViewCallback
    ) {
        mX5CallbackRef?.get()?.let {
            it.getWebActivity()?.let {activity->
                showCustomView(activity, view, null, callback)
            }
        }
    }

    /**
     * Tries the platform listener first, then the X5 one; hideCustomView itself does nothing if no
     * custom view is showing.
     */
    fun onHideCustomView() {
        (mCallbackRef?.get() ?: mX5CallbackRef?.get())?.let {
            it.getWebActivity()?.let {act->
                hideCustomView(act)
            }
        }
    }

    private fun showCustomView(activity: Activity,
                               view: View,
                               callback: WebChromeClient.CustomViewCallback? = null,
                               xCallback: IX5WebChromeClient.CustomViewCallback? = null) {
        // A second show while one is already active is refused: the new callback is told at once
        // that its view is hidden, and the current fullscreen view stays.
        if (null != mVideoCustomView || mVideoXCustomViewCallback != null) {
            callback?.onCustomViewHidden()
            xCallback?.onCustomViewHidden()
            return
        }
        // Forces landscape for fullscreen video; hideCustomView later sets portrait, not whatever
        // orientation was set before.
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        activity.let {
            setSystemNavigationBar(it, false)
            setStatusBarVisibility(it, false)
        }

        // The web view is hidden so that only the fullscreen holder is visible.
        mWebView.visibility = View.GONE

        val decor = activity.window.decorView as FrameLayout
        mFullscreenContainer = FullscreenHolder(activity)
        mFullscreenContainer?.addView(view, COVER_SCREEN_PARAMS)
        view.requestFocus()
        // The holder is added to the decor view, which puts it on top of the whole window,
        // including the content area.
        decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS)
        // Stored only after the views are attached; these fields are what hideCustomView later
        // reads and clears.
        mVideoCustomView = view
        mVideoCustomViewCallback = callback
        mVideoXCustomViewCallback = xCallback
    }

    private fun hideCustomView(activity: Activity) {
        if (mVideoCustomView == null) {
            return
        }
        if (activity.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setSystemNavigationBar(activity, true)
        setStatusBarVisibility(activity, true)

        val decor = activity.window.decorView as FrameLayout
        // The holder is removed before the callbacks are told, and all fields are cleared so the
        // next show is accepted.
        decor.removeView(mFullscreenContainer)
        mFullscreenContainer = null
        mVideoCustomView = null
        mVideoCustomViewCallback?.onCustomViewHidden()
        mVideoCustomViewCallback = null
        mVideoXCustomViewCallback?.onCustomViewHidden()
        mVideoXCustomViewCallback = null
        mWebView.visibility = View.VISIBLE
    }


    /**
     * On API 12 to 18 only VISIBLE or GONE is set; on API 19 and up, hiding gives FULLSCREEN,
     * HIDE_NAVIGATION and sticky immersive together. On API 11 and below newVis stays 0, which
     * clears all flags.
     */
    fun setSystemNavigationBar(activity: Activity, isVis: Boolean) {
        var newVis : Int = 0
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //低于API19的版本
            newVis = if (isVis) View.VISIBLE else View.GONE
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 0x00001000 is SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            newVis = if (isVis) View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or 0x00001000;
        }
        // Replaces the whole set of system UI flags rather than adding to the current ones.
        activity.window.decorView.systemUiVisibility = newVis
    }

    fun setStatusBarVisibility(activity: Activity, visible: Boolean) {
        // The mask limits setFlags to FLAG_FULLSCREEN, so visible passes 0 and clears that bit,
        // while hidden sets it; other window flags stay as they are.
        val flag = if (visible) 0 else WindowManager.LayoutParams.FLAG_FULLSCREEN
        activity.window.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
