/*
 * Shows a web page inside a card. newInstance puts a ReplaceJsonData into the arguments, and
 * initViews reads the URL and subtitle from it, builds one X5 WebView in the content layout and
 * loads the page. The fragment serves as both client callbacks, so page start, progress, finish
 * and error drive the progress bar and the back button's visibility. A file upload from the page
 * stores its pending ValueCallback, opens a chooser under one request code, and gets the picked
 * URIs from onActivityResult. Pause and resume are forwarded to the WebView, and onDestroyView
 * detaches and destroys it.
 */
package com.ralnevex.main.function.aicards.recommendResult.fragment

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.ralnevex.common.util.FileChooser
import com.ralnevex.common.util.WebViewUtil
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommendResult.presenter.RecommendResultPresenter
import com.ralnevex.main.function.aicards.recommendResult.view.RecommendResultView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.widget.webview.MyX5WebChromeClient
import com.ralnevex.widget.webview.MyX5WebViewClient
import com.ralnevex.widget.webview.ScrollWebView
import com.ralnevex.widget.webview.X5WebChromeClientCallBack
import com.ralnevex.widget.webview.X5WebViewClientCallBack
import com.tencent.smtt.sdk.WebView
import kooterknife.bindView
import org.jetbrains.anko.sdk25.coroutines.onClick

