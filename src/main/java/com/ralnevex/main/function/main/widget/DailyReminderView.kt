/*
 * Shows one of three full-screen reminder cards (a weather panel that flips to news, evening news,
 * or instant messages) inside a FrameLayout, all inflated from one layout. A caller registers
 * callbacks through the setters and then calls setData with a type constant; setData picks the
 * background and hands the list to a per-type method. That method switches panel visibility, binds
 * a new adapter to the matching RecyclerView and, while the activity is in the foreground, speaks
 * a summary through TtsUtil. Close buttons and the instant-message "more" button only forward to
 * the registered callbacks. The weather and news "more" buttons run card-flip animations between
 * panels.
 */
package com.ralnevex.main.function.main.widget

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.adapter.InstantMsgAdapter
import com.ralnevex.main.function.main.adapter.NewsAdapter
import com.ralnevex.main.function.main.adapter.WeatherAdapter
import com.ralnevex.main.function.main.entity.HotTopicEntity
import com.ralnevex.main.function.main.entity.InstantMsgEntity
import com.ralnevex.main.function.main.helper.WeatherHelper
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.ListUtils
import com.ralnevex.voicelib.utils.AppUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.adapter.RecycleViewAdapter

class DailyReminderView : FrameLayout {
    private var mFlReminder: FrameLayout? = null
    private var mRlWeather: RelativeLayout? = null
    private var mRlNews: RelativeLayout? = null
    private var mRlEvening: RelativeLayout? = null
    private var mRlInstantMsg: RelativeLayout? = null
    private var mRvInstantMsg: RecyclerView? = null
    private var mWeatherTipContent: TextView? = null
    private var mWeatherMore: View? = null
    private var mNewsMore: View? = null
    private var mInstantMsgMore: View? = null
    private var mCloseCallback: ICloseCallback? = null
    private var mInstantMsgCloseCallback: IInstantMsgCloseCallback? = null
    private var mShowVoiceCallback: IShowVoiceCallback? = null
    private var mNewsAdapter: NewsAdapter? = null
    private var mInstantMsgAdapter: InstantMsgAdapter? = null
    private var mWeatherAdapter: WeatherAdapter? = null
    private var mTitle: TextView? = null
    /**
     * Holds the title text from the inflated layout, so setMorningData can restore it after
     * setEveningData has replaced it with the evening title.
     */
    private var mDefaultTitle: CharSequence? = null
    private var mRvWeatherList: RecyclerView? = null
    private var mRvNewsList: RecyclerView? = null
    /**
     * The REMINDER_TYPE values select the branch in setData. The INSTANTMSG_CLOSE_TYPE values are
     * passed to IInstantMsgCloseCallback so the receiver can tell a plain close from a request for
     * the message list.
     */
    companion object {
        const val REMINDER_TYPE_MORNING = 1
        const val REMINDER_TYPE_EVENING = 2
        const val REMINDER_TYPE_INSTANTMSG = 3

        const val INSTANTMSG_CLOSE_TYPE_DEFAULT = 0
        const val INSTANTMSG_CLOSE_TYPE_MSG_LIST = 1
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Each constructor calls this. The layout is inflated with this view as parent, so the
     * following findViewById calls resolve among its children. All card panels are hidden at the
     * end, so nothing shows until setData picks one.
     */
    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_daily_reminder,this)
        mFlReminder = findViewById(R.id.fl_reminder)
        mRlWeather = findViewById(R.id.rl_weather)
        mRlNews = findViewById(R.id.rl_news)
        mRlEvening = findViewById(R.id.rl_evening)
        mRlInstantMsg = findViewById(R.id.rl_instantmsg)
        mWeatherMore = findViewById(R.id.tv_weather_more)
        mNewsMore = findViewById(R.id.tv_news_more)
        mInstantMsgMore = findViewById(R.id.tv_instantmsg_more)
        mTitle = findViewById(R.id.tv_news_tip)
        mDefaultTitle = mTitle?.text
        mWeatherTipContent = findViewById(R.id.tv_weather_tip_content)
        mRvWeatherList = findViewById(R.id.rv_weather_list)
        mRvNewsList = findViewById(R.id.rv_news_list)
        mRvInstantMsg = findViewById(R.id.rv_instantmsg_list)
        // One listener is shared by the weather, news and evening close icons. A callback that was
        // never set makes the click do nothing.
        val closeListener = object : OnClickListener {
            override fun onClick(v: View?) {
                mCloseCallback?.invoke()
            }
        }
        val instantMsgCloseListener = object : OnClickListener {
            override fun onClick(v: View?) {
                mInstantMsgCloseCallback?.invoke()
            }
        }
        findViewById<View>(R.id.iv_weather_close)?.setOnClickListener(closeListener)
        findViewById<View>(R.id.iv_news_close)?.setOnClickListener(closeListener)
        findViewById<View>(R.id.iv_evening_close)?.setOnClickListener(closeListener)
        // The instant-message close icon invokes the callback with no argument, so the receiver
        // gets INSTANTMSG_CLOSE_TYPE_DEFAULT (0).
        findViewById<View>(R.id.iv_instantmsg_close)?.setOnClickListener(instantMsgCloseListener)
        mWeatherMore?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                // The flip runs only when ClickUtil.isClick() returns true.
                if (ClickUtil.isClick()) {
                    playFlipAnimation()
                }
            }
        })
        mNewsMore?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isClick()) {
                    playEveningFlipAnimation()
                }
            }
        })
        mInstantMsgMore?.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (ClickUtil.isClick()) {
                    // Passes INSTANTMSG_CLOSE_TYPE_MSG_LIST (1) rather than the default, which
                    // marks this as the "more" path.
                    mInstantMsgCloseCallback?.invoke(INSTANTMSG_CLOSE_TYPE_MSG_LIST)
                }
            }
        })
        mRlWeather?.isVisible = false
        mRlNews?.isVisible = false
        mRlEvening?.isVisible = false
        mNewsMore?.isVisible = false
        mRlInstantMsg?.isVisible = false
    }


    fun setCloseCallback(callback: ICloseCallback) {
        this.mCloseCallback = callback
    }

    fun setInstantMsgCloseCallback(callback: IInstantMsgCloseCallback) {
        this.mInstantMsgCloseCallback = callback
    }
    fun setShowVoiceCallback(callback: IShowVoiceCallback) {
        this.mShowVoiceCallback = callback
    }
    /**
     * The list is cast without checking its elements. Callers must pass HotTopicEntity items for
     * the morning and evening types and InstantMsgEntity items for the instant-message type. Any
     * other showType only changes the background.
     */
    fun setData(list: List<Any>, showType: Int, showTransparentBg: Boolean = false) {
        if (showTransparentBg) {
            mFlReminder?.setBackgroundColor(
                    ContextCompat.getColor(context,R.color.mtrl_btn_transparent_bg_color))
        } else {
            mFlReminder?.setBackgroundColor(
                    ContextCompat.getColor(context,R.color.br_black_a80))
        }

        when (showType) {
            REMINDER_TYPE_MORNING -> {
                setMorningData(list as List<HotTopicEntity>)
            }
            REMINDER_TYPE_EVENING -> {
                setEveningData(list as List<HotTopicEntity>)
            }
            REMINDER_TYPE_INSTANTMSG -> {
                setInstantMsgData(list as List<InstantMsgEntity>)
            }
        }
    }

    /**
     * The weather adapter is bound and the summary spoken before the list is checked. A null or
     * empty news list therefore still speaks, but it returns before any panel visibility changes.
     */
    private fun setMorningData(list: List<HotTopicEntity>?) {
        val weatherEntity = WeatherHelper.getWeatherEntity()
        var tipTextStr : String? =null
        // The first forecast entry is treated as today. When the list is empty or the mapping
        // gives an empty string, the tip view keeps its earlier visibility and text.
        if (!ListUtils.isEmpty(weatherEntity.forecastDataList)) {
            val todayWeatherInfo = weatherEntity.forecastDataList[0]
            tipTextStr  = WeatherHelper.findMappedValue(todayWeatherInfo.dayWeather)
        }
        if (!TextUtils.isEmpty(tipTextStr)) {
            mWeatherTipContent?.isVisible = true
            mWeatherTipContent?.text = tipTextStr
        }
        mWeatherAdapter = WeatherAdapter(weatherEntity.forecastDataList)
        mRvWeatherList?.adapter = mWeatherAdapter
        mRvWeatherList?.layoutManager = LinearLayoutManager(context)

        if (AppUtil.isActivityForeground(context)) {
            TtsUtil.startSpeak(MainApplication.HELPER.application, WeatherHelper.buildWeatherSummary())
        }
        if (list == null || list.isEmpty()) return
        // The morning state shows only the weather panel. The news list is bound into the hidden
        // news panel so that playFlipAnimation reveals it already filled. The news "more" button
        // stays hidden, so no evening flip is offered here.
        mWeatherMore?.isVisible = true
        mTitle?.text = mDefaultTitle
        mNewsMore?.isVisible = false
        mRlWeather?.isVisible = true
        mRlNews?.isVisible = false
        mRlEvening?.isVisible = false
        mRlInstantMsg?.isVisible = false
        setNewsData(list)
    }

    /**
     * The evening state skips weather and opens straight on the news panel under the evening
     * title. It enables the news "more" button, which leads to the evening card, and tells the
     * voice callback to hide.
     */
    private fun setEveningData(list: List<HotTopicEntity>?) {
        mTitle?.text = resources.getString(R.string.daily_reminder_news_evening)
        if (AppUtil.isActivityForeground(context)) {
            TtsUtil.startSpeak(MainApplication.HELPER.application, resources.getString(R.string.daily_reminder_news_tip))
        }
        mRlWeather?.isVisible = false
        mRlNews?.isVisible = true
        mRlEvening?.isVisible = false
        mNewsMore?.isVisible = true
        mRlInstantMsg?.isVisible = false
        mShowVoiceCallback?.showVoice(false)
        setNewsData(list)
    }

    /**
     * A new NewsAdapter is created on each call. A child click reads that position's
     * HotTopicEntity and opens its href with ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK is set because
     * the view's context may not be an Activity.
     */
    private fun setNewsData(list: List<HotTopicEntity>?){
        mNewsAdapter = NewsAdapter(list)
        mNewsAdapter?.setOnRecyclerViewItemChildClickListener( object : RecycleViewAdapter.OnRecyclerViewItemChildClickListener{
            override fun onItemChildClick(adapter: RecycleViewAdapter<Any>?, view: View?, position: Int) {
                mNewsAdapter?.let {
                    val hotTopicEntity = it.getItem(position) as HotTopicEntity
                    val intent = Intent()
                    val uri = Uri.parse(hotTopicEntity.href)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.action = Intent.ACTION_VIEW
                    intent.data = uri

                    try {
                        context.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        ToastUtil.showCustomToast(R.string.can_not_open)
                        e.printStackTrace()
                    }
                }
            }

        })
        mRvNewsList?.adapter = mNewsAdapter
        mRvNewsList?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The spoken text is the title, then every message's ttsContent, then the hint, joined with no
     * separators. For messages "A" and "B" it reads title + "A" + "B" + hint. Binding happens even
     * when the activity is not in the foreground.
     */
    private fun setInstantMsgData(list: List<InstantMsgEntity>) {
        if (AppUtil.isActivityForeground(context)) {
            val builder = StringBuilder()
            builder.append(resources.getString(R.string.gs_message_instant_title))
            list.forEach {
                builder.append(it.ttsContent)
            }
            builder.append(resources.getString(R.string.gs_message_instant_hint))
            TtsUtil.startSpeak(MainApplication.HELPER.application, builder.toString())
        }
        mRlWeather?.isVisible = false
        mRlNews?.isVisible = false
        mRlEvening?.isVisible = false
        mNewsMore?.isVisible = false
        mRlInstantMsg?.isVisible = true
        mInstantMsgMore?.isVisible = true
        mInstantMsgAdapter = InstantMsgAdapter(list)
        mRvInstantMsg?.adapter = mInstantMsgAdapter
        mRvInstantMsg?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Fresh AnimatorSets are loaded on each click, so repeated flips do not share animator state.
     * The in-animation starts only from the out-animation's end listener, so the news panel
     * appears only after the weather panel has turned away.
     */
    private fun playFlipAnimation() {
        var cardFlipLeftOut = AnimatorInflater.loadAnimator(context, R.animator.br_card_flip_left_out) as AnimatorSet
        var cardFlipLeftIn = AnimatorInflater.loadAnimator(context, R.animator.br_card_flip_left_in) as AnimatorSet
        cardFlipLeftOut.setTarget(mRlWeather)
        cardFlipLeftIn.setTarget(mRlNews)
        cardFlipLeftOut.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                // If either panel is missing, the swap and the in-animation are skipped, which
                // leaves the weather panel in its out-animated state.
                if (mRlNews == null || mRlWeather ==null) return
                mRlNews?.visibility = View.VISIBLE
                mRlWeather?.visibility = View.GONE
                cardFlipLeftIn.start()
            }
        })
        cardFlipLeftOut.start()
    }

    /**
     * Follows the same out-then-in order as playFlipAnimation, from the news panel to the evening
     * panel. At the swap it also speaks the third tip string and asks the voice callback to show,
     * reversing the hide that setEveningData sent.
     */
    private fun playEveningFlipAnimation() {
        var cardFlipLeftOut = AnimatorInflater.loadAnimator(context, R.animator.br_card_flip_left_out) as AnimatorSet
        var cardFlipLeftIn = AnimatorInflater.loadAnimator(context, R.animator.br_card_flip_left_in) as AnimatorSet
        cardFlipLeftOut.setTarget(mRlNews)
        cardFlipLeftIn.setTarget(mRlEvening)
        cardFlipLeftOut.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                if (mRlNews == null || mRlEvening ==null) return
                mRlNews?.visibility = View.GONE
                mRlEvening?.visibility = View.VISIBLE
                TtsUtil.startSpeak(MainApplication.HELPER.application, resources.getString(R.string.daily_reminder_news_tip3))
                mShowVoiceCallback?.showVoice(true)
                cardFlipLeftIn.start()
            }
        })
        cardFlipLeftOut.start()
    }

    /**
     * Declared as an operator, so a nullable holder can be called as mCloseCallback?.invoke().
     */
    interface ICloseCallback {
        operator fun invoke()
    }
    /**
     * The default argument lets the close icon call it with no type, while the "more" button
     * passes INSTANTMSG_CLOSE_TYPE_MSG_LIST.
     */
    interface IInstantMsgCloseCallback {
        operator fun invoke(type: Int = INSTANTMSG_CLOSE_TYPE_DEFAULT)
    }

    /**
     * Receives false when the evening news card is shown and true once the evening flip finishes.
     */
    interface IShowVoiceCallback {
        fun showVoice(isShow: Boolean)
    }

}
