/*
 * Shows one health article in the base web view, with a bottom bar for sharing, font size,
 * text-to-speech reading and favorites, plus like/unlike voting driven from the page. The intent
 * extra "info_entity" holds one of four parcelable types, and at most one of four nullable fields
 * is set from it; later requests, URL building and share content take the id, URL and title from
 * whichever field is set. bindListeners asks the presenter for the like degree and vote state, and
 * showLikeDegree stores the counts and reloads the page with the ratios in its query. The page
 * calls back through VoteJsBridge: onLoaded unlocks font size and reading, infoVote submits a
 * vote, and voteScale asks for the ratio to draw. The font level 1..7 is stored in SPUtils and
 * reaches the page both as a fontSize query offset and through changeFont calls.
 */
package com.ralnevex.main.function.health.healthnews.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.common.base.activity.BaseWebViewActivity
import com.ralnevex.common.base.presenter.PollingPresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.data.DaoFactory
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.health.healthnews.view.InfoLikeVoteView
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper
import com.ralnevex.main.function.health.healthnews.entity.InfoLikeEntity
import com.ralnevex.main.function.health.healthnews.entity.InfoVoteEntity
import com.ralnevex.main.function.health.healthnews.presenter.InfoLikeVotePresenter
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import com.ralnevex.main.function.main.entity.HealthInfoEntity.InfosBean
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.event.SyncCollectInfoEvent
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.tts.TtsCallback
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.ArticleItemData
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.seekbar.BubbleSeekBar
import com.google.gson.Gson
import com.orhanobut.logger.Logger
import com.tencent.smtt.sdk.ValueCallback
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 健康相关信息条列点击跳转到详情，使用webView进行显示
 * 显示了一个播报控制键
 */
