/*
 * Fetches suggested questions from UserApi for a type and extData, shows a looping loading
 * animation until the reply arrives, then renders each question as a tappable text tag in a
 * horizontal row. On success or failure the list is also posted on EventBus as a
 * SyncFakeCardSuggestDataEvent keyed by extData. Another instance whose mExtData matches can then
 * show it through onSyncDataEvent without its own request. Tapping a tag reports the type and text
 * through DataReporter and, when ClickUtil allows, passes the text to onTagClickListener.
 */
package com.ralnevex.main.function.main.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.ext.inflate2 as inflate
import com.ralnevex.common.ext.isEllipsized as isSpecialText
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.main.entity.SuggestCardQuestionEntity
import com.ralnevex.main.function.main.event.SyncFakeCardSuggestDataEvent
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.orhanobut.logger.Logger

import org.greenrobot.eventbus.EventBus

/**
 * 卡片建议问题+标签视图
 */
class SuggestCardQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Visible and playing from construction until the first showData call sets it to GONE.
     */
    private val mLoadingView: LottieAnimationView
    /**
     * Holds one TextView per question; showData clears and rebuilds its children on every call.
     */
    private val mQuestionsContainer: LinearLayoutCompat

    /**
     * Key matched against SyncFakeCardSuggestDataEvent.syncKey; it stays null until setExtData is
     * called, and showSuggest does not set it.
     */
    private var mExtData: String? = null
    /**
     * Set by showSuggest and sent as the "type" extra in every tag click report.
     */
    private var mType = 0
    var onTagClickListener: ((String) -> Unit)? = null

    /**
     * One listener shared by every tag; a click on any view that is not a TextView does nothing.
     */
    private val onClickListener: (View) -> Unit = {
        if (it is TextView) {
            val tag = it.text.toString()
            if (onTagClickListener == null) {
                Logger.e("需要设置onTagClickListener，或者调用BaseJaneCardFragment.setupSuggestCardQuestionView")
            }
            // The report is sent before the ClickUtil check, so a click that ClickUtil rejects is
            // still reported.
            DataReporter.reportWithExtra(
                100055, mapOf(
                    "type" to mType.toString(), "content" to tag
                )
            )
            if (ClickUtil.isClick()) {
                onTagClickListener?.invoke(tag)
            }
        }
    }

    private fun showData(askList: List<String>) {
        mLoadingView.visibility = View.GONE
        mQuestionsContainer.visibility = View.VISIBLE
        // Clearing first means a repeated call, for example from a sync event, replaces the tags
        // instead of appending to them.
        mQuestionsContainer.removeAllViews()
        askList.forEach { addQuestionView(mQuestionsContainer, it) }
        // The title is a child of this view, so an empty list hides the title too, not just the
        // tags.
        visibility = if (askList.isNotEmpty()) View.VISIBLE else View.GONE
        // 第一个子视图和首个满足条件的文本保持显示，其余文本隐藏
        post {
            // Runs on a later main-thread message, after the tags above are added, and walks the
            // tags. A special child at index 0 also counts as the first special one: with flags
            // [true, false, true], only index 0 stays visible.
            var foundSpecialText = false
            for (i in 0 until mQuestionsContainer.childCount) {
                val child = mQuestionsContainer.getChildAt(i)
                if (child is TextView) {
                    val isSpecialText = child.isSpecialText()
                    // Index 0 always stays visible; a later child is shown only if it is the first
                    // one for which isSpecialText returns true. With flags [false, true, true],
                    // indices 0 and 1 stay visible and index 2 is hidden.
                    child.visibility = if (i == 0 || !foundSpecialText && isSpecialText) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Once set, foundSpecialText never goes back to false during the walk, so
                    // every later special child is hidden.
                    if (isSpecialText) {
                        foundSpecialText = isSpecialText
                    }
                }
            }
        }
    }

    private fun addQuestionView(parent: ViewGroup, question: String) {
        val textView = parent.inflate(R.layout.view_suggest_card_question_text, false) as TextView
        textView.text = question
        textView.setOnClickListener(onClickListener)
        parent.addView(textView)
    }

    /**
     * Records the type for click reports, then shows the reply here and broadcasts it under
     * extData for other listeners.
     */
    fun showSuggest(type: Int, extData: String) {
        mType = type
        UserApi.askCardQuestion(
            type,
            extData,
            object : ResponseCallback<BaseEntity<SuggestCardQuestionEntity?>>() {
                override fun onSuccess(response: BaseEntity<SuggestCardQuestionEntity?>?) {
                    // A null response, result or askList becomes an empty list, which hides the
                    // whole view.
                    val result = response?.result?.askList?.toMutableList() ?: mutableListOf()
                    showData(result)
                    EventBus.getDefault().post(SyncFakeCardSuggestDataEvent(extData, result))
                }

                // Failure is handled like an empty reply, so the loading animation is still hidden
                // and other listeners still get an event.
                override fun onFail(code: Int, msg: String?) {
                    val result = emptyList<String>()
                    showData(result)
                    EventBus.getDefault().post(SyncFakeCardSuggestDataEvent(extData, result))
                }

            })
    }

    /**
     * Only redraws when the event key equals the value given to setExtData; events for other keys
     * are ignored.
     */
    fun onSyncDataEvent(event: SyncFakeCardSuggestDataEvent) {
        if (event.syncKey == mExtData) {
            showData(event.data)
        }
    }

    fun setExtData(extData: String) {
        mExtData = extData
    }

    init {
        orientation = VERTICAL
        val contentPadding = context.resources.getDimensionPixelOffset(R.dimen.x50)
        val loadingSize = context.resources.getDimensionPixelOffset(R.dimen.x60)
        val contentBottomPadding = context.resources.getDimensionPixelOffset(R.dimen.x74)
        // Keeps the current top padding and replaces the left, right and bottom padding.
        setPadding(contentPadding, paddingTop, contentPadding, contentBottomPadding)
        //顶部文本
        val titleTextView = TextView(context)
        titleTextView.setTextColor(Color.parseColor("#888888"))
        titleTextView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, titleTextView.resources
                .getDimensionPixelOffset(R.dimen.x22).toFloat()
        )
        titleTextView.text = "你可能还想问"
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.bottomMargin = context.resources.getDimensionPixelOffset(R.dimen.x12)
        addView(titleTextView, lp)

        // 加载动画
        mLoadingView = LottieAnimationView(context)
        // Loops without end; showData hides it with GONE rather than stopping playback.
        mLoadingView.repeatCount = ValueAnimator.INFINITE
        mLoadingView.setAnimation("loding.json")
        addView(mLoadingView, LayoutParams(loadingSize, loadingSize))
        mLoadingView.playAnimation()

        // 内容容器
        mQuestionsContainer = LinearLayoutCompat(context)
        val scrollView = ScrollView(context)
        mQuestionsContainer.orientation = HORIZONTAL
        // The drawable comes from the application context, and SHOW_DIVIDER_MIDDLE draws it only
        // between tags, so a single tag gets no divider.
        mQuestionsContainer.dividerDrawable = ContextCompat.getDrawable(
            MainApplication.HELPER.getApplication(), R.drawable.br_divider_suggest_card_question_tag
        )
        mQuestionsContainer.showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
        scrollView.addView(mQuestionsContainer)
        addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }
}
