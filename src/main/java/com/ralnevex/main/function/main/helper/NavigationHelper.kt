/*
 * Opens a url in an external app through a view intent, or inside BaseWebViewActivity; the
 * NavigationHelper object forwards to the two top-level functions under a qualified name.
 */
package com.ralnevex.main.function.main.helper

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.ralnevex.common.base.activity.BaseWebViewActivity
import com.ralnevex.main.R
import com.ralnevex.widget.ToastUtil

// 一些需要共用的页面跳转方法

// 外部浏览器 打开指定的url
fun openInBrowser(context: Context, url: String) {
    val intent = Intent()
    val uri = Uri.parse(url)
    // NEW_TASK lets the launch work when context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.action = Intent.ACTION_VIEW
    intent.data = uri
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // When no installed app handles the uri, the user sees a toast instead of a crash.
        ToastUtil.showCustomToast(R.string.can_not_open)
        e.printStackTrace()
    }
}

fun openWebActivity(
    activity: Activity,
    title: String?,
    url: String,
    desc: String? = null,
    showNavCenter: Boolean = true
) {
    // Only title, url, desc and showNavCenter vary between callers; the three literal flags are
    // the same for every call.
    activity.startActivity(
        BaseWebViewActivity.buildIntent(
            activity,
            title,
            url,
            desc,
            false,
            true,
            true,
            showNavCenter
        )
    )

}

/**
 * The page openers above under the name their callers use, `NavigationHelper.openWebActivity(...)`.
 * Their second argument is the index page loaded before the url (it may be null).
 */
object NavigationHelper {

    fun openInBrowser(context: Context, url: String) =
        com.ralnevex.main.function.main.helper.openInBrowser(context, url)

    /**
     * indexUrl is passed on as the title; desc and showNavCenter keep their defaults.
     */
    fun openWebActivity(activity: Activity, indexUrl: String?, url: String) =
        com.ralnevex.main.function.main.helper.openWebActivity(activity, indexUrl, url)
}
