/*
 * Hosts a web page in a WebView and links it to native code. Page scripts call JsBridge, which
 * hands requests to the ActivityPresenter, and results go back to the page through
 * onEntityReceived as a JavaScript callback. The companion builds launch intents carrying the URL,
 * the title-bar flag, share info or notification data, and initData reads these before delegating
 * to the base class. Sharing first stores page fields in showShare and then opens shareHelper,
 * whose callbacks build either a captured image of captureView or a web-page link and report the
 * outcome back to the page. Opening from a notification marks the stored message read on a thread
 * pool.
 */
package com.ralnevex.main.function.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.activity.BaseWebViewActivity
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.presenter.PollingPresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.data.DaoFactory
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.webbridge.BaseJsBridge
import com.ralnevex.main.function.main.adapter.LittleJaneRankAdapter
import com.ralnevex.main.function.main.contract.MainPresenter
import com.ralnevex.main.function.main.entity.LittleJaneInteractEntity
import com.ralnevex.main.function.main.presenter.ActivityPresenter
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.bitmap.BitmapUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.ToastUtil
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.WebView

import kotlinx.android.parcel.Parcelize

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * Implements the MainPresenter callbacks so that presenter results can be forwarded into the page.
 */
class OperateActivity : BaseWebViewActivity(), MainPresenter {


    /**
     * Page requests are forwarded only when this presenter is an ActivityPresenter;
     * JsBridge.activityRequest checks the type and drops the call otherwise.
     */
    override fun createPresenter(): PollingPresenter {
        return newPresenter()
    }

    override fun showEmpty() {
        super.showEmpty()
        // After the base class hides its loading state, the header takes the page's own title, for
        // example when a share finishes.
        titleView.text = webView?.title
    }

    protected fun newPresenter(): ActivityPresenter {
        return ActivityPresenter(this)
    }

    override fun initData(savedInstanceState: Bundle?) {

        // Only notification intents carry these extras. An empty uuid skips the lookup, and a
        // missing time defaults to 0.
        if (intent.getBooleanExtra("from_notification", false)) {
            val uuid = intent.getStringExtra("uuid") ?: ""
            val time = intent.getLongExtra("message_time", 0)
            if (!TextUtils.isEmpty(uuid)) {
                markMessageRead(uuid, time)
            }
        }

        val url = intent.getStringExtra("url")
        setUrl(url ?: "")
        // The header starts blank and is filled from the web page title when showEmpty runs.
        titleView.text = ""
        backLeftView.visibility = View.VISIBLE
        showTitleBar = intent.getBooleanExtra("key_show_title_bar", true)
        // This is null when the extra is absent, as with title or notification intents, and then
        // no share button appears.
        shareInfo = intent.getParcelableExtra("key_share_info")

        shareInfo?.let { info ->
            if (info.shareStatus == 1 && info.shareTitle != null && info.shareContent != null) {
                shareButton.visibility = View.VISIBLE
                shareButton.setImageResource(R.mipmap.br_icon_coins_more)
                shareButton.background = null
                shareButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
                shareButton.onClick {
                    DataReporter.reportWithExtra(100127, mapOf("title" to info.shareTitle))
                    showShare(info.shareTitle, info.shareIcon, info.shareContent, false, getUrl())
                }
            }
        }

        // The source is reported only when it is non-empty.
        val source = intent.getStringExtra("source") ?: ""
        if (!TextUtils.isEmpty(source)) {
            val map: MutableMap<String, Any> = HashMap()
            map["source"] = source
            DataReporter.reportWithExtra(100053, map)
        }
        mRlTitleBar.visibility = if (showTitleBar) View.VISIBLE else View.GONE
        // The base initData runs last, after the URL, header and share fields are set.
        super.initData(savedInstanceState)
    }

    override fun initView() {
        super.initView()

        webView?.apply {
            settings.setSupportZoom(false)
            // Zoom is disabled, and the bridge is exposed to page scripts under the name
            // lotteryActivityObj.
            addJavascriptInterface(JsBridge(this@OperateActivity), "lotteryActivityObj")
        }
        backLeftView.setOnClickListener {
            // Back steps through web history while possible and closes the screen otherwise. With
            // no webView, a tap does nothing.
            webView?.let {
                if (it.canGoBack()) {
                    goBack()
                } else {
                    finish()
                }
            }
        }

    }

    override fun onEntityReceived(response: BaseEntity<*>, method: String) {
        webView?.let {
            // Wraps the method name and response, for example {"method":"x","result":{...}}.
            // Backslashes are doubled so Gson's escapes stay intact inside the single-quoted
            // JavaScript string. Nothing is sent when webView is null.
            val map: MutableMap<String, Any> = HashMap()
            map["method"] = method
            map["result"] = response
            Logger.t("OperateActivity").e(Gson().toJson(map))
            webView?.loadUrl("javascript: ActivityHandler.nativeCallback('${Gson().toJson(map).replace("\\", "\\\\")}')")
        }
    }


