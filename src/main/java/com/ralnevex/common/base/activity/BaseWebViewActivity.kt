/*
 * Hosts one Tencent X5 WebView page under a title bar, can load an index page before the requested
 * page, and supports sharing, file picking and network-change notices. initView builds the WebView
 * hidden, chooses the first URL and shows a loading or empty state, and bindListeners starts the
 * first load. The WebView callbacks then drive the state. onPageStarted starts timeout polling and
 * the progress bar, and onPageFinished either chains to the second URL or shows the page through
 * showEmpty. Errors go through hideLoading, which hides the page and sets mLoadError so the finish
 * callback that follows is ignored.
 */
package com.ralnevex.common.base.activity

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.ralnevex.common.ext.logDebug
import com.ralnevex.common.ext.startImageChooser
import com.ralnevex.common.ext.setConfig
import com.ralnevex.common.base.application.BrBaseAppApplication
import com.ralnevex.common.base.presenter.PollingPresenter
import com.ralnevex.common.base.view.BaseView2
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.R
import com.ralnevex.router.event.NetworkConnEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.bugfix.AndroidBug5497Workaround
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.webview.MyX5WebChromeClient
import com.ralnevex.widget.webview.MyX5WebViewClient
import com.ralnevex.widget.webview.ScrollWebView
import com.ralnevex.widget.webview.X5WebChromeClientCallBack
import com.ralnevex.widget.webview.X5WebViewClientCallBack
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import kooterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

