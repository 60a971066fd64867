package com.ralnevex.main.function.main.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.view.BaseView
import com.ralnevex.common.ext.loadImage
import com.ralnevex.common.helper.DialogHelper
import com.ralnevex.entity.DLEntity
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity
import com.ralnevex.main.function.health.expertdoctor.activity.MyExpertListActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.activity.OperateActivity
import com.ralnevex.main.function.main.adapter.VoiceAdapter
import com.ralnevex.main.function.main.contract.AssistantView
import com.ralnevex.main.function.main.entity.AdvertisingEntity
import com.ralnevex.main.function.main.entity.BubbleEntity
import com.ralnevex.main.function.main.entity.VoiceEntity
import com.ralnevex.main.function.main.event.DismissVipServiceHintEvent
import com.ralnevex.main.function.main.helper.FunctionEntryHelper
import com.ralnevex.main.function.main.helper.MainJaneAnimHelper
import com.ralnevex.main.function.main.helper.NavigationHelper
import com.ralnevex.main.function.main.helper.RandomTextPicker
import com.ralnevex.main.function.main.helper.TextEllipsizer
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.main.function.main.presenter.MainPagePresenter
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.main.function.main.widget.BubbleView
import com.ralnevex.main.function.main.widget.HelperGuideView
import com.ralnevex.main.function.main.widget.KeyboardLayout
import com.ralnevex.main.function.main.widget.MainBottomView
import com.ralnevex.main.function.main.widget.MainFrameLayout
import com.ralnevex.main.function.main.widget.MainQuestionView
import com.ralnevex.main.function.main.widget.PhoneDoctorActivateView
import com.ralnevex.main.function.message.activity.MessageActivity
import com.ralnevex.main.function.settings.activity.SettingActivity
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.sp.SPConfigUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.widget.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: Jane with her line of text, the bubble menu around her, the suggested
 * questions, and a panel that slides up with the voice history and a text box. It is the
 * AssistantView that MainPagePresenter drives, and MainActivity feeds it the push-to-talk
 * voice sessions.
 *
 * A question (spoken, typed or tapped) is a [VoiceEntity] keyed by its request time: it shows
 * while it is recognised, is handed to the presenter, which sends it to the voice service, and
 * the answer comes back to the presenter as a UIInComingEvent.
 */
class MainFragment : Fragment(), AssistantView {

    companion object {
        fun newInstance(): MainFragment = MainFragment()

        /** Delay before the bubble menu opens. */
        private const val BUBBLE_DELAY = 500L

        /** Default bubbles (function ids of FunctionEntryHelper) when the config has none. */
        private val DEFAULT_BUBBLES = intArrayOf(6, 1, 9, 5, 3)
    }

    private var presenter: MainPagePresenter? = null

    /** Request time of the voice capture under way, null while none is. */
    private var voiceSession: Long? = null

    private var janeAnimHelper: MainJaneAnimHelper? = null
    private var mFrameLayout: MainFrameLayout? = null
    private var mTvMessage: TextView? = null
    private var mBubbleView: BubbleView? = null
    private var mQuestionView: MainQuestionView? = null
    private var mMessageDot: View? = null
    private var mIvAdvertising: ImageView? = null
    private var mRvVoice: RecyclerView? = null
    private var mEtInput: EditText? = null
    private var mVoiceAdapter: VoiceAdapter? = null
    private var mPromptView: PhoneDoctorActivateView? = null
    private var mGuideView: HelperGuideView? = null

    /** Bubble contents by BubbleView position type. */
    private val mBubbles = HashMap<Int, BubbleEntity>()

    /** The line shown is a feed, which opens on a tap. */
    private var mFeedShown = false
    private var mInteractive = true
    private val mShowBubbleRunnable = Runnable { openBubble() }

    fun getVoiceSession(): Long? = voiceSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MainPagePresenter(this)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val top = buildTopContent(context)
        val bottom = buildBottomPanel(context)
        val frameLayout = MainFrameLayout(context)
        frameLayout.orientation = LinearLayout.VERTICAL
        frameLayout.addView(top, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        frameLayout.addView(bottom, ViewGroup.LayoutParams.MATCH_PARENT, 0)
        frameLayout.setMainBottomTargetListener(bottom)
        frameLayout.setCallback(BottomCallback())
        mFrameLayout = frameLayout
        return frameLayout
    }

