/*
 * Shows a health knowledge card as an H5 page inside a WebView within a card fragment. When the
 * presenter delivers a card to showCard, the fragment records its activation status and id, then
 * loads the page URL and restarts the presenter's retry schedule. WebView client callbacks then
 * drive the progress bar, the hasLoadError flag and the switch to the loaded page. File chooser
 * requests from the page are stored as callbacks and answered in onActivityResult under request
 * code 10000. A ShareCompleteEvent posted over EventBus sets flags that the next onResume consumes
 * once, to play the popup end animation and start AwardService.
 */
package com.ralnevex.main.function.aicards.healthknowledge.fragment

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import com.ralnevex.common.util.FileChooser
import com.ralnevex.common.util.SystemUiUtil
import com.ralnevex.common.ext.setConfig as configure
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.common.webbridge.JsBridge
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardEntity
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteEvent
import com.ralnevex.main.function.aicards.healthknowledge.presenter.HealthCardPresenter
import com.ralnevex.main.function.aicards.healthknowledge.share.SharePopup
import com.ralnevex.main.function.aicards.healthknowledge.view.HealthCardView
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.webview.MyWebChromeClient
import com.ralnevex.widget.webview.MyWebViewClient
import com.ralnevex.widget.webview.WebChromeClientCallBack
import com.ralnevex.widget.webview.WebViewClientCallBack
import kooterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 健康知识卡片
 * 卡片H5显示在这里
 */
class KnowledgeCardFragment : CardFragment<HealthCardPresenter>(), HealthCardView, WebChromeClientCallBack, WebViewClientCallBack {
    private val mWebView: WebView by bindView(R.id.wv_knowledgecard)

    private val mProgressbar: ProgressBar by bindView(R.id.progress_bar)

    private val mHoldingView: View by bindView(R.id.v_holding)

    /**
     * Only read in onResume, where a non-null value makes the fragment call
     * SystemUiUtil.setSystemNavigationBar with false.
     */
    private var mVideoCustomView: View? = null

    /**
     * Single-Uri file chooser callback, held until onActivityResult passes it the picked Uri (or
     * null) and clears it.
     */
    private var uriCallback: ValueCallback<Uri>? = null

    /**
     * Multi-Uri chooser callback, answered by handleFileChooserResult; when both callbacks are
     * set, this one takes precedence.
     */
    private var uriArrayCallback: ValueCallback<Array<Uri>>? = null

    private var needRefresh = false

    /**
     * Null until showCard runs; while null, openCardDetail and the like handler do nothing.
     */
    private var cardId: Long? = null

    /** 卡片是否已激活(领取) */
    private var cardActive = false

    /** 是否需要刷新 */
    private var needRefreshOnResume = false

    /** 页面加载失败 */
    private var hasLoadError = false

    /** 是否获得奖励 */
    private var pendingAward = false

    override fun createPresenter(): HealthCardPresenter {
        return createPresenterInstance()
    }

    override fun getWebActivity(): Activity? {
        return getFragmentActivity()
    }

    override fun isTabVisible(): Boolean {
        return needRefresh
    }

    override fun initViews() {
        super.initViews()

        // The isRegistered check stops a repeated initViews from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        showTitle("")

        showSubtitleRes(R.string.knowledgecard_hint1)
        showToastRes(R.string.knowledgecard_hint)

        initWebView()

        // With no network the click only shows a toast. Active users go to MyHealthCardActivity
        // and others to UserInformationActivity with 0. Event 100098 is reported only when an
        // activity was attached, because the elvis returns early otherwise.
        setCardClickListener(View.OnClickListener {
            if (!NetWorkUtils.isAvailable(MainApplication.HELPER.application)) {
                ToastUtil.showNetworkErrorMsg()
                return@OnClickListener
            }

            if (UserStatusHelper.isUserActive()) {
                activity?.let { startActivity(MyHealthCardActivity.launcher.createIntent(it)) } ?: return@OnClickListener
            } else {
                activity?.let { startActivity(UserInformationActivity.createIntent(it, 0)) } ?: return@OnClickListener
            }

            val map = HashMap<String, Any>()
            map["source"] = "0"
            DataReporter.reportWithExtra(100098, map)
        })
    }

    override fun onViewReady() {
        super.onViewReady()

        // Loading starts only once the view is ready, after initViews has configured the WebView.
        presenter.loadHealthCards()
    }

    override fun showCard(entity: HealthCardEntity) {
        // Status 0 means not activated and any other value counts as active, so status 2 gives
        // true. An inactive card leaves the like state untouched rather than resetting it.
        cardActive = entity.status != 0

        if (cardActive) {
            cardHelper.setLikedAndRefresh(cardActive)
        }

        // 加载卡片H5内容
        loadCardUrl(entity.fixUrl)

        cardId = entity.cardId
    }

