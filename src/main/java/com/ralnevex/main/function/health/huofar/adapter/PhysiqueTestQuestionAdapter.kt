/*
 * Binds numbered test questions into cards, each with a single-choice option flow layout. Two
 * indices drive what is open: expandedPosition, set from outside, is the question being answered
 * and is always open and highlighted, while pendingPosition marks one other question the user
 * opened for review. Title taps, option choices and scheduleScroll move pendingPosition and
 * request rebinds, and the bind path then opens or closes each row to match. Events go out through
 * the listener, and scheduleScroll defers its work on a Handler.
 */
package com.ralnevex.main.function.health.huofar.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder
import com.ralnevex.widget.flowlayout.TagFlowLayout
import java.util.Locale

class PhysiqueTestQuestionAdapter(datas: List<PhysiqueTestQuestionEntity>) : RecycleViewAdapter<PhysiqueTestQuestionEntity>(R.layout.item_professional_physique_test_card, datas) {
    /**
     * Both colours are read once from the application context; the checked colour marks only the
     * current question.
     */
    private val checkedTextColor = ContextCompat.getColor(MainApplication.HELPER.application as Context, R.color.huofar_question_checked_text)
    private val uncheckedTextColor = ContextCompat.getColor(MainApplication.HELPER.application as Context, R.color.huofar_question_unchecked_text)

    private var listener: PhysiqueTestListener? = null
    /**
     * Index of the question being answered; defaults to the first row.
     */
    private var expandedPosition = 0
    /**
     * Row opened for review, or -1 for none; on rebind only this row, besides the current one,
     * stays open.
     */
    private var pendingPosition = -1
    /**
     * Created without a looper, so it posts to the constructing thread's looper; only
     * scheduleScroll posts to it.
     */
    private val mHandler = Handler()

    override fun convert(holder: BaseViewHolder?, questionsEntity: PhysiqueTestQuestionEntity?) {
        // The position-less bind goes to bindEntity, which sets nothing; questions are drawn by
        // the position overload.
        bindEntity(holder!!, questionsEntity!!)
    }

    override fun convert(holder: BaseViewHolder?, questionsEntity: PhysiqueTestQuestionEntity?, position: Int) {
        bindQuestion(holder!!, questionsEntity!!, position)
    }