open class BaseWebViewActivity : BaseActivity(),
    BaseView2,
    ShareHelper.ShareCallback,
    X5WebChromeClientCallBack,
    X5WebViewClientCallBack {

    /**
     * Builds intents whose extras initView and the is... helpers read back by the same keys, so
     * the key strings must match on both sides.
     */
    companion object launcher {

        /**
         * Built once, when the companion is first used. loadPageUrl appends it to the URLs it
         * loads and checks for it as a suffix to avoid adding it twice.
         */
        private var mQueryParams = "appid=${BrBaseAppApplication.sCommonClient.appId}" +
                "&otaKey=${BrBaseAppApplication.sCommonClient.otaKey}" +
                "&version=${BrBaseAppApplication.sCommonClient.versionName}_${BrBaseAppApplication.sCommonClient.versionCode}" +
                "&platform=android"

        /**
         * Shortcut with no index page and every flag at its default: loading view on, progress bar
         * off, load timeout on, cache on.
         */
        fun createIntent(context: Context, url: String, title: String): Intent {
            return buildIntent(context = context,
                indexUrl = null,
                url = url,
                title = title)
        }

        /**
         * When indexUrl is non-empty it is loaded before url. Each Boolean default here equals the
         * default used when that extra is read, so an intent missing an extra behaves like one
         * built with defaults.
         */
        fun buildIntent(context: Context,
                        indexUrl: String?,
                        url: String,
                        title: String?,
                        isShowLoading: Boolean = true,
                        isShowProgressBar: Boolean = false,
                        isOpenLoadTimeout: Boolean = true,
                        isCacheEnable: Boolean = true): Intent {
            val intent = Intent(context, BaseWebViewActivity::class.java)
            intent.putExtra("indexUrl", indexUrl) // 首页
            intent.putExtra("url", url) // 跳转页
            intent.putExtra("title", title) // 标题
            intent.putExtra("isShowLoading", isShowLoading) //  是否显示loading
            intent.putExtra("isShowProgressBar", isShowProgressBar) //  是否显示进度条
            intent.putExtra("isOpenLoadTimeout", isOpenLoadTimeout) //  是否开启网络超时检测
            intent.putExtra("isCacheEnable", isCacheEnable) //  是否开启webview缓存功能
            return intent
        }

    }

    private var mWebView: WebView? = null

    private var mShareHelper: ShareHelper? = null

    protected lateinit var mUrl: String

    private var mShowProgressBar: Boolean = false

    /**
     * True while the index page is the one loading. onPageFinished clears it and switches mUrl to
     * the "url" extra.
     */
    private var mIndexUrlPending: Boolean = false

    /**
     * Set by hideLoading on error so that the onPageFinished that still follows does not show a
     * failed page. It is cleared at page start, at each load and in showEmpty.
     */
    private var mLoadError = false

    /**
     * Set while a share runs. It blocks a second share sheet and makes onResume restore the page
     * view.
     */
    protected var isSharing: Boolean = false

    protected val webView: WebView?
        get() = mWebView

    protected val shareHelper: ShareHelper?
        get() = mShareHelper

    private var shareTitle: String = ""

    private var shareImageUrl: String = ""

    /**
     * When true, canLoadPage asks NetWorkUtils for connectivity before loading; when false,
     * loading is allowed without a check.
     */
    private var mNetworkCheck = true

    override fun getWebActivity(): BaseWebViewActivity {
        return this
    }

    private fun isShowLoading(): Boolean {
        return intent.getBooleanExtra("isShowLoading", true)
    }

    private fun isOpenLoadTimeout(): Boolean {
        return intent.getBooleanExtra("isOpenLoadTimeout", true)
    }

    /**
     * Reports 0 before the WebView exists or after releaseWebView has nulled it.
     */
    override val progress: Int
        get() = mWebView?.progress ?: 0

    private fun isCacheEnable(): Boolean {
        return intent.getBooleanExtra("isCacheEnable", true)
    }

    /**
     * Creates the WebView and picks mUrl, both of which loadPageUrl relies on; loadPageUrl does
     * nothing while mUrl is uninitialized or empty.
     */
    override fun initView() {
        //软键盘顶起输入框
        AndroidBug5497Workaround.assistActivity(this)

        val webView = ScrollWebView(this)
        webView.setConfig(isCacheEnable())
        mFlContent.addView(webView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The WebView stays hidden under the loading view until showEmpty makes it visible.
        webView.visibility = View.INVISIBLE
        mWebView = webView
        mWebView?.webViewClient = MyX5WebViewClient(this)
        mWebView?.webChromeClient = MyX5WebChromeClient(this, webView)

        // An index URL is loaded first, and mIndexUrlPending records that the "url" extra is to
        // follow. If neither extra is set, mUrl stays uninitialized.
        if (!TextUtils.isEmpty(intent.getStringExtra("indexUrl"))) { // 如果有首页，加载首页
            mUrl = intent.getStringExtra("indexUrl")!!
            mIndexUrlPending = true
        } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
            mUrl = intent.getStringExtra("url")!!
        }

        mTvTitle.text = intent.getStringExtra("title")
        mLlBackLeft.visibility = View.VISIBLE

        mShowProgressBar = intent.getBooleanExtra("isShowProgressBar", false)

        mLlBackLeft.onClick {
            finish()
        }
        mIbTitleBarShare.onClick {
            if (!isSharing) {
                shareHelper?.show(this@BaseWebViewActivity.webView)
            }
        }

        // When offline, neither state is shown here, and the later loadPageUrl falls into its
        // hideLoading branch.
        if (canLoadPage()) {
            if (isShowLoading()) {
                showLoading()
            } else {
                showEmpty()
            }
        }


    }

    /**
     * A title passed in the intent wins; the page's own title is used only when the intent gave
     * none.
     */
    override fun onReceivedTitle(title: String?) {
        if (mTvTitle.text.isNullOrEmpty()) {
            mTvTitle.text = title
        }
    }

    /**
     * The bar is made visible only by onPageStarted when isShowProgressBar was requested;
     * otherwise these updates are dropped.
     */
    override fun onProgressChanged(newProgress: Int) {
        if (mProgressbar.visibility == View.VISIBLE) {
            mProgressbar.progress = newProgress
        }
    }

    /**
     * Both chooser paths use request code 10000, which onActivityResult and
     * handleFileChooserResult match on.
     */
    override fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        this.fileChooserCallback = valueCallback
        startImageChooser(10000)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        this.filePathCallback = filePathCallback
        startImageChooser(10000)
    }

    override fun onCloseWindow(window: WebView) {
        finish()
    }

    override fun getContext(): Context? {
        return this
    }

    /**
     * Clears any earlier error so this page's finish is honoured. Polling starts when the load
     * timeout is on; the cast holds because createPresenter returns a PollingPresenter.
     */
    override fun onPageStarted() {
        mLoadError = false
        if (isOpenLoadTimeout()) {
            (presenter as PollingPresenter).startPolling()
        }

        if (mShowProgressBar) {
            if (mProgressbar.visibility != View.VISIBLE) {
                // Seeds the bar with the current progress before showing it, so it does not start
                // from a stale value.
                mProgressbar.progress = mWebView?.progress ?: 0
                mProgressbar.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Example: with indexUrl and url both set, the first finish loads url through showContent and
     * loadPageUrl, and the second finish, with the flag now false, shows the page through
     * showEmpty. With no index page, the first finish goes straight to showEmpty.
     */
    override fun onPageFinished(view: WebView?, url: String) {
        if (mLoadError) {
            return
        }
        if (mIndexUrlPending) {
            mIndexUrlPending = false
            // If the "url" extra is empty, mUrl keeps the index URL, which already ends with
            // mQueryParams, so the index page loads again without the parameters being doubled.
            if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                mUrl = intent.getStringExtra("url")!!
            }
            showContent()
        } else {
            showEmpty()
        }
    }

    /**
     * hideLoading sets mLoadError, so the onPageFinished that follows the error returns early.
     */
    override fun onReceivedError() {
        hideLoading()
    }

    override fun webStartActivity(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Open so subclasses can change how a page is loaded. It is reached from bindListeners and
     * from showContent.
     */
    protected open fun loadPageUrl() {
        if (canLoadPage() && ::mUrl.isInitialized && mUrl.isNotEmpty()) {
            if (isOpenLoadTimeout()) {
                (presenter as PollingPresenter).startPolling()
            }
            mLoadError = false
            // Example: "page" becomes "page?appid=...&platform=android", and "page?a=1" becomes
            // "page?a=1&appid=...&platform=android". A URL that already ends with the parameters
            // is left as is.
            if (!mUrl.endsWith(mQueryParams)) {
                mUrl = if (mUrl.contains("?")) {
                    "$mUrl&$mQueryParams"
                } else {
                    "$mUrl?$mQueryParams"
                }
            }
            mWebView?.loadUrl(mUrl)
        } else {
            // When offline or without a URL, the loading state is replaced by hideLoading's hidden
            // error state.
            hideLoading()
        }
    }

    private fun canLoadPage(): Boolean {
        return if (mNetworkCheck) {
            NetWorkUtils.isAvailable(this)
        } else {
            true
        }
    }

    /**
     * End state of a successful load or share. It stops polling, shows the WebView, hides the
     * progress bar and clears both isSharing and mLoadError.
     */
    override fun showEmpty() {
        super.showEmpty()
        (presenter as PollingPresenter).stopPolling()
        mWebView?.isInvisible = false
        mProgressbar.isVisible = false
        isSharing = false

        mLoadError = false
    }

    /**
     * Error and offline state. It stops polling and the current load, hides the WebView and sets
     * mLoadError so a pending onPageFinished does nothing.
     */
    override fun hideLoading() {
        super.hideLoading()
        (presenter as PollingPresenter).stopPolling()
        mWebView?.stopLoading()
        mWebView?.isInvisible = true
        mProgressbar.isVisible = false
        mLoadError = true
    }

    override fun onResume() {
        super.onResume()
        // Returning from a share while isSharing is still true clears the loading view that
        // onShareStart showed.
        if (isSharing) {
            showEmpty()
        }
        mWebView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mWebView?.onPause()
    }

    /**
     * Here showContent starts a load of mUrl rather than revealing anything; onPageFinished uses
     * it to chain to the second URL.
     */
    override fun showContent() {
        loadPageUrl()
    }

    open fun goBack() {
        // LOAD_NO_CACHE is set before going back and stays in place for later loads on this
        // WebView.
        mWebView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        mWebView?.goBack()
    }

    override fun bindListeners() {
        // The share helper is created before the first load, so it exists by the time the share
        // button can be used.
        mShareHelper = ShareHelper.create(this, this)
        loadPageUrl()
    }

    override fun getLoadingTargetView(): View? {
        return this.mVHolding
    }

    override fun createPresenter(): PollingPresenter {
        return PollingPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.br_activity_base_webview
    }

    override fun onDestroy() {
        // The WebView is released and the share helper torn down before super.onDestroy. The
        // presenter cast allows null here.
        releaseWebView()

        mShareHelper?.unregister()
        mShareHelper?.reset()

        (presenter as PollingPresenter?)?.stopPolling()

        super.onDestroy()
    }

    /**
     * Wi-Fi is checked first, so when both Wi-Fi and 4G report connected the value sent is 2. The
     * number is passed to the page's JavaScript function netWorkChange; nothing happens once the
     * WebView is released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetworkEvent(event: NetworkConnEvent) {
        // 1 = 蜂窝数据, 2 = Wifi, 0 = 其他
        val netState = when {
            event.mWifiState == NetworkConnEvent.WifiState.WIFI_CONNECT -> {
                2
            }
            event._m4GState == NetworkConnEvent._4GState._4G_CONNECT -> {
                1
            }
            else -> {
                0
            }
        }
        mWebView?.loadUrl("javascript: netWorkChange($netState)")
        logDebug("网络变化 调用js $netState")
    }

    /**
     * Detaches the WebView from its parent and loads about:blank with JavaScript off before
     * destroy. It then drops the reference, so later calls through mWebView do nothing.
     */
    private fun releaseWebView() {
        mWebView?.apply {
            val parent = parent

            if (parent != null) {
                (parent as ViewGroup).removeView(this)
            }

            clearFormData()
            clearHistory()
            clearMatches()
            settings.javaScriptEnabled = false
            loadUrl("about:blank")
            destroy()
        }
        mWebView = null
    }

    /**
     * Each callback is nulled after its onReceiveValue, so every chooser request is answered once.
     */
    private var fileChooserCallback: ValueCallback<Uri>? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * A cancel or a missing intent passes null to the waiting callback. results is used only for
     * the single-Uri callback; the array callback is filled by handleFileChooserResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 10000) {
            if (fileChooserCallback == null && filePathCallback == null) return
            // 取消选择或没有返回数据时回传 null
            val results = if (data == null || resultCode != Activity.RESULT_OK) {
                null
            } else {
                data.data
            }
            if (filePathCallback != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else if (fileChooserCallback != null) {
                fileChooserCallback?.onReceiveValue(results)
                fileChooserCallback = null
            }
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the WebView's history; the base key handling runs only when there is
        // nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (mWebView?.canGoBack() == true) {
                mWebView?.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Builds the array from clipData for multi-select, but a non-null dataString replaces it with
     * a single Uri. Example: three clipData items and no dataString give three Uris; a dataString
     * gives a one-element array.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 10000) return
        if (filePathCallback != null) {
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && intent != null) {
                val dataString: String? = intent.dataString
                val clipData = intent.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        val item = clipData.getItemAt(i)
                        item.uri
                    }
                }
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
        }
    }


    /**
     * Returns null when offline, after a toast, or when mUrl was never set. Otherwise the shared
     * link is the current mUrl, including the appended query parameters.
     */
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }
        if (!::mUrl.isInitialized) {
            return null
        }
        val shareParamWebPage = ShareParamWebPage()
        shareParamWebPage.setTargetUrl(mUrl)
        shareParamWebPage.setTitle(shareTitle)
        shareParamWebPage.setThumb(ShareImage(shareImageUrl))
        return shareParamWebPage
    }

    override fun onShareStart(helper: ShareHelper) {
        // Pairs with onShareComplete and onResume, which both end this loading state through
        // showEmpty.
        showLoading()
        isSharing = true
    }

    override fun onDismiss(helper: ShareHelper) {

    }

    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia, status: Int) {
        isSharing = false
        showEmpty()
    }

    /**
     * Container returned by getLoadingTargetView.
     */
    private val mVHolding: View by bindView(R.id.v_holding)

    private val mProgressbar: ProgressBar by bindView(R.id.progress_bar)

    protected val mRlTitleBar: RelativeLayout by bindView(R.id.rl_title_root)

    /**
     * 页面主内容
     */
    protected val mFlContent: FrameLayout by bindView(R.id.fl_content)

    protected val mTvTitle: TextView by bindView(R.id.tv_title)

    protected val mLlBackLeft: LinearLayout by bindView(R.id.ll_back_left)

    protected val mIbTitleBarShare: ImageButton by bindView(R.id.ib_titlebar_share)

    /**
     * The names subclasses use for the title, back and share views and for the page URL.
     */
    protected val titleView: TextView get() = mTvTitle

    protected val backLeftView: LinearLayout get() = mLlBackLeft

    protected val shareButton: ImageButton get() = mIbTitleBarShare

    /**
     * Sets the URL for the next loadPageUrl, which appends the query parameters at that point.
     */
    protected fun setUrl(url: String) { mUrl = url }

    /**
     * Throws, as any lateinit read does, if mUrl was never set, for example when neither intent
     * URL was given.
     */
    protected fun getUrl(): String = mUrl
}