    /**
     * Share status is the WebView load progress, from 0 to 100.
     */
    override fun getShareStatus(): Int {
        return mWebView.progress
    }

    override fun openUrl(msg: String) {
        ToastUtil.showToast(msg)
        close()
    }

    override fun setLikeStatus(liked: Boolean) {
        cardHelper.setLikedAndRefresh(liked)
    }

    override fun getLoadingTargetView(): View? = mHoldingView

    /**
     * 打开卡片详情
     */
    fun openCardDetail() {
        // Does nothing until showCard has set cardId. After that it proceeds only when
        // ClickUtil.isClick() allows it, and it posts VoiceStopFilterEvent before opening the
        // container activity.
        cardId ?: return

        if (!ClickUtil.isClick()) {
            return
        }
        EventBus.getDefault().post(VoiceStopFilterEvent())

        CardContainerActivity.startWithCard(activity!!, cardId.toString(), "", "")
        DataReporter.reportFunc(100096)
    }

    override fun isMoveAnimEnabled() = hasToolbar

    override fun getContentLayout() = R.layout.fragment_knowledgecard

    /**
     * Reached from onPageFinished after a complete, error-free load; it reveals the WebView and
     * hides the progress bar.
     */
    override fun showEmpty() {
        super.showEmpty()

        mWebView.visibility = View.VISIBLE
        mProgressbar.visibility = View.GONE
    }

    /**
     * Acts as the error path: loading stops and the WebView is hidden (INVISIBLE keeps its layout
     * space). hasLoadError then blocks any later onPageFinished from showing the page, until
     * loadCardUrl resets it.
     */
    override fun hideLoading() {
        mWebView.stopLoading()
        mWebView.visibility = View.INVISIBLE
        mProgressbar.visibility = View.GONE

        hasLoadError = true

        super.hideLoading()
    }

    override fun onDestroy() {
        // 停止播放
        TtsUtil.stopSpeak()
        super.onDestroy()

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    protected fun createPresenterInstance(): HealthCardPresenter {
        return HealthCardPresenter(this)
    }

    override fun onPageStarted() {

    }

    /**
     * Shows the page only when progress has reached 100 and no error was recorded. For example, if
     * onReceivedError fired at 60%, the later finish at 100 is ignored.
     */
    override fun onPageFinished(view: WebView?, url: String) {
        view ?: return

        if (view.progress < 100) {
            return
        }

        if (hasLoadError) {
            return
        }

        showEmpty()
    }

    override fun onReceivedError() {
        hideLoading()
    }

    override fun webStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onReceivedTitle(title: String?) {

    }

    /**
     * Every progress update makes both the WebView and the progress bar visible again.
     */
    override fun onProgressChanged(newProgress: Int) {
        setProgress(newProgress)
    }

    fun setProgress(progress: Int) {
        mWebView.visibility = View.VISIBLE
        mProgressbar.visibility = View.VISIBLE

        mProgressbar.progress = progress
    }

    override fun onCloseWindow(window: WebView) {
        close()
    }

    override fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        this.uriCallback = valueCallback
        // Both chooser entry points use request code 10000, which onActivityResult matches.
        FileChooser.open(this, 10000)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        this.uriArrayCallback = filePathCallback
        FileChooser.open(this, 10000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode != 10000) {
            return
        }

        // A code 10000 result with no pending callback is ignored.
        if (uriCallback == null && uriArrayCallback == null) {
            return
        }

        // On cancel or missing data the Uri stays null, and null is still delivered so the pending
        // request completes.
        var uri: Uri? = null
        if (data != null && resultCode == Activity.RESULT_OK) {
            uri = data.data
        }

        if (uriArrayCallback != null) {
            handleFileChooserResult(requestCode, resultCode, data)
        } else if (uriCallback != null) {
            uriCallback?.onReceiveValue(uri)
            uriCallback = null
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != 10000 || uriArrayCallback == null) {
            return
        }

        // With three picked items in clipData and a null dataString, the result is an array of 3.
        // A single pick with dataString gives a one-element array. If both are present, the
        // dataString Uri replaces the clip list.
        var uris: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK && data != null) {
            val dataString = data.dataString
            val clipData = data.clipData
            if (clipData != null) {
                uris = Array(clipData.itemCount) {
                    val item = clipData.getItemAt(it)
                    return@Array item.uri
                }
            }
            if (dataString != null) {
                uris = arrayOf(Uri.parse(dataString))
            }
        }
        // Null is delivered on cancel. The callback is cleared so no later result reaches it
        // again.
        uriArrayCallback?.onReceiveValue(uris)
        uriArrayCallback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dismisses the share popup and cancels any pending presenter retry, so neither outlives
        // the view.
        SharePopup.dismiss()