    /**
     * The activity is reached through _activityRef from BaseJsBridge. Calls that arrive after the
     * activity is gone do nothing.
     */
    class JsBridge(activity: OperateActivity) : BaseJsBridge(activity) {
        @JavascriptInterface
        override fun activityRequest(method: String, param: String) {
            // The raw method name and param string are passed to the presenter unchanged. A
            // presenter of another type silently ignores the request.
            _activityRef.get()?.apply {
                presenter?.let {
                    if (it is ActivityPresenter) {
                        it.activityRequest(method, param)
                    }
                }
            }
        }


        @JavascriptInterface
        override fun share(title: String, imageUrl: String, desc: String) {
            _activityRef.get()?.let { activity ->
                if (activity is OperateActivity) {
                    // The panel is posted to the UI thread as a link share with no URL, so
                    // getShareContent falls back to the WebView's current URL.
                    CommonUtil.runOnUIThread(ShareRunnable(activity, title, imageUrl, desc))
                }
            }
        }

        /**
         * 与小简互动页面
         */
        @JavascriptInterface
        override fun shareLittleJaneInteract(title: String, desc: String, content: String, notify: Boolean) {
            _activityRef.get()?.let { activity ->
                if (activity is OperateActivity) {
                    CommonUtil.runOnUIThread {
                        // The ranking is rendered first so that captureView exists before an image
                        // share needs it. The share panel is posted as a later message on the main
                        // handler.
                        renderRanking(content, activity)
                        if (notify) {
                            MainApplication.HELPER.mainHandler.post { activity.showShare(title, null, desc, true) }
                        }
                    }
                }
            }
        }