    protected fun bindQuestion(holder: BaseViewHolder, questionsEntity: PhysiqueTestQuestionEntity, position: Int) {
        super.convert(holder, questionsEntity, position)
        val questionView = holder.getView<TextView>(R.id.question)
        val questionContainer = holder.getView<LinearLayout>(R.id.questionContainer)
        val tagFlowLayout = holder.getView<TagFlowLayout>(R.id.flowLayout)

        // The shown number is 1-based, so position 2 reads "3. title".
        questionView.text = String.format(Locale.CHINA, "%d. %s", position + 1, questionsEntity.title)
        questionView.setOnClickListener {
            // Tapping another expandable question toggles its options, tapping the current one
            // only scrolls to it, and other taps do nothing.
            if (questionsEntity.canExpand && position != expandedPosition) {
                TransitionManager.beginDelayedTransition(questionContainer)
                if (tagFlowLayout.visibility == View.VISIBLE) {
//展开状态，关闭
                    tagFlowLayout.visibility = View.GONE
                    // Closing the reviewed row clears the mark so later rebinds don't reopen it.
                    if (pendingPosition == position) {
                        pendingPosition = -1
                    }
                } else {
                    tagFlowLayout.visibility = View.VISIBLE
                    // Opening makes this row pending and rebinds the earlier rows, so a previously
                    // reviewed row closes.
                    updatePendingPosition(position)
                    listener?.scrollToPosition(position)
                    if (position == itemCount - 1) {
                        listener?.onLastItemReached()
                    }
                }
            } else if (position == expandedPosition) {
                listener?.scrollToPosition(position)
            }
        }

        // Listeners from the recycled row's previous question are removed before the new adapter
        // and saved selection are installed.
        tagFlowLayout.setOnSelectListener(null)
        tagFlowLayout.setOnTagClickListener(null)
        val optionAdapter = OptionTagAdapter(questionsEntity, questionsEntity.options)
        // One choice only, so the reported set holds at most one index.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.adapter = optionAdapter
        if (questionsEntity.selection != null) {
            optionAdapter.setSelectedList(questionsEntity.selection)
        }
        // A choice is stored on the entity; on the current, non-last question the options collapse
        // and any reviewed row is rebound closed. The last question marks itself pending instead.
        tagFlowLayout.setOnSelectListener { selected, _ ->
            questionsEntity.selection = selected
            questionView.setTextColor(uncheckedTextColor)
            if (position == expandedPosition && position != itemCount - 1) {
                tagFlowLayout.visibility = View.GONE
                //需要展开下一条目
                if (pendingPosition >= 0) {
                    val d = pendingPosition
                    pendingPosition = -1
                    // The index is copied before clearing so the rebound row sees -1 and closes.
                    // Example: pending 1, current 4, choosing on row 4 rebinds row 1 closed.
                    notifyItemChanged(d)
                }
            }
            if (position == itemCount - 1) {
                pendingPosition = position
            }
            listener?.onSelected2(questionsEntity, selected, position)
        }
        // The current row is forced open and highlighted whatever its recycled state.
        if (position == expandedPosition) {
            tagFlowLayout.visibility = View.VISIBLE
            questionView.setTextColor(checkedTextColor)
        } else {
            val shouldExpand = position == pendingPosition
            val expand = tagFlowLayout.visibility == View.VISIBLE
            // A transition starts only when visibility actually changes, so unchanged rows don't
            // animate.
            if (shouldExpand == expand) {
                //忽略
            } else if (shouldExpand) {
                TransitionManager.beginDelayedTransition(questionContainer)
                tagFlowLayout.visibility = View.VISIBLE
            } else {
                TransitionManager.beginDelayedTransition(questionContainer)
                tagFlowLayout.visibility = View.GONE
            }
            questionView.setTextColor(uncheckedTextColor)
        }
    }

    /**
     * No-op when already pending. Otherwise rebinds rows from 0 for expandedPosition rows: with
     * expandedPosition 3, rows 0, 1 and 2, so rows after the current one are not refreshed.
     */
    private fun updatePendingPosition(position: Int) {
        if (pendingPosition == position) {
            return
        }
        pendingPosition = position
        notifyItemRangeChanged(0, expandedPosition)
    }

    protected fun bindEntity(holder: BaseViewHolder, entity: PhysiqueTestQuestionEntity) {
    }


    fun setListener(listener: PhysiqueTestListener) {
        this.listener = listener
    }

    /**
     * Only stores the index; rows show it on their next bind.
     */
    fun setExpandedPosition(expandedPosition: Int) {
        this.expandedPosition = expandedPosition
    }

    /**
     * Receives the chosen indices per question, the opening of the last question by tap, and
     * scroll requests.
     */
    interface PhysiqueTestListener {
        fun onSelected2(entity: PhysiqueTestQuestionEntity, selected: Set<Int>, position: Int)

        fun onLastItemReached()

        fun scrollToPosition(position: Int)
    }

    fun clearPendingCallbacks() {
        // Drops every delayed task posted by scheduleScroll.
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Keeps only the latest request. After 50 ms a position at or before the current question
     * becomes pending; a later one scrolls back to the current question. Example: with
     * expandedPosition 2, scheduleScroll(1) opens row 1 and scheduleScroll(5) scrolls to row 2.
     */
    fun scheduleScroll(position: Int) {
        mHandler.removeCallbacksAndMessages(null)
        if (position <= expandedPosition) {
            mHandler.postDelayed({ updatePendingPosition(position) }, 50)
        } else {
            mHandler.postDelayed({ listener?.scrollToPosition(expandedPosition) }, 50)
        }
    }
}