        presenter.cancelRetry()
    }

    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()

        // One-shot flag set by showShareButton; the end animation runs on the first resume after a
        // share completes.
        if (needRefreshOnResume) {
            needRefreshOnResume = false
            SharePopup.playEndAnimation()
        }

        if (mVideoCustomView != null) {
            activity?.let { SystemUiUtil.setSystemNavigationBar(it, false) }
        }

        // Cleared before starting, so AwardService starts once per completed share.
        if (pendingAward) {
            pendingAward = false
            AwardService.start(MainApplication.HELPER.application)
        }
    }

    /**
     * 加载卡片H5内容
     */
    private fun loadCardUrl(url: String) {
        // Cancelling before scheduling leaves at most one retry pending per load. Offline, the
        // load goes straight to the hideLoading error path.
        if (NetWorkUtils.isAvailable(context)) {
            hasLoadError = false
            mWebView.loadUrl(url)

            presenter.cancelRetry()
            presenter.scheduleRetry()
        } else {
            hideLoading()
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private fun initWebView() {
        mWebView.configure()
        // URLs the base client does not handle are loaded in this same WebView. Returning true
        // keeps navigation inside the fragment.
        mWebView.webViewClient = object : MyWebViewClient(this) {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (super.shouldOverrideUrlLoading(view, url) || view == null) {
                    return true
                }
                view.loadUrl(url)
                return true
            }
        }
        mWebView.webChromeClient = MyWebChromeClient(this, mWebView)
        // The cast requires the host activity to be a BaseActivity; the bridge is exposed to page
        // scripts as lotteryActivityObj.
        mWebView.addJavascriptInterface(object : JsBridge(activity as BaseActivity) {}, "lotteryActivityObj")
    }

    fun getFragmentActivity(): FragmentActivity? {
        return activity
    }

    companion object {
        fun createInstance(): KnowledgeCardFragment {
            return KnowledgeCardFragment()
        }
    }

    private val hasToolbar = true

    private val shareEnabled = true

    /**
     * Active users open the card detail; other users are sent to UserInformationActivity, which
     * needs the fragment to be attached because of context!!.
     */
    private val shareClickListener: ((JaneCardBottomView.ShareCallback) -> Unit)? = {
        if (UserStatusHelper.isUserActive()) {
            openCardDetail()
        } else {
            startActivity(UserInformationActivity.createIntent(context!!, 0))
        }
    }

    /**
     * Ignores the helper and the target media; every share is an image share built from
     * createShareBitmap.
     */
    private val shareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        createShareParamImage()
    }

    /**
     * Always supplies the same CardLikeRequestData(0, "").
     */
    private val likeDataProvider: (() -> CardLikeRequestData)? = {
        CardLikeRequestData(0, "")
    }

    /**
     * Likes only when the card is not yet active and cardId is known; the request itself uses
     * cardId, not the supplied data.
     */
    private val likeRequestHandler: ((CardLikeRequestData) -> Unit)? = {
        if (!cardActive) {
            cardId?.let { id -> presenter.likeCard(id) }
        }
    }

    override val mShareClickListener:((JaneCardBottomView.ShareCallback)-> Unit)? get() {
        return this.shareClickListener
    }
    override val mShareContentProvider:((ShareHelper,SocializeMedia)-> BaseShareParam) get() {
        return this.shareContentProvider
    }
    /**
     * Returns shareEnabled, which is fixed at true.
     */
    override fun isLikeAllowed():Boolean{
        return this.shareEnabled
    }
    override val cardLikeDataProvider:(() -> CardLikeRequestData)? get() {
        return this.likeDataProvider
    }
    override val mLikeRequestHandler:((CardLikeRequestData)-> Unit)? get() {
        return this.likeRequestHandler
    }

    private val config: CardConfig = CardConfig(false,true,false,true,true)

    override fun getCardConfig():CardFragment.CardConfig{
        return this.config
    }

    /**
     * 分享完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showShareButton(event: ShareCompleteEvent) {
        pendingAward = true
        needRefreshOnResume = true
        SharePopup.show(activity!!)
    }

    /**
     * Wraps the bitmap from createShareBitmap in a ShareImage inside a fresh ShareParamImage.
     */
    private fun createShareParamImage(): ShareParamImage {
        val param = ShareParamImage()
        param.setImage(ShareImage(createShareBitmap()))
        return param
    }
}
