/*
 * A full-screen recommendation overlay that shows a blurred snapshot behind a sliding content
 * panel and offers follow-up questions after a voice query. Constructing it inflates the layout,
 * wires every click listener and speaks a prompt; setData then fills one of two modes:
 * measure-word tags with examples, or a rotating question list plus horizontal info and
 * expert-answer cards. Every selection first passes the ClickUtil guard, most also require a
 * network check, and each ends by handing text or data to the registered callbacks and asking the
 * host to close. The host is expected to call setBlurView, showAnim and hideAnim around display,
 * and to register callbacks before the user taps.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity
import com.ralnevex.main.function.main.adapter.AskRecommendAdapter
import com.ralnevex.main.function.main.adapter.MeasureWordExampleAdapter
import com.ralnevex.main.function.main.adapter.MeasureWordTagAdapter
import com.ralnevex.main.function.main.adapter.QuestionExampleAdapter
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.flowlayout.TagFlowLayout
import java.util.Random
import jp.wasabeef.blurry.Blurry

class QuestionRecommendView : FrameLayout {

    private var mBlurView: ImageView? = null //高斯模糊

    /**
     * Invoked on every exit path; the close button passes a spoken tip message, all other paths
     * pass nothing so the default null applies.
     */
    internal var mCloseCallback: ICloseCallback? = null

    private var mSWordTop: View? = null //推测文字上边间隔
    private var mSWordBottom: View? = null //推测文字下边间隔，推测问题上边间隔

    private var mPrlContent: View? = null
    private var mLlExampleTitle: View? = null
    private var mVExampleTitleLine: View? = null
    private var mTflWords: TagFlowLayout? = null
    private var mVWordsLine: View? = null
    private var mLlRefresh: View? = null
    private var mExample: RecyclerView? = null
    private var mVExampleLine: View? = null
    private var mAsk: RecyclerView? = null

    private var mWordAdapter: MeasureWordTagAdapter? = null

    /**
     * Full question list from the ask-search data; getNextAsk pages through it in groups of three.
     */
    private var mAskList: List<String>? = null
    /**
     * Kept across refresh taps so each tap continues where the last group stopped, wrapping to the
     * start.
     */
    private var mAskNextIndex = 0 //换一组后，开始绑定的索引

    /**
     * Stored by setData and consumed only by the "none of the above" button, which re-speaks and
     * forwards it.
     */
    private var mReplaceJsonData: ReplaceData.ReplaceJsonData? = null

    private var mNplCallback: INplCallback? = null
    private var mReplaceJsonDataCallback: IReplaceJsonDataCallback? = null

    /**
     * Either "selftest" or "disease", chosen by which branch of setData ran; it tags the open,
     * close and "none of the above" reports, which are skipped while it is still null.
     */
    private var mStatisticsType: String? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Inflating with this as root attaches the layout directly, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_question_recommend, this)

        mBlurView = findViewById(R.id.blurView)
        mPrlContent = findViewById(R.id.prl_content)
        //关闭
        findViewById<View>(R.id.iv_close).setOnClickListener {
            // A false result from ClickUtil.isClick drops the tap; the same guard starts every
            // click handler in this view.
            if (!ClickUtil.isClick()) return@setOnClickListener

            mStatisticsType?.let { DataReporter.reportWithExtra(100152, mapOf("type" to it)) }

            val tipsMsg = context.getString(R.string.you_can_continue_to_ask_me_other_questions)
            mCloseCallback?.invoke(tipsMsg)
            // The tip is both handed to the host through the close callback and spoken aloud, so
            // the user hears and sees the same message.
            TtsUtil.startSpeak(MainApplication.HELPER.application, tipsMsg)
        }

        mTflWords = findViewById(R.id.tfl_words)
        mVWordsLine = findViewById(R.id.v_words_line)
        // The listener always returns true, marking the tag click as consumed even when it is
        // dropped by the guard, a missing item or no network.
        mTflWords?.setOnTagClickListener { view, position, parent ->
            if (!ClickUtil.isClick()) return@setOnTagClickListener true

            mWordAdapter?.let {
                val entity = it.getItem(position) as QuestionRecommendData.MeasureWordQueryEntity?
                    ?: return@setOnTagClickListener true

                // The report is sent before the network check, so it is recorded even when the tap
                // then fails with a network toast.
                DataReporter.reportWithExtra(100149, mapOf("type" to entity.type))

                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@setOnTagClickListener true
                }

                // The tag's type string, not its content, is what gets sent on as the new query,
                // and the overlay then closes with no message.
                mNplCallback?.invoke(entity.type)
                mCloseCallback?.invoke()
            }
            true
        }

        mLlExampleTitle = findViewById(R.id.ll_example_title)
        mVExampleTitleLine = findViewById(R.id.v_example_title_line)
        mLlRefresh = findViewById(R.id.ll_refresh)
        mLlRefresh?.setOnClickListener {//刷新例子问题
            if (!ClickUtil.isClick()) return@setOnClickListener

            DataReporter.reportFunc(100153)
            // Rebinding the list pulls the next three questions from mAskList, advancing
            // mAskNextIndex.
            setSearchAskView()
        }


        mExample = findViewById(R.id.rv_example)
        // A default LinearLayoutManager lays the examples out vertically.
        mExample?.layoutManager = LinearLayoutManager(context) //列表方向
        mVExampleLine = findViewById(R.id.v_example_line)

        mSWordTop = findViewById(R.id.s_word_top)
        mSWordBottom = findViewById(R.id.s_word_bottom)

        mAsk = findViewById(R.id.rv_ask)
        mAsk?.layoutManager


        //以上都不是，我有新问题
        findViewById<View>(R.id.tv_not_all).setOnClickListener {
            if (!ClickUtil.isClick()) return@setOnClickListener

            mStatisticsType?.let { DataReporter.reportWithExtra(100151, mapOf("type" to it)) }

            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return@setOnClickListener
            }

            // The close request is issued before the stored replace data is spoken and forwarded;
            // if no replace data was set, the tap only closes the overlay.
            mCloseCallback?.invoke()
            //进行发送语音识别，发送文字识别
            mReplaceJsonData?.let {
                TtsUtil.startSpeak(MainApplication.HELPER.application, it.content)
                mReplaceJsonDataCallback?.invoke(it)
            }
        }

        // The prompt is spoken on every construction, before any data has been set.
        TtsUtil.startSpeak(MainApplication.HELPER.application, context.getString(R.string.do_you_want_to_ask_me_that))
    }

    /**
     * 设置高斯模糊的bg
     */
    fun setBlurView(rootView: ViewGroup) {
        // Captures rootView, blurs it asynchronously with radius 10 and sampling 4, tints it with
        // the translucent black color and fades the result into mBlurView; mBlurView is assigned
        // in init, so this works on any constructed instance.
        Blurry.with(context)
            .radius(10)
            .sampling(4) //默认1，数字越大性能更好，模糊效果越低， 当模糊过度时，可增加此值
            .color(ContextCompat.getColor(context, R.color.br_black_a20))
            .async()
            .animate()
            .capture(rootView)
            .into(mBlurView)
    }

    /**
     * 展示动画
     */
    fun showAnim() {
        // Only the content panel slides in; the blur layer appears as soon as Blurry delivers it.
        val contentAnimInDown = AnimationUtils.loadAnimation(context, R.anim.br_move_bottom_in_activity)
        mPrlContent?.startAnimation(contentAnimInDown)
    }


    /**
     * 隐藏动画，关闭界面的时候
     */
    fun hideAnim() {
        val blurViewAnimOut = AnimationUtils.loadAnimation(context, R.anim.br_card_container_out)
        // Without fillAfter the blur and panel would snap back to full visibility once the exit
        // animation ends, before the host removes the view.
        blurViewAnimOut.fillAfter = true //图层保存动画执行完毕后的状态，
        //如果要让动画结束后，控件就保持结束时候的状态，不恢复初始状态的时候就在xml中添加添加fillAfter属性，或者在代码中加上animation.setFillAfter(true)//图层保存动画执行完毕后的状态，
        mBlurView?.startAnimation(blurViewAnimOut)

        val contentAnimDownOut = AnimationUtils.loadAnimation(context, R.anim.br_move_bottom_out_activity)
        contentAnimDownOut.fillAfter = true //图层保存动画执行完毕后的状态，
        mPrlContent?.startAnimation(contentAnimDownOut)
    }


    /**
     * 设置推荐数据
     */
    fun setData(data: QuestionRecommendData.QuestionRecommendEntity) {
        // Measure-word data takes priority: the let block ends with an assignment, so it yields
        // Unit rather than null and the elvis branch runs only when measureWordQueryEntity is
        // null. If both parts are null, neither branch runs.
        data.measureWordQueryEntity?.let { measureWordQueryEntityList ->
            mStatisticsType = "selftest"

            mWordAdapter = MeasureWordTagAdapter(measureWordQueryEntityList)
            mTflWords?.adapter = mWordAdapter
            mTflWords?.isVisible = true
            mSWordTop?.isVisible = true
            mSWordBottom?.isVisible = true
            mVWordsLine?.isVisible = true

            // The same entity list feeds both the tag layout and this example list, so tags and
            // examples describe the same items.
            val adapter = MeasureWordExampleAdapter(measureWordQueryEntityList)
            adapter.setOnRecyclerViewItemChildClickListener { _, _, posit ->
                if (!ClickUtil.isClick()) return@setOnRecyclerViewItemChildClickListener

                val mItem = adapter.getItem(posit) as QuestionRecommendData.MeasureWordQueryEntity
                DataReporter.reportWithExtra(100150, mapOf("type" to mItem.type, "content" to mItem.content))
                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@setOnRecyclerViewItemChildClickListener
                }

                // Unlike a tag click, which sends the type, an example click sends the entity's
                // content text as the query.
                mNplCallback?.invoke(mItem.content)
                mCloseCallback?.invoke()
            }
            mExample?.adapter = adapter
            mExample?.isVisible = true
            mVExampleLine?.isVisible = true

        } ?: data.askSearchEntity?.let { askSearchEntity ->
            mStatisticsType = "disease"
            // setSearchAskView binds the first group here, so with more than three questions only
            // indices 0 to 2 show initially.
            mAskList = askSearchEntity.askList
            //设置问题文案
            setSearchAskView()
            //mAskList如果为null listViews对应的内容隐藏
            mAskList?.let {
                mExample?.isVisible = true
                mLlExampleTitle?.isVisible = true
                mVExampleTitleLine?.isVisible = true

                //如果mAskList个数大于3需要设置按钮
                if (it.size > 3) mLlRefresh?.isVisible = true
            }

            // At most two cards: one for health info and one for expert answers, each added only
            // when its list is non-null.
            val askAdapterEntityArr = ArrayList<AskRecommendAdapter.AskRecommendEntity>()
            askSearchEntity.infoList?.let {//健康资讯
                askAdapterEntityArr.add(getAdapterEntity(TYPE_INFO, context.getString(R.string.look_information), it))
            }

            askSearchEntity.expertAnswerList?.let {//名医提问
                askAdapterEntityArr.add(getAdapterEntity(TYPE_EXPERT_ANSWER, context.getString(R.string.experts_say), it))
            }

            if (askAdapterEntityArr.size > 0) {
                val screenWidth = ScreenUtil.getScreenWidth(context)
                // Each card is the screen width minus the x367 dimension, which leaves part of the
                // next card visible at the edge.
                val itemWidth = screenWidth - context.resources.getDimensionPixelOffset(R.dimen.x367)

                // The first lambda gets the card type as index and the tapped entity as item; the
                // cast runs before the click guard, so it happens even for taps that are then
                // dropped.
                mAsk?.adapter = AskRecommendAdapter(itemWidth, { index, item ->
                    val askSearchDataEntity: QuestionRecommendData.AskSearchDataEntity = item as QuestionRecommendData.AskSearchDataEntity
                    if (!ClickUtil.isClick()) return@AskRecommendAdapter
                    if (!NetWorkUtils.isAvailable(context)) {
                        ToastUtil.showNetworkErrorMsg()
                        return@AskRecommendAdapter
                    }
                    when (index) {
                        TYPE_INFO -> {
                            DataReporter.reportWithExtra(100155, mapOf("type" to TYPE_INFO))

                            // Info items open the article screen through a converted
                            // CommonSearchEntity.Data, while expert items below pass their raw
                            // fields straight into the player intent.
                            val healMsgEntity = askSearchDataEntityToCommonSearchEntityData(askSearchDataEntity)
                            context.startActivity(HealthMsgItemActivity.newIntent(context, healMsgEntity))
                        }
                        TYPE_EXPERT_ANSWER -> {
                            DataReporter.reportWithExtra(100155, mapOf("type" to TYPE_EXPERT_ANSWER))

                            context.startActivity(
                                DetailPlayerActivity.createIntentFromFields(
                                    context,
                                    askSearchDataEntity.videoUrl,
                                    askSearchDataEntity.title,
                                    askSearchDataEntity.litimg,
                                    askSearchDataEntity.answerId,
                                    askSearchDataEntity.listenNum,
                                    askSearchDataEntity.doctorId,
                                    askSearchDataEntity.headerImgUrl,
                                    askSearchDataEntity.doctorName,
                                    null,
                                    askSearchDataEntity.tagId
                                )
                            )
                        }
                    }
                    // Close is requested after either branch, and also when the index matches
                    // neither type constant.
                    mCloseCallback?.invoke()
                }, OnClickListener { view ->
                    if (!ClickUtil.isClick()) return@OnClickListener
                    if (!NetWorkUtils.isAvailable(context)) {
                        ToastUtil.showNetworkErrorMsg()
                        return@OnClickListener
                    }
                    // The view's tag carries the card type, which selects both the report value
                    // and the search category passed with data.searchKey.
                    when (view.tag as Int) {
                        TYPE_INFO -> {
                            DataReporter.reportWithExtra(100156, mapOf("type" to TYPE_INFO))
                            CommonSearchActivity.startWithKeywords(context, data.searchKey, TYPE_INFO)
                        }

                        TYPE_EXPERT_ANSWER -> {
                            DataReporter.reportWithExtra(100156, mapOf("type" to TYPE_EXPERT_ANSWER))
                            CommonSearchActivity.startWithKeywords(context, data.searchKey, TYPE_EXPERT_ANSWER)
                        }
                    }
                    mCloseCallback?.invoke()
                }, askAdapterEntityArr)

                mAsk?.layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
                // Snapping makes each swipe settle on one whole card, so the horizontal list
                // behaves like pages.
                PagerSnapHelper().attachToRecyclerView(mAsk)
                mAsk?.isVisible = true

            }

            // The divider under the examples appears only when the question list and the card list
            // are both showing.
            if (mExample?.isVisible == true && mAsk?.isVisible == true) {
                mVExampleLine?.isVisible = true
            }

            val list = askSearchEntity.expertAnswerList
        }

        // Reports the overlay being shown, with the mode type; nothing is reported when no branch
        // set mStatisticsType.
        mStatisticsType?.let { DataReporter.reportWithExtra(100148, mapOf("type" to it)) }
        // Stored regardless of which branch ran, and may be null, in which case "none of the
        // above" only closes.
        mReplaceJsonData = data.replaceData
    }

    /**
     * 设置问题列表的adapter
     */
    private fun setSearchAskView() {
        // When mAskList is null nothing is bound and the example list keeps its previous adapter.
        getNextAsk()?.let {
            val adapter = QuestionExampleAdapter(it)
            adapter.setOnRecyclerViewItemChildClickListener { _, _, posit ->
                if (!ClickUtil.isClick()) return@setOnRecyclerViewItemChildClickListener
                val content = adapter.getItem(posit) as String
                DataReporter.reportWithExtra(100154, mapOf("content" to content))
                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@setOnRecyclerViewItemChildClickListener
                }

                mNplCallback?.invoke(content)
                mCloseCallback?.invoke()
            }
            mExample?.adapter = adapter
        }
    }

    /**
     * 获取下一组问题
     */
    private fun getNextAsk(): List<String>? {
        mAskList?.let {
            if (it.size > 3) {//根据mAskNextIndex来计算显示几组，刷新的时候，永远显示三条数据
                val list = ArrayList<String>()
                for (i in 0..2) {
                    //越界，重置为0
                    if (it.size <= mAskNextIndex) {
                        mAskNextIndex = 0
                    }
                    list.add(it[mAskNextIndex])
                    mAskNextIndex++
                }
                return list
            } else {
                return it
            }
        }
        return null
    }

    /**
     * 随机拿两个数据
     */
    private fun getAdapterEntity(type: Int, typeName: String, dataList: List<QuestionRecommendData.AskSearchDataEntity>): AskRecommendAdapter.AskRecommendEntity {
        var askSearchDataEntity1: QuestionRecommendData.AskSearchDataEntity? = null
        var askSearchDataEntity2: QuestionRecommendData.AskSearchDataEntity? = null

        var totalDataList = ArrayList(dataList)
        val random = Random()
        for (i in 0..1) {
            if (!totalDataList.isNullOrEmpty()) {
                val index = random.nextInt(totalDataList.size)
                val askSearchDataEntity = totalDataList.removeAt(index)

                if (askSearchDataEntity1 == null) {
                    askSearchDataEntity1 = askSearchDataEntity
                } else {
                    askSearchDataEntity2 = askSearchDataEntity
                }
            }
        }

        // The final flag is true only when more than two entries remain after the picks, meaning
        // the input had at least five: five inputs leave three and give true, four leave two and
        // give false.
        return AskRecommendAdapter.AskRecommendEntity(type, typeName, askSearchDataEntity1, askSearchDataEntity2, totalDataList.size > 2)
    }

    /**
     * QuestionRecommendData.AskSearchDataEntity转换为CommonSearchEntity.Data
     * infoId、answerId、doctorId需要转换为int
     */
    private fun askSearchDataEntityToCommonSearchEntityData(askSearchDataEntity: QuestionRecommendData.AskSearchDataEntity): CommonSearchEntity.Data {
        val data = CommonSearchEntity.Data()
        data.title = askSearchDataEntity.title
        data.infoId = askSearchDataEntity.infoId.toInt()
        data.likeNum = askSearchDataEntity.likeNum
        data.locationUrl = askSearchDataEntity.locationUrl
        data.image = askSearchDataEntity.image
        data.answerId = askSearchDataEntity.answerId.toInt()
        data.doctorId = askSearchDataEntity.doctorId.toInt()
        data.listenNum = askSearchDataEntity.listenNum
        data.videoUrl = askSearchDataEntity.videoUrl
        data.headerImgUrl = askSearchDataEntity.headerImgUrl
        data.doctorName = askSearchDataEntity.doctorName
        data.setDesc(askSearchDataEntity.desc)
        data.litimg = askSearchDataEntity.litimg
        data.tagId = askSearchDataEntity.tagId
        data.hospital = askSearchDataEntity.hospital

        return data
    }

    /**
     * The message defaults to null, so callers that only want the overlay closed can call invoke()
     * with no argument.
     */
    interface ICloseCallback {
        fun invoke(showMessage: String? = null)
    }

    fun setCloseCallback(callback: ICloseCallback) {
        mCloseCallback = callback
    }

    /**
     * Receives the text to submit as a new query: a measure-word type, an example's content or a
     * recommended question.
     */
    interface INplCallback {
        fun invoke(content: String)
    }

    fun setNplCallback(callback: INplCallback) {
        mNplCallback = callback
    }

    /**
     * Receives the stored replace data when the user chooses "none of the above".
     */
    interface IReplaceJsonDataCallback {
        fun invoke(entity: ReplaceData.ReplaceJsonData)
    }

    fun setReplaceJsonDataCallback(callback: IReplaceJsonDataCallback) {
        mReplaceJsonDataCallback = callback
    }

    companion object {
        /**
         * These values serve as the card type, the index passed back on item taps, the tag on the
         * "more" view, the report value and the search category.
         */
        const val TYPE_INFO = 0 // 健康资讯
        const val TYPE_EXPERT_ANSWER = 1 // 名医提问
    }
}