class HealthMsgItemActivity : BaseWebViewActivity(), View.OnClickListener,
    ShareHelper.ShareCallback, InfoLikeVoteView {
    /**
     * Each of these getters runs findViewById on every access, so nothing is cached; the tv_pb_
     * controls resolve only after initView has inflated the bottom controller layout into this
     * container.
     */
    private val bottomContainer: FrameLayout
        get() = findViewById<FrameLayout>(R.id.fl_bottom_container)

    private val shareButton2: TextView
        get() = findViewById<TextView>(R.id.tv_pb_share)

    private val textSizeButton: TextView
        get() = findViewById<TextView>(R.id.tv_pb_textSize)

    private val stopReadButton: TextView
        get() = findViewById<TextView>(R.id.tv_pb_stop_read)

    private val speakButton: TextView
        get() = findViewById<TextView>(R.id.tv_pb_speak)

    private val collectedButton: TextView
        get() = findViewById<TextView>(R.id.tv_pb_collected)

    private val collectButton: TextView
        get() = findViewById<TextView>(R.id.tv_pb_collect)

    /**
     * Title bar button that onClick uses to open the category screen.
     */
    private val readMoreButton: Button
        get() = findViewById<Button>(R.id.bt_titlebar_edit)



    /**
     * Set to true only by markWebReady, which only the page's onLoaded bridge call reaches; font
     * size and reading show a try-later toast until then.
     */
    private var webLoaded = false

    /**
     * At most one of these four is non-null, chosen by the runtime type of the intent extra in
     * bindListeners; most lookups below test them in the order infoBean, wrapperEntity,
     * articleData, searchData, while showEmpty tests wrapperEntity first.
     */
    private var infoBean: InfosBean? = null
    private var wrapperEntity: HealthyMsgEntityWrapper? = null
    private var articleData: ArticleItemData? = null
    private var searchData: CommonSearchEntity.Data? = null
    /**
     * Like/unlike counts and ratios from showLikeDegree; while it is null, loadPageUrl writes the
     * text null for both ratios and voteScale draws a blank scale.
     */
    private var infoLike: InfoLikeEntity? = null
    /**
     * Becomes true when showVoteResult gets a non-empty type, when a vote succeeds, or when a vote
     * fails; while it is true, the bridge's infoVote only shows the no-repeat toast and sends
     * nothing.
     */
    private var voted = false
    /**
     * Last vote state from showVoteResult; showEmpty re-sends its type to the page.
     */
    private var infoVote: InfoVoteEntity? = null

    /**
     * Checked before the share panel opens; while it is true, a share click does nothing.
     */
    @Suppress("PropertyName")
    private var shareBusy = false

    /**
     * The presenter is built with this activity as its InfoLikeVoteView, and every call below
     * reaches it through a cast to this type.
     */
    override fun createPresenter(): InfoLikeVotePresenter {
        return InfoLikeVotePresenter(this)
    }

    /**
     * 字体档位，1~7，4为默认
     */
    private var textSizeLevel = 3

    /**
     * Reading this property also overwrites textSizeLevel with the stored level (default 4), then
     * maps the level to an offset in steps of 2: level 1 gives -6, 3 gives -2, 4 or any value
     * outside 1..7 gives 0, and 7 gives +6. These are the same offsets that applyTextSizeToWeb
     * sends to changeFont.
     */
    private val textSize: Int
        /**
         * 获取网页字体大小的改变值
         */

        get() {
            textSizeLevel = SPUtils.getInt("current_web_text_size", 4)
            var target = 0
            when (textSizeLevel) {
                1 -> {
                    target -= 6
                }

                2 -> target -= 4
                3 -> target -= 2
                5 -> target += 2
                6 -> target += 4
                7 -> target += 6
                else -> {}
            }

            return target
        }


    /**
     * Bottom-sheet dialog created by showTextSizeDialog; set back to null by its confirm button
     * and by dismissTextSizeDialog.
     */
    private var textSizeDialog: Dialog? = null

    /**
     * Inflates the bottom bar, sets the title, makes the web view background transparent,
     * registers the JavaScript bridge under the name voteRemoteObj, and routes the title button,
     * back view and every bottom-bar button to onClick.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        super.initView()

        // Passing the container as root attaches the inflated controls to it, which is what lets
        // the tv_pb_ getters find them.
        LayoutInflater.from(this@HealthMsgItemActivity)
            .inflate(R.layout.view_health_msg_bottom_controller, bottomContainer)

        titleView.text = getString(R.string.title_info_detail)


        val webView = this.webView
        // Color 0 is fully transparent, so whatever lies behind the web view shows through until
        // the page paints.
        webView?.setBackgroundColor(0)
        /**
         * 添加支持对方调接口的代码
         */
        webView?.addJavascriptInterface(VoteJsBridge(this), "voteRemoteObj")
        readMoreButton.setOnClickListener(this)
        // The shared web layout hides the title bar's button; articles offer it as "read more".
        readMoreButton.visibility = View.VISIBLE
        shareButton2.setOnClickListener(this)
        textSizeButton.setOnClickListener(this)
        backLeftView.setOnClickListener(this)
        speakButton.setOnClickListener(this)
        stopReadButton.setOnClickListener(this)
        collectButton.setOnClickListener(this)
        collectedButton.setOnClickListener(this)
    }

    /**
     * Shows the loading state, keeps the intent extra in the field that matches its type, and asks
     * the presenter for the like degree and vote state of that article. If the extra matches none
     * of the four types, no field is set and no request is made.
     */
    override fun bindListeners() {
        super.bindListeners()

        showLoading()

        // All four newIntent overloads store their entity under this key; the type tests below
        // decide which field receives it.
        val p = getIntent().getParcelableExtra<Parcelable>("info_entity")
        if (p is InfosBean) {
            infoBean = p
        } else if (p is HealthyMsgEntityWrapper) {
            wrapperEntity = p
        } else if (p is ArticleItemData) {
            articleData = p
        } else if (p is CommonSearchEntity.Data) {
            searchData = p
        }

        // Int ids are widened with toLong; the wrapperEntity id is passed as it is.
        if (infoBean != null) {
            (presenter as InfoLikeVotePresenter).loadLikeDegree(infoBean?.infoId?.toLong())
            (presenter as InfoLikeVotePresenter).checkIsVoted(infoBean?.infoId?.toLong())
        } else if (wrapperEntity != null) {
            (presenter as InfoLikeVotePresenter).loadLikeDegree(wrapperEntity?.infoId)
            (presenter as InfoLikeVotePresenter).checkIsVoted(wrapperEntity?.infoId)
        } else if (articleData != null) {
            (presenter as InfoLikeVotePresenter).loadLikeDegree(articleData?.articleInfoId?.toLong())
            (presenter as InfoLikeVotePresenter).checkIsVoted(articleData?.articleInfoId?.toLong())
        } else if (searchData != null) {
            (presenter as InfoLikeVotePresenter).loadLikeDegree(searchData?.infoId?.toLong())
            (presenter as InfoLikeVotePresenter).checkIsVoted(searchData?.infoId?.toLong())
        }
    }

    /**
     * Builds the article URL with the Wi-Fi state, font offset and like ratios appended, stores it
     * with setUrl, and lets the base class load it. showLikeDegree calls this again, so the page
     * reloads with the real ratios once they arrive.
     */
    override fun loadPageUrl() {
        /**
         * 把网络状态、字体大小和投票比例作为参数拼接到页面链接上
         */
        val params = "?NetworkStatus=" +
                NetWorkUtils.isWifiConnected(this) + "&fontSize=" +
                this.textSize + "&likeDegree=" + this.infoLike?.likeDegree + "&unlikeDegree=" +
                this.infoLike?.unlikeDegree +
                "&channel=os"
        // The same query with & in front, used when the article URL already has a query. Example
        // with fontSize 0 and no likes loaded: a URL ending in a?id=5 gets
        // &NetworkStatus=true&fontSize=0&likeDegree=null&..., while a URL ending in a gets
        // ?NetworkStatus=true&... instead.
        var paramsSplit =
            "&NetworkStatus=" + NetWorkUtils.isWifiConnected(this) + "&fontSize=" + this.textSize + "&likeDegree=" +
                    this.infoLike?.likeDegree + "&unlikeDegree=" +
                    this.infoLike?.unlikeDegree +
                    "&channel=os"

        // Stays empty when no source field is set. A null locationUrl still yields a string,
        // because Kotlin writes null as text before the query.
        var finalUrl = ""
        if (infoBean != null) {
            finalUrl = if (infoBean?.locationUrl != null && infoBean?.locationUrl!!.contains("?")) {
                infoBean?.locationUrl + paramsSplit
            } else {
                infoBean?.locationUrl + params
            }
        } else if (wrapperEntity != null) {
            finalUrl =
                if (wrapperEntity?.locationUrl != null && wrapperEntity?.locationUrl!!.contains("?")
                ) {
                    wrapperEntity?.locationUrl + paramsSplit
                } else {
                    wrapperEntity?.locationUrl + params
                }
        } else if (articleData != null) {
            finalUrl =
                if (articleData?.locationUrl != null && articleData?.locationUrl!!.contains("?")) {
                    articleData?.locationUrl + paramsSplit
                } else {
                    articleData?.locationUrl + params
                }
        } else if (searchData != null) {
            finalUrl = if (searchData?.locationUrl != null && searchData?.locationUrl!!.contains("?")) {
                searchData?.locationUrl + paramsSplit
            } else {
                searchData?.locationUrl + params
            }
        }

        this.setUrl(finalUrl)
        super.loadPageUrl()
    }

    /**
     * Dispatches by view id. The two favorite buttons first check the network, then call
     * syncFavoriteStatus with 1 to add or 0 to remove, and disable the tapped button until
     * showFavoriteSuccess or showFavoriteFailure enables it again.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.bt_titlebar_edit) {
            startActivity(HealthMsgCategoryActivity.createIntent(this))
        } else if (id == R.id.tv_pb_share) {
            // shareHelper comes from the base activity; the panel is anchored to the bottom bar.
            if (shareBusy) return
            shareHelper?.show(this.bottomContainer)
        } else if (id == R.id.tv_pb_textSize) {
            // Font changes are sent to scripts on the page, so they wait until the page has
            // reported that it loaded.
            if (!webLoaded) {
                ToastUtil.showToast(getString(R.string.web_not_loaded_try_later))
                return
            }
            showTextSizeDialog()
        } else if (id == R.id.tv_pb_stop_read) {
            // Stops speech and, by passing true, shows the speak button again and hides the stop
            // button.
            TtsUtil.stopSpeak()
            updateSpeakButtons(true)
        } else if (id == R.id.tv_pb_speak) {
            startSpeak()
        } else if (id == R.id.ll_back_left) {
            finish()
        } else if (id == R.id.tv_pb_collect) {
            //收藏
            if (NetWorkUtils.isAvailable(this)) {
                if (infoBean != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        infoBean?.infoId?.toLong(),
                        1
                    )
                } else if (wrapperEntity != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        wrapperEntity?.infoId,
                        1
                    )
                } else if (articleData != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        articleData?.articleInfoId?.toLong(),
                        1
                    )
                } else if (searchData != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        searchData?.infoId?.toLong(),
                        1
                    )
                }
                // Stays disabled until the presenter reports success or failure, so further taps
                // send no more requests meanwhile.
                collectButton.isEnabled = false
            } else {
                ToastUtil.showNetworkErrorMsg()
            }
        } else if (id == R.id.tv_pb_collected) {
            //取消收藏
            if (NetWorkUtils.isAvailable(this)) {
                if (infoBean != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        infoBean?.infoId?.toLong(),
                        0
                    )
                } else if (wrapperEntity != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        wrapperEntity?.infoId,
                        0
                    )
                } else if (articleData != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        articleData?.articleInfoId?.toLong(),
                        0
                    )
                } else if (searchData != null) {
                    (presenter as InfoLikeVotePresenter).syncFavoriteStatus(
                        searchData?.infoId?.toLong(),
                        0
                    )
                }
                collectedButton.isEnabled = false
            } else {
                ToastUtil.showNetworkErrorMsg()
            }
        }
    }

    /**
     * Switches to the stop button first, warns but continues when media volume is zero, then asks
     * the page's extractContent script for the article text and hands it to TtsUtil. An empty or
     * missing result shows a toast and restores the speak button.
     */
    private fun startSpeak() {
        if (!webLoaded) {
            ToastUtil.showToast(getString(R.string.web_not_loaded_try_later))
            return
        }
        updateSpeakButtons(false)
        val systemService = getSystemService(AUDIO_SERVICE) as AudioManager
        val volumeA: Int = systemService.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Only a warning; reading still goes ahead at zero volume.
        if (volumeA == 0) {
            ToastUtil.showToast(getString(R.string.br_alert_volume_zero))
        }

        val webView = this.webView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript returns the script's result JSON-encoded, so a string arrives
            // wrapped in quotes and is decoded with Gson; an empty result or the literal null
            // means the page gave no text.
            webView?.evaluateJavascript("javascript:extractContent()",
                object : ValueCallback<String> {
                    override fun onReceiveValue(value: String?) {
                        // Speech is started with the application context rather than the activity.
                        val appContext = MainApplication.HELPER.application
                        Logger.t("HealthMsgItemActivity").e("value：" + value)
                        val text: String? = if (TextUtils.isEmpty(value) || "null" == value) null
                        else Gson().fromJson(value, String::class.java)
                        if (TextUtils.isEmpty(text)) {
                            ToastUtil.showToast(getString(R.string.alert_no_read_msg))
                            updateSpeakButtons(true)
                        } else {
                            // The text is trimmed of leading and trailing characters up to space,
                            // which includes control characters. The callback holds the activity
                            // only weakly and drops events once the activity is gone or finishing.
                            TtsUtil.startSpeak(
                                appContext,
                                text!!.trim { it <= ' ' },
                                false,
                                ActivitySpeechCallback(this@HealthMsgItemActivity)
                            )
                        }
                    }
                })
        }
    }

    /**
     * 电话状态变化时停止播报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPhoneStatus(phoneStatus: PhoneStatus) {
        // Only status 1 stops reading; other values are ignored.
        if (phoneStatus.status == 1) {
            TtsUtil.stopSpeak()
            updateSpeakButtons(true)
        }
    }

    /**
     * 音频焦点丢失时停止播报
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFocusStateChanged(event: AudioFocusLostEvent) {
        // Any loss of audio focus stops reading and resets the buttons to the idle state.
        TtsUtil.stopSpeak()
        updateSpeakButtons(true)
    }

    /**
     * 主线程中更新播报的按钮状态
     */
    private fun updateSpeakButtons(isSpeaking: Boolean) {
        if (isSpeaking) {
            speakButton.visibility = View.VISIBLE
            stopReadButton.visibility = View.GONE
        } else {
            speakButton.visibility = View.GONE
            stopReadButton.visibility = View.VISIBLE
        }
    }

    /**
     * Stops reading on every pause and resets the buttons, so the screen returns in the idle
     * state.
     */
    override fun onPause() {
        super.onPause()
        TtsUtil.stopSpeak()
        updateSpeakButtons(true)
    }

    /**
     * Closes the font dialog before the window goes away and saves the current level, so the next
     * article opens at the same size.
     */
    override fun onDestroy() {
        dismissTextSizeDialog()
        SPUtils.putInt("current_web_text_size", textSizeLevel)
        super.onDestroy()
    }

    /**
     * Safe to call when no dialog exists; in all cases the field ends up null.
     */
    private fun dismissTextSizeDialog() {
        if (textSizeDialog != null && textSizeDialog!!.isShowing) {
            textSizeDialog?.dismiss()
        }
        textSizeDialog = null
    }

    /**
     * Builds a new bottom-sheet dialog on every call and shows it before its content and layout
     * are set. Each slider stop is applied to the page at once, and the level is saved to SPUtils
     * both on confirm and on any dismiss.
     */
    private fun showTextSizeDialog() {
        textSizeDialog = Dialog(this, R.style.ActionSheetDialogStyle)
        textSizeDialog?.show()


        val inflate = View.inflate(this, R.layout.dialog_textsize_select, null)
        // A minimum width equal to the screen width makes the sheet span the full width.
        inflate.minimumWidth = ScreenUtil.getScreenWidth(this)
        val dialogWindow = textSizeDialog?.window
        // Anchoring bottom-left with zero offsets puts the sheet flush with the bottom edge.
        dialogWindow?.setGravity(Gravity.START or Gravity.BOTTOM)
        val lp = dialogWindow?.attributes
        lp?.x = 0
        lp?.y = 0
        dialogWindow?.attributes = lp

        textSizeDialog?.window?.setContentView(inflate)
        // Saves on any dismissal, including back presses or taps outside the sheet, not only on
        // the confirm button.
        textSizeDialog?.setOnDismissListener { SPUtils.putInt("current_web_text_size", textSizeLevel) }

        (inflate.findViewById<View>(R.id.tv_sure) as TextView).setOnClickListener {
            textSizeDialog?.dismiss()
            textSizeDialog = null
            SPUtils.putInt("current_web_text_size", textSizeLevel)
        }
        val seekBar = inflate.findViewById<BubbleSeekBar>(R.id.sb_text_size)

        // A range of -60..60 split into 6 sections gives 7 stops 20 apart, one per level: -60 is
        // level 1, 0 is level 4 and 60 is level 7. seekBySection snaps the thumb to those stops.
        seekBar.configBuilder.min(-60f)
            .max(60f)
            .sectionCount(6)
            .sectionTextInterval(1)
            .trackColor(ContextCompat.getColor(this, R.color.br_color_b5b6b5))
            .secondTrackColor(ContextCompat.getColor(this, R.color.br_colorStandard))
            .thumbColor(ContextCompat.getColor(this, android.R.color.white))
            .seekBySection()
            .build()

        // Places the thumb at the stored level before the listener is attached, so this first
        // placement does not go through the listener.
        syncSeekBar(seekBar)

        seekBar.setOnProgressChangedListener(object : BubbleSeekBar.OnProgressChangedListener {
            // Starts outside the -60..60 range so the first callback always passes; later
            // callbacks that repeat the same progress are dropped.
            private var lastProgress = -1000
            override fun onProgressChanged(progress: Int, progressFloat: Float) {
                Logger.t("HealthMsgItemActivity").e("progress: $progress")
                if (lastProgress == progress) return
                lastProgress = progress

                // A progress value other than the seven stops leaves the level unchanged, although
                // the page call below still runs with the current level.
                when (progress) {
                    -60 -> {
                        textSizeLevel = 1
                    }

                    -40 -> {
                        textSizeLevel = 2
                    }

                    -20 -> {
                        textSizeLevel = 3
                    }

                    0 -> {
                        textSizeLevel = 4
                    }

                    20 -> {
                        textSizeLevel = 5
                    }

                    40 -> {
                        textSizeLevel = 6
                    }

                    60 -> {
                        textSizeLevel = 7
                    }

                    else -> {}
                }
                // Applies the change to the page live, before the dialog is confirmed.
                applyTextSizeToWeb()
            }

            override fun getProgressOnFinally(progress: Int, progressFloat: Float) {
            }

            override fun getProgressOnActionUp(progress: Int, progressFloat: Float) {
            }
        })
    }

    /**
     * Reads the stored level (default 4) and moves the thumb to its stop, for example level 2 to
     * -40; a level outside 1..7 leaves the thumb where it is.
     */
    private fun syncSeekBar(seekBar: BubbleSeekBar) {
        //初始化的时候进行同步
        val textSize = SPUtils.getInt("current_web_text_size", 4)
        when (textSize) {
            1 -> seekBar.setProgress(-60f)
            2 -> seekBar.setProgress(-40f)
            3 -> seekBar.setProgress(-20f)
            4 -> seekBar.setProgress(0F)
            5 -> seekBar.setProgress(20f)
            6 -> seekBar.setProgress(40f)
            7 -> seekBar.setProgress(60f)
            else -> {}
        }
    }

    /**
     * Calls the page's changeFont with offset 2*(level-4): level 2 sends -4 and level 7 sends 6,
     * the same mapping the textSize getter uses. A level outside 1..7 sends nothing.
     */
    private fun applyTextSizeToWeb() {
        when (textSizeLevel) {
            1 -> this.webView?.loadUrl("javascript: changeFont('-6')")
            2 -> this.webView?.loadUrl("javascript: changeFont('-4')")
            3 -> this.webView?.loadUrl("javascript: changeFont('-2')")
            4 -> this.webView?.loadUrl("javascript: changeFont('0')")
            5 -> this.webView?.loadUrl("javascript: changeFont('2')")
            6 -> this.webView?.loadUrl("javascript: changeFont('4')")
            7 -> this.webView?.loadUrl("javascript: changeFont('6')")
            else -> {}
        }
    }

    /**
     * Returns null after a network toast when offline. Otherwise it reports an event for the three
     * listed targets and builds a web-page share whose URL carries a fixed NetworkStatus=true and
     * the channel code, with the title and image from the source field that is set.
     */
    override fun getShareContent(shareHelper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
            return null
        }

        val content = ShareParamWebPage()

        // Any other target leaves channel empty, so the URL ends in channel= and, since param
        // stays empty, no event is reported.
        var channel: String? = ""
        val param = HashMap<String, Any>()
        when (target) {
            SocializeMedia.WEIXIN -> {
                channel = "wx"
                param.put("type", "0")
            }

            SocializeMedia.WEIXIN_MONMENT -> {
                channel = "wx"
                param.put("type", "2")
            }

            SocializeMedia.QQ -> {
                channel = "qq"
                param.put("type", "1")
            }

            else -> {}
        }
        if (!param.isEmpty()) {
            DataReporter.reportWithExtra(100081, param)
        }
        // Unlike loadPageUrl, the shared link carries no font size or like ratios, only the
        // network flag and channel.
        val params = "?NetworkStatus=true&channel=" + channel
        var paramsSplit = "&NetworkStatus=true&channel=" + channel
        var finalUrl = ""
        if (infoBean != null) {
            finalUrl = if (infoBean?.locationUrl != null && infoBean?.locationUrl!!.contains("?")) {
                infoBean?.locationUrl + paramsSplit
            } else {
                infoBean?.locationUrl + params
            }
            content.setTargetUrl(finalUrl)
            content.setTitle(infoBean?.title)
            content.setImage(ShareImage(infoBean?.imageUrl))
        } else if (wrapperEntity != null) {
            finalUrl = if (wrapperEntity?.locationUrl != null && wrapperEntity?.locationUrl!!.contains("?")
            ) {
                wrapperEntity?.locationUrl + paramsSplit
            } else {
                wrapperEntity?.locationUrl + params
            }
            content.setTargetUrl(finalUrl)
            content.setTitle(wrapperEntity?.title)
            content.setImage(ShareImage(wrapperEntity?.imageUrl))
        } else if (articleData != null) {
            finalUrl =
                if (articleData?.locationUrl != null && articleData?.locationUrl!!.contains("?")) {
                    articleData?.locationUrl + paramsSplit
                } else {
                    articleData?.locationUrl + params
                }
            content.setTargetUrl(finalUrl)
            content.setTitle(articleData?.title)
            content.setImage(ShareImage(articleData?.imgUrl))
        } else if (searchData != null) {
            finalUrl = if (searchData?.locationUrl != null && searchData?.locationUrl!!.contains("?")) {
                searchData?.locationUrl + paramsSplit
            } else {
                searchData?.locationUrl + params
            }
            content.setTargetUrl(finalUrl)
            content.setTitle(searchData?.title)
            content.setImage(ShareImage(searchData?.image))
        }

        return content
    }

    /**
     * Only status 200 leads to a share report; the id comes from the first non-null source field,
     * and nothing is sent when that id is null.
     */
    override fun onShareComplete(shareHelper: ShareHelper, target: SocializeMedia, status: Int) {
        super.onShareComplete(shareHelper, target, status)
        if (status == 200) {
            //需要回传分享信息
            var infoId: Long? = null
            if (infoBean != null) {
                infoId = if (infoBean == null) null else infoBean?.infoId?.toLong()
            } else if (wrapperEntity != null) {
                infoId = if (wrapperEntity == null) null else wrapperEntity?.infoId
            } else if (articleData != null) {
                infoId = if (articleData == null) null else articleData?.articleInfoId?.toLong()
            } else if (searchData != null) {
                infoId = if (searchData == null) null else searchData?.infoId?.toLong()
            }

            if (infoId != null) {
                (presenter as InfoLikeVotePresenter).reportShare(infoId)
            }
        }
    }

    /**
     * Keeps the counts for later vote math and the bridge's voteScale, then reloads the page so
     * the URL carries the ratios.
     */
    override fun showLikeDegree(likeBean: InfoLikeEntity) {
        this.infoLike = likeBean
        this.loadPageUrl()
    }

    /**
     * A failed vote is treated as already voted, so further taps show the no-repeat toast and send
     * no request.
     */
    override fun showVoteFailure() {
        voted = true
        ToastUtil.showToast(getString(R.string.can_not_repeat_vote))
    }

    /**
     * remove 0 means the article left the favorites: show the add button and re-enable it. Any
     * other value shows the favorited button instead.
     */
    override fun showFavoriteSuccess(remove: Int) {
        if (remove == 0) {
            collectedButton.visibility = View.GONE
            collectButton.visibility = View.VISIBLE
            collectButton.isEnabled = true

            // Only an InfosBean source posts the sync event; the other sources only update the
            // buttons.
            if (infoBean != null) {
                EventBusUtils.postAsync(SyncCollectInfoEvent(infoBean!!.infoId))
            }
        } else {
            collectedButton.visibility = View.VISIBLE
            collectButton.visibility = View.GONE
            collectedButton.isEnabled = true
        }
    }

    /**
     * Re-enables both buttons and leaves visibility as it was, so the tapped button returns
     * unchanged.
     */
    override fun showFavoriteFailure(remove: Int) {
        collectedButton.isEnabled = true
        collectButton.isEnabled = true
    }

    /**
     * Adds the new vote to the local counts, recomputes both ratios through scaleFormat, pushes
     * the entity to the page's drawVoteScale, then triggers the page's button animation and
     * background for that vote type. Example: likeNum 3 and unlikeNum 1 with a LIKE become 4 and
     * 1, total 5, ratios 4/5 = 0.8 and 1/5 = 0.2 before scaleFormat.
     */
    override fun showVoteSuccess(mVoteType: String) {
        voted = true //投票成功
        ToastUtil.showToast(getString(R.string.vote_success))

        val webView = this.webView
        if (webView != null) {
            // Only LIKE and UNLIKE update the counts; any other type sends a blank drawVoteScale,
            // and a null infoLike skips the page update entirely.
            when (mVoteType) {
                "LIKE" -> {
                    //更新，刷新界面
                    val infoLikeEntity = infoLike
                    if (infoLikeEntity != null) {
                        // Any exception in the math or the page calls is caught and ignored, and
                        // later steps in the block do not run.
                        try {
                            infoLikeEntity.likeNum = infoLikeEntity.likeNum + 1
                            // Total is at least 1 here, since a count was just incremented, as
                            // long as neither count is negative.
                            val total = (infoLikeEntity.likeNum + infoLikeEntity.unlikeNum).toDouble()
                            var likeDegree = infoLikeEntity.likeNum.toDouble() / total

                            var degree: Double = CommonUtil.scaleFormat(likeDegree, 2)
                            infoLikeEntity.likeDegree = degree
                            degree =
                                CommonUtil.scaleFormat(infoLikeEntity.unlikeNum.toDouble() / total, 2)
                            infoLikeEntity.unlikeDegree = degree
                            // The entity's JSON is placed inside single quotes in the script call,
                            // so the page receives it as a string argument.
                            this.webView?.loadUrl("javascript: drawVoteScale('" + Gson().toJson(infoLikeEntity) + "')")

                            this.webView?.loadUrl("javascript: showBtnAnimate('LIKE')")
                            this.webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('LIKE')")
                        } catch (e: Exception) {
                        }
                    }
                }

                "UNLIKE" -> {
                    //更新，刷新界面
                    val likeEntity = infoLike
                    if (likeEntity != null) {
                        try {
                            likeEntity.unlikeNum = likeEntity.unlikeNum + 1
                            val total = (likeEntity.likeNum + likeEntity.unlikeNum).toDouble()
                            var degree: Double = CommonUtil.scaleFormat(likeEntity.likeNum.toDouble() / total, 2)
                            likeEntity.likeDegree = degree
                            degree = CommonUtil.scaleFormat(likeEntity.unlikeNum.toDouble() / total, 2)
                            likeEntity.unlikeDegree = degree
                            this.webView?.loadUrl("javascript: drawVoteScale('" + Gson().toJson(likeEntity) + "')")
                            this.webView?.loadUrl("javascript: showBtnAnimate('UNLIKE')")
                            this.webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('UNLIKE')")
                        } catch (e: Exception) {
                        }
                    }
                }

                else -> webView.loadUrl("javascript: drawVoteScale(' ')")
            }
        }
    }

    /**
     * A non-empty type means the user already voted, so further voting is locked. The type is sent
     * to the page to mark the chosen button; favoriteStatus 0 shows the add button and any other
     * value shows the favorited one.
     */
    override fun showVoteResult(upVote: InfoVoteEntity) {
        this.infoVote = upVote
        if (!TextUtils.isEmpty(upVote.type)) {
            voted = true
        }

        if (this.webView != null) {
            // showEmpty repeats this call from the stored infoVote.
            this.webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('" + infoVote?.type + "')")
        }

        if (upVote.favoriteStatus == 0) {
            //未收藏
            collectedButton.visibility = View.GONE
            collectButton.visibility = View.VISIBLE
        } else {
            //收藏
            collectedButton.visibility = View.VISIBLE
            collectButton.visibility = View.GONE
        }
    }

    /**
     * Restores and applies the stored font level to the page, shows the first-visit guide, asks
     * the presenter to refresh the article for members, re-sends the vote highlight, then shows
     * the bottom bar before the base handling.
     */
    override fun showEmpty() {
        textSizeLevel = SPUtils.getInt("current_web_text_size", 4)
        applyTextSizeToWeb()
        showGuideIfFirst()
        // Only members trigger refreshInfo; this chain tests wrapperEntity before infoBean, unlike
        // the other chains.
        if (UserStatusHelper.isMember()) {
            if (wrapperEntity != null) {
                (presenter as InfoLikeVotePresenter).refreshInfo(wrapperEntity?.infoId)
            } else if (infoBean != null) {
                (presenter as InfoLikeVotePresenter).refreshInfo(infoBean?.infoId?.toLong())
            } else if (articleData != null) {
                (presenter as InfoLikeVotePresenter).refreshInfo(articleData?.articleInfoId?.toLong())
            } else if (searchData != null) {
                (presenter as InfoLikeVotePresenter).refreshInfo(searchData?.infoId?.toLong())
            }
        }

        if (infoVote != null) {
            if (this.webView != null) {
                this.webView?.loadUrl("javascript: changeInfoLikeOrUnLikeBgImg('" + infoVote?.type + "')")
            }
        }
        bottomContainer.visibility = View.VISIBLE
        super.showEmpty()
    }

    /**
     * The bottom bar is hidden here and made visible again only in showEmpty.
     */
    override fun hideLoading() {
        bottomContainer.visibility = View.GONE
        super.hideLoading()
    }

    /**
     * JavaScript桥接对象
     */
    class VoteJsBridge(activity: HealthMsgItemActivity) {
        /**
         * Holds the activity weakly while the web view keeps this bridge; each method does nothing
         * once the activity has been collected.
         */
        val activityRef: WeakReference<HealthMsgItemActivity>

        init {
            this.activityRef = WeakReference<HealthMsgItemActivity>(activity)
        }

        /**
         * Called by the page when it has loaded; this is the only path that sets webLoaded.
         */
        @JavascriptInterface
        fun onLoaded() {
            val activity: HealthMsgItemActivity? = activityRef.get()
            activity?.markWebReady()
        }

        /**
         * Called by the page with a vote type on the web view's bridge thread, not the main
         * thread. It requires network and no earlier vote, then submits through the presenter
         * using the id of the first non-null source field.
         */
        @JavascriptInterface
        fun infoVote(voteType: String) {
            val activity: HealthMsgItemActivity? = activityRef.get()
            if (activity != null) {
                if (NetWorkUtils.isAvailable(activity)) {
                    if (activity.voted) {
                        ToastUtil.showToast(activity.getString(R.string.can_not_repeat_vote))
                    } else {
                        if (activity.infoBean != null) {
                            (activity.presenter as InfoLikeVotePresenter)
                                .commitVote(activity.infoBean?.infoId?.toLong(), voteType)
                        } else if (activity.wrapperEntity != null) {
                            (activity.presenter as InfoLikeVotePresenter)
                                .commitVote(activity.wrapperEntity?.infoId, voteType)
                        } else if (activity.articleData != null) {
                            (activity.presenter as InfoLikeVotePresenter).commitVote(
                                activity.articleData?.articleInfoId?.toLong(),
                                voteType
                            )
                        } else if (activity.searchData != null) {
                            (activity.presenter as InfoLikeVotePresenter)
                                .commitVote(activity.searchData?.infoId?.toLong(), voteType)
                        }
                    }
                } else ToastUtil.showNetworkErrorMsg()
            }
        }

        /**
         * Posts to the UI thread, because web view calls belong there while bridge calls arrive on
         * another thread. It sends the stored counts as JSON, or a blank argument when none have
         * loaded yet.
         */
        @JavascriptInterface
        fun voteScale() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    val activity: HealthMsgItemActivity? = activityRef.get()
                    if (activity != null) {
                        if (activity.infoLike != null) {
                            if (activity.webView != null) {
                                activity.webView!!.loadUrl("javascript: drawVoteScale('" + Gson().toJson(
                                        activity.infoLike
                                    )
                                        .toString() + "')")
                            }
                        } else {
                            if (activity.webView != null) {
                                activity.webView!!.loadUrl("javascript: drawVoteScale(' ')")
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 主线程中，显示播报功能的引导提示，仅在第一次出现界面的时候显示，
     * 之后该过程不会再显示
     */
    private fun showGuideIfFirst() {
        // The flag is cleared before the popup is built, so the guide is shown at most once even
        // if showing it fails.
        val isFirst = SPUtils.getBoolean("is_first_enter_health_msg", true)
        if (!isFirst) {
            return
        }

        SPUtils.putBoolean("is_first_enter_health_msg", false)
        val contentView = View.inflate(this, R.layout.pop_healthmsg_guide, null)
        // -1 for both sizes is MATCH_PARENT, so the popup covers the window; true makes it
        // focusable.
        val popupWindow = PopupWindow(contentView, -1, -1, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT) as Drawable)

        val vClose: ImageView =
            contentView.findViewById<ImageView>(R.id.v_close) as ImageView
        val tvTip: TextView =
            contentView.findViewById<TextView>(R.id.tv_info) as TextView
        // The speak icon both starts reading and closes the guide; startSpeak still checks
        // webLoaded and may only show a toast.
        contentView.findViewById<View?>(R.id.v_speak)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startSpeak()
                    popupWindow.dismiss()
                }
            })
        tvTip.setOnClickListener(GuideInfoClickListener(popupWindow))
        vClose.setOnClickListener(GuideCloseClickListener(popupWindow))

        val window = this.window
        // Shown at the bottom of the decor view; the content then plays the pop-in animation and
        // keeps its final frame because of the fill settings.
        popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        val inAnimation = AnimationUtils.loadAnimation(
            DaoFactory.context,
            R.anim.br_lib_widget_main_pop_in
        )
        inAnimation.setFillEnabled(true)
        inAnimation.setFillAfter(true)
        contentView.startAnimation(inAnimation)
    }

    /**
     * 用于标志已加载了对应的h5页面
     */
    private fun markWebReady() {
        webLoaded = true
    }

    /**
     * Each speech event is posted to the UI thread and ignored once the activity is gone or
     * finishing. onStart keeps the screen on; success, error and stop each restore the speak
     * button and clear that flag.
     */
    private class ActivitySpeechCallback constructor(activity: HealthMsgItemActivity) :
        TtsCallback {
        private val activityRef: WeakReference<HealthMsgItemActivity?>

        init {
            activityRef = WeakReference<HealthMsgItemActivity?>(activity)
        }

        override fun onStart() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    val activity: HealthMsgItemActivity? = activityRef.get()
                    if (activity == null || activity.isFinishing) return
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            })
        }

        override fun onSuccess() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    val activity: HealthMsgItemActivity? = activityRef.get()
                    if (activity == null || activity.isFinishing) return
                    activity.updateSpeakButtons(true)
                    activity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            })
        }

        override fun onError() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    val activity: HealthMsgItemActivity? = activityRef.get()
                    if (activity == null || activity.isFinishing) return

                    activity.updateSpeakButtons(true)
                    activity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            })
        }

        override fun onStop() {
            CommonUtil.runOnUIThread(object : Runnable {
                override fun run() {
                    val activity: HealthMsgItemActivity? = activityRef.get()
                    if (activity == null || activity.isFinishing) return

                    activity.updateSpeakButtons(true)
                    activity.getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            })
        }
    }

    /**
     * All four overloads put their entity under info_entity; bindListeners picks the field by
     * runtime type, so any new source type needs a branch there and in every id lookup.
     */
    companion object {
        fun newIntent(context: Context, infoBean: InfosBean): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean)
            return intent
        }

        fun newIntent(context: Context, infoBean: HealthyMsgEntityWrapper): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean)
            return intent
        }

        fun newIntent(context: Context, infoBean: ArticleItemData): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean)
            return intent
        }

        fun newIntent(context: Context, infoBean: CommonSearchEntity.Data): Intent {
            val intent = Intent(context, HealthMsgItemActivity::class.java)
            intent.putExtra("info_entity", infoBean)
            return intent
        }
    }
}