class RecommendResultFragment : CardFragment<BasePresenter<*, *>>(), RecommendResultView,
    X5WebChromeClientCallBack,
    X5WebViewClientCallBack {

    /**
     * Both upload paths share this request code, and onActivityResult routes a result to whichever
     * callback is pending.
     */
    private val FILE_CHOOSER_REQUEST_CODE = 10000

    override fun getWebActivity(): Activity? = getHostActivity()

    private val mRlContent: RelativeLayout by bindView(R.id.rl_content)
    private val mProgressBar: ProgressBar by bindView(R.id.progress_bar)
    private val mIvMapBack: View by bindView(R.id.iv_back)

    override val cardAnim get() = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    /**
     * Created lazily in createWebView and reset to null in releaseWebView, so every use needs a
     * null check.
     */
    var webView: WebView? = null
        private set
    /**
     * Pending single-URI callback from openFileChooser, cleared once a value has been delivered.
     */
    private var uploadCallback: ValueCallback<Uri>? = null
    /**
     * Pending multi-URI callback from onShowFileChooser; while it is set, results go through
     * handleFileChooserResult instead.
     */
    private var uploadCallbackAboveL: ValueCallback<Array<Uri>>? = null

    private var mUrl: String? = null

    override fun getContentLayout(): Int {
        return R.layout.fragment_recommend_result_card
    }
    override fun createPresenter(): BasePresenter<*, *>? {
        return createResultPresenter()
    }
    protected fun createResultPresenter(): RecommendResultPresenter {
        return RecommendResultPresenter(this)
    }
    /**
     * Without arguments or a parcel under key_data, the method returns early and no WebView is
     * created, so a later loadWebPage call does nothing.
     */
    override fun initViews() {
        when (arguments) {
            null -> return

            else -> {
                val data = arguments!!.getParcelable<ReplaceData.ReplaceJsonData>("key_data")
                when (data) {
                    null -> return
                    else -> {
                        mUrl = data.url
                        showSubtitle(data.content)
                        // The WebView has to exist before the back handler and loadWebPage run,
                        // because both read webView.
                        createWebView()
                        // After going back, the button is checked again so it hides once no
                        // history is left.
                        mIvMapBack.onClick {
                            webView?.goBack()
                            updateBackButton()
                        }

                        loadWebPage()
                    }
                }
            }
        }
    }
    /**
     * A null WebView counts as having no history, so the button hides.
     */
    fun updateBackButton() {
        mIvMapBack.visibility = if (webView?.canGoBack() == true) View.VISIBLE else View.GONE
    }

    private fun createWebView() {
        // This guard keeps a repeated call from adding a second WebView to the layout.
        if (webView != null) return

        webView = ScrollWebView(context)

        WebViewUtil.setup(webView!!)

        mRlContent.addView(webView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun getLoadingTargetView(): View? = mRlContent

    /**
     * When offline, the WebView is hidden and loading is cleared without attaching clients or
     * loading mUrl, so no page callbacks follow.
     */
    override fun loadWebPage() {
        when (webView) {
            null -> return

            else -> {
                if (!NetWorkUtils.isAvailable(context)) {
                    webView!!.visibility = View.GONE
                    hideLoading()
                    return
                }

                // The clients are attached before loadUrl, so the first page start and its
                // progress reach this fragment.
                webView!!.webViewClient = MyX5WebViewClient(this)

                webView!!.webChromeClient = MyX5WebChromeClient(this, webView!!)

                webView!!.loadUrl(mUrl)
            }
        }
    }

    override fun showEmpty() {
        super.showEmpty()
        mProgressBar.visibility = View.GONE
    }

    override fun hideLoading() {
        super.hideLoading()
        mProgressBar.visibility = View.GONE
    }

    override fun onViewReady() {
    }

    /**
     * Removes the view from its parent before destroying it, loads a blank page, and sets the
     * field to null, so later pause and resume calls do nothing.
     */
    private fun releaseWebView() {
        val webView = webView ?: return

        val parent = webView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(webView)
        }

        webView.apply {
            clearFormData()//清除填充数据
            clearHistory()//清除历史信息
            clearMatches()//清除匹配项
            settings.javaScriptEnabled = false

            loadUrl("about:blank")

            destroy()
        }//销毁当前的WebView

        this.webView = null
    }

    /**
     * The single URI is read only for an OK result that carries data; a cancel still passes null
     * to the single-URI callback and clears it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (uploadCallback == null && uploadCallbackAboveL == null) {
                return
            }
            var result: Uri? = null
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.data
            }
            // If both callbacks are set, the multi-URI callback takes precedence.
            if (uploadCallbackAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, data)
            } else if (uploadCallback != null) {
                uploadCallback?.onReceiveValue(result)
                uploadCallback = null
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleFileChooserResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadCallbackAboveL == null) return
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            intent?.let {
                val dataString = it.dataString
                val clipData = it.clipData
                if (clipData != null) {
                    results = Array(clipData.itemCount) { i ->
                        clipData.getItemAt(i).uri
                    }
                }
                if (dataString != null) results = arrayOf(Uri.parse(dataString))
            }
        }
        uploadCallbackAboveL?.onReceiveValue(results)
        uploadCallbackAboveL = null
    }

    override fun onReceivedTitle(title: String?) {

    }

    /**
     * The WebView lives in this view hierarchy, so it is released when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releaseWebView()
    }
    companion object {
        /**
         * Stores data under key_data, the key that initViews reads back.
         */
        fun newInstance(data: ReplaceData.ReplaceJsonData): RecommendResultFragment {
            val fragment = RecommendResultFragment()
            val args = Bundle()
            args.putParcelable("key_data", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPageStarted() {
        // Progress is seeded only when the bar is hidden, so a second start while the bar is
        // showing does not reset it.
        if (mProgressBar.visibility != View.VISIBLE) {
            mProgressBar.progress = webView?.progress ?: 0
            mProgressBar.visibility = View.VISIBLE
        }
    }

    override fun onPageFinished(view: WebView?, url: String) {
        // && binds tighter than ||, so this returns for a null view or for progress below 100
        // other than 10: progress 80 returns, while 10 or 100 goes on.
        if (view == null || view.progress < 100
            && view.progress != 10
        )
            return

        // Any exception from showEmpty, hiding the bar or the history check is printed, not
        // thrown.
        try {
            showEmpty()
            mProgressBar.visibility = View.GONE

            updateBackButton()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An error clears the loading state and hides the bar but leaves the WebView visible.
     */
    override fun onReceivedError() {
        hideLoading()
        mProgressBar.visibility = View.GONE
    }

    override fun webStartActivity(intent: Intent) {
        startActivity(intent)
    }

    override fun onProgressChanged(newProgress: Int) {
        // Updates are ignored until onPageStarted has shown the bar.
        if (mProgressBar.visibility == View.VISIBLE) {
            mProgressBar.progress = newProgress
        }
    }

    /**
     * The callback is stored before the chooser opens so that onActivityResult can answer it.
     */
    override fun openFileChooser(valueCallback: ValueCallback<Uri>) {
        uploadCallback = valueCallback
        FileChooser.open(this, FILE_CHOOSER_REQUEST_CODE)
    }

    override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>) {
        uploadCallbackAboveL = filePathCallback
        FileChooser.open(this, FILE_CHOOSER_REQUEST_CODE)
    }

    override fun onCloseWindow(window: WebView) {
        close()
    }

    /**
     * The context comes from the host activity, so it is null while the fragment is detached.
     */
    override fun getContext(): Context? {
        return activity
    }

    fun getHostActivity(): FragmentActivity? {
        return activity
    }
}