    /**
     * Jane in the middle, her line below her, the bubbles around her, the message entry and the
     * advertising banner at the top and the suggested questions at the bottom. Its minimum height
     * is what stays of it while the panel is up.
     */
    private fun buildTopContent(context: Context): View {
        val res = context.resources
        val top = RelativeLayout(context)
        top.minimumHeight = res.getDimensionPixelSize(R.dimen.x500)

        val bubbleView = BubbleView(context)
        bubbleView.setBubbleItemClickListener { type -> onBubbleClick(type) }
        top.addView(bubbleView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT))
        mBubbleView = bubbleView

        val jane = LottieAnimationView(context)
        jane.id = View.generateViewId()
        val janeSize = res.getDimensionPixelSize(R.dimen.x300)
        top.addView(jane, RelativeLayout.LayoutParams(janeSize, janeSize).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        jane.setOnClickListener { onJaneClick() }
        janeAnimHelper = MainJaneAnimHelper(jane)

        val message = TextView(context)
        message.gravity = Gravity.CENTER
        message.setTextColor(ContextCompat.getColor(context, R.color.br_color_323232))
        val margin = res.getDimensionPixelSize(R.dimen.x30)
        top.addView(message, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.BELOW, jane.id)
            setMargins(margin, margin, margin, 0)
        })
        message.setOnClickListener {
            if (mFeedShown) {
                presenter?.doCurrentFeedsEntity(activity)
            }
        }
        mTvMessage = message

        val messageEntry = FrameLayout(context)
        val entrySize = res.getDimensionPixelSize(R.dimen.x70)
        top.addView(messageEntry, RelativeLayout.LayoutParams(entrySize, entrySize).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            setMargins(margin, margin, 0, 0)
        })
        messageEntry.setOnClickListener { MessageActivity.start(it.context) }
        val entryLabel = TextView(context)
        entryLabel.gravity = Gravity.CENTER
        entryLabel.setText(R.string.br_main_messages)
        messageEntry.addView(entryLabel, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val dot = View(context)
        dot.setBackgroundColor(ContextCompat.getColor(context, R.color.br_color_ff3333))
        dot.visibility = View.GONE
        val dotSize = res.getDimensionPixelSize(R.dimen.x14)
        messageEntry.addView(dot, FrameLayout.LayoutParams(dotSize, dotSize, Gravity.TOP or Gravity.END))
        mMessageDot = dot

        val advertising = ImageView(context)
        advertising.id = R.id.iv_advertising
        advertising.scaleType = ImageView.ScaleType.FIT_CENTER
        advertising.visibility = View.GONE
        top.addView(advertising, RelativeLayout.LayoutParams(res.getDimensionPixelSize(R.dimen.x180),
                res.getDimensionPixelSize(R.dimen.x180)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            setMargins(0, margin, margin, 0)
        })
        mIvAdvertising = advertising

        val questionView = MainQuestionView(context)
        questionView.onTagClickListener = { _, question -> submitQuery(question) }
        top.addView(questionView, RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomMargin = margin
        })
        mQuestionView = questionView
        return top
    }

    /**
     * The voice history (suggestions first) and the text box.
     */
    private fun buildBottomPanel(context: Context): VoicePanel {
        val list = RecyclerView(context)
        list.id = R.id.rv_list
        list.layoutManager = LinearLayoutManager(context)
        val adapter = VoiceAdapter({ presenter?.getMessageId() }, { position -> onVoiceItemClick(position) })
        list.adapter = adapter
        adapter.setNewData(presenter?.buildVoiceSuggestions()?.toMutableList() ?: mutableListOf())
        mRvVoice = list
        mVoiceAdapter = adapter

        val input = EditText(context)
        input.setSingleLine()
        input.imeOptions = EditorInfo.IME_ACTION_SEND
        input.setHint(R.string.br_main_input_question)
        input.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitQuery(v.text.toString())
                true
            } else {
                false
            }
        }
        mEtInput = input

        val panel = VoicePanel(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        panel.addView(input, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        panel.listAdded()
        return panel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.setKeyboardListener(object : KeyboardLayout.KeyboardLayoutListener {
            override fun onKeyboardStateChanged(isActive: Boolean, keyboardHeight: Int) {
                // The voice button steps aside while typing.
                (activity as? MainActivity)?.updateVoiceVisibility(!isActive)
            }
        })
        setupBubbles()
        playVoice()
        presenter?.loadAdvertising(false)
        showGuideOrHint()
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            onShown()
        }
    }

    override fun onPause() {
        super.onPause()
        onLeft()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) onLeft() else onShown()
    }

    private fun onShown() {
        janeAnimHelper?.resume()
        janeAnimHelper?.playHi()
        presenter?.setVisibility(true)
        presenter?.refreshMessageIcon()
    }

    private fun onLeft() {
        MainApplication.HELPER.getMainHandler().removeCallbacks(mShowBubbleRunnable)
        janeAnimHelper?.pause()
        presenter?.setVisibility(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        janeAnimHelper?.release()
        janeAnimHelper = null
        dismissPrompt()
        removeGuide()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter?.detachView()
        presenter = null
    }

    // ---- MainActivity: voice sessions and questions ----

    /**
     * A push-to-talk capture starts under this request id.
     */
    fun beginVoice(id: Long) {
        voiceSession = id
        hideBubble()
        hideError()
        presenter?.setRequestId(id)
        addVoiceItem(VoiceEntity(id, "", 1))
        janeAnimHelper?.playSpeechRecognition()
    }

    /**
     * Recognised text of the capture: partial while done is false. Final text is sent as the
     * question; final empty text means the capture was cancelled or heard nothing.
     */
    fun deliverContent(id: Long, content: String, done: Boolean) {
        if (done && id == voiceSession) {
            voiceSession = null
            if (content.isEmpty()) {
                janeAnimHelper?.playSpeechRecognitionCancel()
            } else {
                janeAnimHelper?.playSendingToServer()
            }
        }
        presenter?.onMessageArrived(id, content, done)
    }

    /**
     * A voice error: shown as Jane's line and spoken.
     */
    fun showErrorTip(code: Int, message: String, tts: String?) {
        presenter?.showTtsMessage(code, message, tts)
    }

    fun showCancelHint() {
        setMessage(getString(R.string.xj_move_cancel_tip), false)
    }

    fun showReleaseHint() {
        setMessage(getString(R.string.xj_move_tip), false)
    }

    fun hideCancelHint() {
        setMessage(null, false)
    }

    /**
     * A typed or tapped question, sent like a spoken one.
     */
    fun submitQuery(query: String) {
        val text = query.trim()
        if (text.isEmpty()) {
            return
        }
        clearInput()
        hideBubble()
        val id = TimeUtils.getCurTimeMills()
        presenter?.setRequestId(id)
        addVoiceItem(VoiceEntity(id, text, 1))
        presenter?.onMessageArrived(id, text, true)
    }

    /**
     * Jane's line after the question recommendation closes; null leaves the line as it is.
     */
    fun submitRecommend(type: Int, scrollToBottom: Boolean, text: String?, postToBottom: Boolean) {
        if (text != null) {
            showMessage(type, scrollToBottom, text, postToBottom)
        }
    }

    fun showCardBundle(bundle: Bundle) {
        showDetails(bundle)
    }

    /**
     * The suggested questions sit above the voice button and go with it.
     */
    fun setVoiceHidden(hidden: Boolean) {
        mQuestionView?.visibility = if (hidden || mQuestionView?.getQuestionsContainerCount() == 0) View.GONE else View.VISIBLE
    }

    /**
     * False while a voice capture is under way: the panel and the bubbles do not react then.
     */
    fun setBusy(busy: Boolean) {
        mInteractive = busy
        mFrameLayout?.isEnabled = busy
    }

    /**
     * False while a voice capture is under way: the feed ticker pauses then.
     */
    fun setAnimating(animating: Boolean) {
        presenter?.setVisibility(animating && isResumed && !isHidden)
    }

    // ---- AssistantView ----

    override fun finishView() {
        showPrompt(getString(R.string.improve_health_information_tip), false)
    }

    override fun getHostActivity(): Activity? = activity

    override fun showMessage(id: Int, scrollToBottom: Boolean, text: CharSequence?, postToBottom: Boolean) {
        // 1: nothing was heard, 2: the request failed, 3: an answer, 0 outside the ticker: a
        // failed answer.
        when (id) {
            1 -> janeAnimHelper?.playNoTalk()
            2 -> janeAnimHelper?.playSendServerFail()
            3 -> janeAnimHelper?.playSendServerSuccess()
            0 -> if (!scrollToBottom) janeAnimHelper?.playSemanticRecognitionFailure()
        }
        // The feed ticker passes scrollToBottom true.
        setMessage(text, postToBottom, scrollToBottom)
    }

    /**
     * Up to three lines; with an action the line ends in an arrow and opens the feed on a tap.
     */
    private fun setMessage(text: CharSequence?, withAction: Boolean, isFeed: Boolean = false) {
        val tv = mTvMessage ?: return
        mFeedShown = isFeed && text != null
        if (text.isNullOrEmpty()) {
            tv.text = null
            return
        }
        val width = tv.width - tv.paddingLeft - tv.paddingRight
        val builder = if (width > 0) TextEllipsizer.wrapTextLines(width, tv.paint, text, withAction)
        else SpannableStringBuilder(text)
        if (withAction) {
            val drawable = ContextCompat.getDrawable(tv.context, R.mipmap.br_ic_voice_chat_arrow)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                builder.append(" -")
                builder.setSpan(BrImageSpan(drawable), builder.length - 1, builder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        tv.text = builder
    }

    /**
     * The question is being answered: the voice button shows the sending animation.
     */
    override fun setLoadingVisible(visible: Boolean) {
        (activity as? MainActivity)?.setVoiceSending(visible)
    }

    override fun showBubbleDelayed(receiveOk: Boolean) {
        if (receiveOk) {
            janeAnimHelper?.playHi()
        }
        val handler = MainApplication.HELPER.getMainHandler()
        handler.removeCallbacks(mShowBubbleRunnable)
        handler.postDelayed(mShowBubbleRunnable, BUBBLE_DELAY)
    }

    /**
     * Red dot on the message entry: there are unread messages.
     */
    override fun setRefreshing(visible: Boolean) {
        mMessageDot?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showAdvertising(data: AdvertisingEntity?) {
        val iv = mIvAdvertising ?: return
        if (data == null || data.image.isEmpty()) {
            iv.visibility = View.GONE
            return
        }
        iv.visibility = View.VISIBLE
        iv.loadImage(data.image)
        iv.setOnClickListener {
            if (data.url.isNotEmpty()) {
                startActivity(OperateActivity.IntentFactory.buildTitleIntent(it.context, data.url))
            }
        }
    }

    override fun showRecommendation(list: QuestionRecommendData.QuestionRecommendEntity) {
        val activity = activity ?: return
        MainApplication.HELPER.getMainHandler().post(ShowQuestionRunnable(activity, list))
    }

    /**
     * An expert's detail page ("expertdetail"): the doctor, when known, and the tag.
     */
    override fun updateTime(time: Long?, time2: Long) {
        val context = context ?: return
        startActivity(ExpertDetailActivity.createIntent(context, time, time2, null))
    }

    /**
     * The service hotline: dials it once confirmed.
     */
    override fun showTitle(title: String) {
        val context = context ?: return
        DialogHelper.showConfirm(context, null, getString(R.string.call_service, title),
                { startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$title"))) }, null, null, null)
    }

    /**
     * The question's recognised text (sent when sendFlag is true). A question sent empty was
     * cancelled and leaves the history.
     */
    override fun showItem(msgId: Long, content: String, sendFlag: Boolean) {
        val adapter = mVoiceAdapter ?: return
        val index = adapter.data.indexOfFirst { it.time == msgId }
        if (index < 0) {
            return
        }
        if (sendFlag && content.isEmpty()) {
            adapter.data.removeAt(index)
        } else {
            adapter.data[index].content = content
            adapter.data[index].status = if (sendFlag) 0 else 1
        }
        adapter.notifyDataSetChanged()
        mRvVoice?.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * A function picked from the bubbles is asked for by its name.
     */
    override fun showHint(hintText: String) {
        submitQuery(hintText)
    }

    /**
     * A question chosen on a card.
     */
    override fun showUrl(url: String) {
        submitQuery(url)
    }

    /**
     * Expert answers of the named experts ("expertvideo").
     */
    override fun showText(text: String) {
        val context = context ?: return
        CommonSearchActivity.startWithKeywords(context, text, 1)
    }

    override fun showDetails(bundle: Bundle) {
        (activity as? MainActivity)?.showFragmentWithBundle(bundle, true)
    }

    /**
     * Downloading the app needs mobile data: download on confirmation, else wait for Wi-Fi.
     */
    override fun showEntity(entity: DLEntity) {
        val context = context ?: return
        DialogHelper.showConfirm(context, entity.appName, getString(R.string.downloadapp_net_hint),
                DownloadClickListener(entity), { presenter?.markDownloadPending(entity) }, null, null)
    }

    /**
     * Closes the bubbles and the panel before another screen opens.
     */
    override fun hideLoading() {
        hideBubble()
        mFrameLayout?.let { if (it.isShowBottomView) it.hideBottomView() }
    }

    /**
     * A call, the audio focus or the screen was taken away: questions still being recognised
     * end there.
     */
    override fun refreshList() {
        val adapter = mVoiceAdapter ?: return
        adapter.data.removeAll { it.status == 1 && it.content.isEmpty() }
        adapter.data.forEach { it.status = 0 }
        adapter.notifyDataSetChanged()
    }

    override fun clearInput() {
        mEtInput?.setText("")
    }

    /**
     * The health coin page ("healthcoin").
     */
    override fun showEmpty() {
        val url = SPConfigUtils.getString("sp_activity_config_coin_url", "")
        if (url.isNullOrEmpty()) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        val context = context ?: return
        startActivity(OperateActivity.IntentFactory.buildTitleIntent(context, url))
    }

    /**
     * Settings, where Jane's voice and manner are set ("personalitysetting").
     */
    override fun hideEmpty() {
        val context = context ?: return
        startActivity(SettingActivity.createIntent(context))
    }

    /**
     * The disease self-test on the body map ("diseasetest").
     */
    override fun showProgress() {
        val activity = activity ?: return
        NavigationHelper.openWebActivity(activity, null, ConfigCache.getDiseaseUrl())
    }

    /**
     * Health news ("healthinfo").
     */
    override fun hideProgress() {
        val context = context ?: return
        startActivity(HealthMsgCategoryActivity.createIntent(context))
    }

    /**
     * The experts' answers ("expertvideo" without names).
     */
    override fun showError() {
        val context = context ?: return
        startActivity(MyExpertListActivity.newIntent(context))
    }

    override fun hideError() {
        if (mFeedShown) {
            return
        }
        setMessage(null, false)
    }

    /**
     * New suggested questions from the sentence list.
     */
    override fun playVoice() {
        val questionView = mQuestionView ?: return
        questionView.removeQuestionsContainerViews()
        val first = RandomTextPicker.pickRandomText()
        val second = RandomTextPicker.pickRandomText(first)
        questionView.showData(first, second)
    }

    override fun hideBubble() {
        MainApplication.HELPER.getMainHandler().removeCallbacks(mShowBubbleRunnable)
        mBubbleView?.let {
            if (it.isOpen && !it.isAnimRunning) it.close()
        }
    }

    // ---- BaseView: dialogs and toasts go through the host activity ----

    override fun showToast(message: String?, isCenter: Boolean) {
        (activity as? BaseView)?.showToast(message, isCenter)
    }

    override fun showInfo(msg: String?) {
        (activity as? BaseView)?.showInfo(msg)
    }

    override fun showError(msg: String?) {
        ToastUtil.showCustomToast(msg)
    }

    override fun showTip(@DrawableRes resId: Int, msg: String?) {
        ToastUtil.showCustomToast(msg)
    }

    override fun showNetworkError() {
        (activity as? BaseView)?.showNetworkError()
    }

    override fun showLoading() {
        setLoadingVisible(true)
    }

    override fun getContext2(): Context = MainApplication.HELPER.getApplication()

    // ---- parts ----

    private fun addVoiceItem(entity: VoiceEntity) {
        val adapter = mVoiceAdapter ?: return
        adapter.addItemAndNotify(entity)
        mRvVoice?.scrollToPosition(adapter.itemCount - 1)
    }

    private fun onVoiceItemClick(position: Int) {
        val entity = mVoiceAdapter?.getItem(position) ?: return
        if (entity.status != 1 && voiceSession == null) {
            submitQuery(entity.content)
        }
    }

    private fun onJaneClick() {
        if (!mInteractive) {
            return
        }
        janeAnimHelper?.playClick()
        val bubbleView = mBubbleView ?: return
        if (bubbleView.isAnimRunning) {
            return
        }
        if (bubbleView.isOpen) bubbleView.close() else openBubble()
    }

    private fun openBubble() {
        val bubbleView = mBubbleView ?: return
        if (!bubbleView.isOpen && !bubbleView.isAnimRunning && mInteractive && isResumed && !isHidden) {
            bubbleView.open()
        }
    }

    /**
     * Five bubbles from the config (or the defaults), and a sixth for the phone doctor when the
     * user has that service.
     */
    private fun setupBubbles() {
        val bubbleView = mBubbleView ?: return
        val configured = ConfigCache.getBubbleList()
        val bubbles = if (configured != null && configured.size >= 5) configured.take(5)
        else DEFAULT_BUBBLES.map { BubbleEntity(it, FunctionEntryHelper.getFunctionTitle(it).replace("\n", "")) }
        val types = intArrayOf(BubbleView.TYPE_LEFT3, BubbleView.TYPE_LEFT2, BubbleView.TYPE_LEFT1,
                BubbleView.TYPE_RIGHT1, BubbleView.TYPE_RIGHT3)
        mBubbles.clear()
        types.forEachIndexed { index, type -> mBubbles[type] = bubbles[index] }
        val names = bubbles.map { bubble ->
            FunctionEntryHelper.getFunctionTitle(bubble.bubbleType).ifEmpty { bubble.bubbleName }
        }
        bubbleView.setItemName(names[0], names[1], names[2], names[3], names[4])
        bubbleView.setShowFiveItems(VipServiceStore.getVipServiceByType(2) == null)
    }

    private fun onBubbleClick(type: Int) {
        if (!mInteractive) {
            return
        }
        hideBubble()
        if (type == BubbleView.TYPE_RIGHT2) {
            presenter?.openPhoneDoctor()
            return
        }
        val bubble = mBubbles[type] ?: return
        if (FunctionEntryHelper.isFunctionEnabled(bubble.bubbleType)) {
            presenter?.dispatchCommand(bubble.bubbleType, bubble.bubbleName)
        } else {
            finishView()
        }
    }

    /**
     * Jane's guide the first time; else the hint that the phone doctor service waits for the
     * user's health information.
     */
    private fun showGuideOrHint() {
        val activity = activity as? MainActivity ?: return
        if (MainApplication.HELPER.getJaneConfig()?.isShowJaneGuide == true) {
            val guide = HelperGuideView(activity)
            guide.setListener {
                MainApplication.HELPER.getJaneConfig()?.changeJaneGuideShowStatus()
                removeGuide()
            }
            activity.addView(guide)
            mGuideView = guide
            return
        }
        SPUtils.putBoolean("sp_vipservice_hint_show", false)
        val vipService = VipServiceStore.getVipServiceByType(2)
        if (vipService != null && vipService.status == 0) {
            showPrompt(vipService.data.tip, true)
        }
    }

    private fun removeGuide() {
        mGuideView?.let { (activity as? MainActivity)?.removeView(it) }
        mGuideView = null
    }

    /**
     * The prompt to fill in the health information; "fill in" opens it.
     */
    private fun showPrompt(content: String, vipServiceHint: Boolean) {
        val activity = activity as? MainActivity ?: return
        dismissPrompt()
        val prompt = PhoneDoctorActivateView(activity)
        prompt.setContent(content)
        prompt.setButtonClickListener(object : PhoneDoctorActivateView.ButtonClickListener {
            override fun onClick(type: Int) {
                dismissPrompt()
                if (type == PhoneDoctorActivateView.TYPE_FILLIN) {
                    startActivity(UserInformationActivity.createIntent(activity, 0, false))
                }
            }
        })
        activity.addView(prompt)
        mPromptView = prompt
        if (vipServiceHint) {
            SPUtils.putBoolean("sp_vipservice_hint_show", true)
            activity.updateVoiceVisibility(false)
        }
    }

    private fun dismissPrompt() {
        val prompt = mPromptView ?: return
        mPromptView = null
        val activity = activity as? MainActivity
        activity?.removeView(prompt)
        if (SPUtils.getBoolean("sp_vipservice_hint_show", false)) {
            SPUtils.putBoolean("sp_vipservice_hint_show", false)
            activity?.updateVoiceVisibility(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDismissVipServiceHint(event: DismissVipServiceHintEvent) {
        dismissPrompt()
    }

    /**
     * The panel with the voice history; it tells MainFrameLayout whether a touch belongs to
     * the list.
     */
    private class VoicePanel(context: Context) : MainBottomView(context) {
        /** Call once the list (R.id.rv_list) is added, as inflation would. */
        fun listAdded() = onFinishInflate()
    }
}
