/*
 * Exposes methods to page JavaScript through JavascriptInterface and holds the hosting
 * BaseActivity only through a weak reference, so the bridge does not keep a finished activity
 * alive. Methods that act on the activity read the reference on each call and do nothing once it
 * is cleared. The network checks pass the possibly null activity on unchanged. Statistics calls
 * are parsed and reported on ThreadPool.
 */
package com.ralnevex.main.common.webbridge

import android.text.TextUtils
import android.webkit.JavascriptInterface
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.main.event.CoinChangeEvent
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

public abstract class JsBridge(activity: BaseActivity) {
    private var activityRef: WeakReference<BaseActivity> = WeakReference(activity)

    /**
     * The name OperateActivity's bridge reads the same reference under.
     */
    protected val _activityRef: WeakReference<BaseActivity>
        get() = activityRef

    protected fun getActivityRef(): WeakReference<BaseActivity> {
        return activityRef
    }

    /**
     * JavascriptInterface methods are invoked on a thread owned by the WebView, not the main
     * thread.
     */
    @JavascriptInterface
    open fun isNetWorkAvailable(): Boolean {
        return NetWorkUtils.isAvailable(activityRef.get())
    }

    @JavascriptInterface
    open fun isWiFiNetWork(): Boolean {
        return NetWorkUtils.isWifiConnected(activityRef.get())
    }

    @JavascriptInterface
    open fun finishLoading() {
        val activity = activityRef.get()
        if (activity != null) {
            activity.showEmpty()
        }
    }

    @JavascriptInterface
    open fun checkLogin(): Boolean {
        return UserStatusHelper.isMember()
    }

    @JavascriptInterface
    open fun statistics(id: String, param: String) {
        // Parsing and reporting run on the pool, so this call returns to JavaScript at once.
        ThreadPool.init().execute(StatisticsTask(param, id))
    }

    @JavascriptInterface
    open fun coinsChange() {
        EventBusUtils.postAsync(CoinChangeEvent())
    }

    @JavascriptInterface
    open fun closeWindow() {
        val activity = activityRef.get()
        if (activity != null) {
            activity.finish()
        }
    }

    @JavascriptInterface
    open fun activityRequest(method: String, param: String) {

    }

    @JavascriptInterface
    open fun openMedia() {

    }

    @JavascriptInterface
    open fun closeMedia() {

    }

    @JavascriptInterface
    open fun share(title: String, imageUrl: String, desc: String) {

    }

    @JavascriptInterface
    open fun shareLittleJaneInteract(title: String, desc: String, content: String, isRealShare: Boolean) {

    }

    @JavascriptInterface
    open fun toHealthBe() {

    }

    @JavascriptInterface
    open fun toLebeRecords() {

    }

    /**
     * With an empty param only id is reported; otherwise param must be a JSON object whose fields
     * become extras, e.g. id "12" with {"a":1} reports 12 with a mapped to 1.0, since Gson reads
     * untyped numbers as Double.
     */
    private class StatisticsTask(val param: String, val id: String) : Runnable {
        override fun run() {
            try {
                if (TextUtils.isEmpty(param)) {
                    DataReporter.reportFunc(id.toInt())
                } else {
                    @Suppress("DEPRECATION") val element = JsonParser().parse(param)
                    val obj = element.asJsonObject
                    @Suppress("UNCHECKED_CAST") val map =
                        Gson().fromJson(obj, MapTypeToken().type) as Map<String, Any>
                    DataReporter.reportWithExtra(id.toInt(), map)
                }
            } catch (e: Exception) {
                // ignore
            }
        }

        /**
         * Subclassing TypeToken keeps the generic Map type that a plain class literal would erase.
         */
        private class MapTypeToken : TypeToken<Map<String, Any>>()
    }

}