        /**
         * 渲染小简互动排行榜
         */
        @SuppressLint("InflateParams")
        private fun renderRanking(content: String, activity: OperateActivity) {
            // Malformed JSON makes Gson throw here, on the UI thread.
            val el = Gson().fromJson(content, LittleJaneInteractEntity::class.java)
            // The view is inflated once and inserted at index 0 of mFlContent, so it is drawn
            // beneath children added after it; later calls reuse it.
            if (activity.captureView == null) {
                activity.captureView = LayoutInflater.from(activity).inflate(R.layout.view_little_jane_interact, null)
                activity.mFlContent.addView(activity.captureView, 0)
            }

            val recyclerView = activity.captureView!!.findViewById<RecyclerView>(R.id.rv_little_jane_ranking_list)
            val tvgTitle = activity.captureView!!.findViewById<TextView>(R.id.tv_little_jane_ranking_title)

            // The first render creates the adapter and a vertical LinearLayoutManager. Later
            // renders only swap in the new list through setNewData.
            if (activity.rankAdapter == null) {
                activity.rankAdapter = LittleJaneRankAdapter(el.liteRankInfoList)
                recyclerView?.adapter = activity.rankAdapter
                val layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                recyclerView?.layoutManager = layoutManager
            } else {
                activity.rankAdapter!!.setNewData(el.liteRankInfoList)
            }

            // A count of 0 shows a fixed title. Otherwise the format takes interactNum and rank,
            // and two spans color the text between "了" and "次" and between "第" and the last "名".
            // For example, in "…了5次…第3名" they color "5" and "3".
            if (el.interactNum == 0) {
                tvgTitle?.text = activity.getString(R.string.little_jane_none_interact_title)
            } else {
                val title = String.format(activity.getString(R.string.little_jane_interact_title), el.interactNum, el.rank)
                val spannableString = SpannableString(title)
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ffe75f")), title.indexOf("了") + 1, title.indexOf("次"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ffe75f")), title.indexOf("第") + 1, title.lastIndexOf("名"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvgTitle?.text = spannableString
            }
        }
    }

    /**
     * Runs on the UI thread and casts back to OperateActivity to open the link-share panel.
     */
    private class ShareRunnable(private val activity: BaseActivity, private val title: String, private val imageUrl: String, private val desc: String) : Runnable {
        override fun run() {
            (activity as OperateActivity).showShare(title, imageUrl, desc, false)
        }
    }


    /**
     * Stores the values that getShareContent reads later. If shareHelper is null, no panel opens.
     */
    protected fun showShare(title: String, iconUrl: String?, desc: String, shareAsImage: Boolean, url: String? = null) {
        this.pageTitle = title
        this.pageIcon = iconUrl
        this.pageDesc = desc
        this.shareAsImage = shareAsImage
        this.pageUrl = url
        val helper = shareHelper
        helper?.show(webView)
    }

    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {

        // Returns null after a toast when offline, so nothing is shared.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }

        // Image mode captures captureView into a bitmap. If it was never inflated, there is
        // nothing to share and null is returned.
        if (shareAsImage) {
            val view = captureView
            if (view != null) {
                return ShareParamImage().apply {
                    setImage(ShareImage(BitmapUtil.captureViewToBitmap(view)))
                }
            }
            return null
        }

        return ShareParamWebPage().apply {
            title = pageTitle
            content = pageDesc
            setThumb(ShareImage(pageIcon))
            // The link falls back in order: the explicit pageUrl, then the WebView's current URL,
            // then the URL from the intent.
            setTargetUrl(pageUrl ?: webView?.url ?: getUrl())
        }
    }

    override fun onShareStart(helper: ShareHelper) {
        // A loading state and isSharing stay on until onShareComplete clears them.
        showLoading()
        isSharing = true
    }

    override fun onShareComplete(helper: ShareHelper, target: SocializeMedia, code: Int) {
        isSharing = false
        showEmpty()
        // Code 200 reports '0' to the page; any other code reports '1'.
        if (code == 200) {
            webView?.loadUrl("javascript: ActivityHandler.shareCallback('0')")
        } else {
            webView?.loadUrl("javascript: ActivityHandler.shareCallback('1')")
        }
    }

    override fun onDismiss(helper: ShareHelper) {}


    /**
     * 标记消息已读
     */
    private fun markMessageRead(uuid: String, time: Long) {
        // The database update runs on a pooled thread so the UI thread never waits on it.
        ThreadPool.init().execute(MarkReadRunnable(uuid, time))
    }

    /**
     * 标记消息已读线程
     */
    private class MarkReadRunnable(private val uuid: String, private val time: Long) : Runnable {
        override fun run() {
            // Finds the message whose uuid and time both match, with time passed as a string. When
            // none matches, nothing changes.
            val readMessage = DaoFactory.getMessageDao().queryRaw(MessageEntity::class.java, "where " + MessageEntityDao.Properties.Uuid.columnName + " =? and " + MessageEntityDao.Properties.Time.columnName + " =?", uuid, time.toString()) as MessageEntity?
            if (readMessage != null) {
                readMessage.isNew = false
                DaoFactory.getMessageDao().update(readMessage)
                val manager = NotificationManagerCompat.from(MainApplication.HELPER.application)
                // The notification id is time.toInt(), keeping only the low 32 bits; for example
                // 4294967297L gives 1.
                manager.cancel(time.toInt())
                // A sticky NotifyMsgEvent and a list-change event tell other screens that the
                // message was read.
                EventBusUtils.postStickyAsync(NotifyMsgEvent(null, time))
                EventBusUtils.postAsync(MessageListChangeEvent())
            }
        }

    }

    /**
     * These page fields are written by showShare and read by getShareContent.
     */
    private var pageTitle: String? = null
    private var pageDesc: String? = null
    private var pageIcon: String? = null
    private var shareAsImage = false
    private var pageUrl: String? = null
    private var showTitleBar: Boolean = false
    private var shareInfo: ShareInfo? = null
    /**
     * captureView and rankAdapter are created lazily by renderRanking and reused on each later
     * render.
     */
    private var captureView: View? = null
    private var rankAdapter: LittleJaneRankAdapter? = null

    companion object IntentFactory {
        //通知处理跳转传参
        fun buildNotificationIntent(context: Context, url: String, id: String, uuid: String, time: Long): Intent {
            // initData reads uuid and message_time from this intent only because from_notification
            // is true.
            return Intent(context, OperateActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("id", id)
                    .putExtra("uuid", uuid)
                    .putExtra("message_time", time)
                    .putExtra("from_notification", true)
                    .putExtra("isShowProgressBar", true)
        }

        //webview与原生分享的处理
        fun buildShareIntent(context: Context, url: String, showTitleBar: Boolean, shareInfo: ShareInfo?): Intent {
            // The share info is put only when non-null, so getParcelableExtra returns null for a
            // missing value.
            return Intent(context, OperateActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("isShowProgressBar", true)
                    .putExtra("key_show_title_bar", showTitleBar)
                    .apply {
                        shareInfo?.let {
                            putExtra("key_share_info", shareInfo as Parcelable)
                        }
                    }
        }

        //webview显示头部跳转传参
        fun buildTitleIntent(context: Context, url: String, title: String? = null): Intent {
            // The title bar is always shown here, and the title extra may be null.
            return Intent(context, OperateActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("title", title)
                    .putExtra("isShowProgressBar", true)
                    .putExtra("key_show_title_bar", true)
        }
    }

    /**
     * Parcelized so it can travel as the key_share_info extra. shareStatus 1, together with a
     * title and content, enables the share button.
     */
    @Parcelize
    data class ShareInfo(val shareStatus: Int, val shareTitle: String?, val shareContent: String?, val shareIcon: String?, val shareUrl: String?) : Parcelable
}
