/*
 * Shows question tags as TextViews in one horizontal row wrapped in a ScrollView, with a divider
 * drawable between the tags. showData appends one tag per non-null string, hides the whole view
 * while the row is empty, and then, after layout, trims which tags stay visible. Clicking a tag
 * hands the view and its text to onTagClickListener, but only when ClickUtil.isClick() returns
 * true. Callers clear, count, read or remove tags through the small accessors, because the row
 * itself is private.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.ralnevex.common.util.TextChecker
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.utils.ClickUtil
import com.orhanobut.logger.Logger

class MainQuestionView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0)
    : LinearLayout(context, attrs, defStyle) {

    var onTagClickListener: ((View, String) -> Unit)? = null

    private val mQuestionsContainer = LinearLayoutCompat(context)

    init {
        orientation = VERTICAL
        // Sets horizontal padding to x20 and keeps any vertical padding that came from the
        // attributes.
        val horizontal = context.resources.getDimensionPixelOffset(R.dimen.x20)
        setPadding(horizontal, paddingTop, horizontal, paddingBottom)
        //滚动条
        val askScrollView = ScrollView(context)
        mQuestionsContainer.apply {
            orientation = LinearLayoutCompat.HORIZONTAL
            // The divider is loaded through the application context rather than the view's own
            // context.
            dividerDrawable = ContextCompat.getDrawable(MainApplication.HELPER.application,
                    R.drawable.br_divider_suggest_card_question_tag)
            // Draws dividers only between tags, not at the ends.
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            askScrollView.addView(this)
        }

        addView(askScrollView, MATCH_PARENT, WRAP_CONTENT)
    }

    fun removeQuestionsContainerViews() = mQuestionsContainer.removeAllViews()

    fun getQuestionsContainerCount() = mQuestionsContainer.childCount

    /**
     * Returns the text of every TextView child in order, including tags hidden by showData. For an
     * empty row, the range 0..-1 is empty and an empty list comes back.
     */
    fun getContentStr(): MutableList<String> {
        val arrayList = mutableListOf<String>()
        val childCount = mQuestionsContainer.childCount - 1
        for (i in 0..childCount) {
            val textView = mQuestionsContainer.getChildAt(i)
            if (textView is TextView) {
                val str = textView.text.toString()
                arrayList += str
            }
        }
        return arrayList
    }

    fun removeItemView(view: View) {
        mQuestionsContainer.removeView(view)
    }

    /**
     * Appends without clearing, so calling it twice adds both sets of tags; callers use
     * removeQuestionsContainerViews to start over.
     */
    fun showData(vararg askList: String?) {
        for (list in askList) {
            if (list != null) {
                mQuestionsContainer.addView(generateQuestionView(list), WRAP_CONTENT, WRAP_CONTENT)
            }
        }
        // Visibility depends only on the child count here, before the posted pass hides any tags.
        visibility = if (mQuestionsContainer.childCount == 0) View.GONE else View.VISIBLE

        // 布局完成后，只保留第一个子view和第一个有文本的TextView
        post {
            val childCount = mQuestionsContainer.childCount
            var hadShowText = false
            // Child 0 always stays visible, plus the first later TextView with text, only if child
            // 0 had none. Example: tags A (no text), B and C (text) leave A and B visible; if A
            // has text, only A stays visible.
            for (i in 0 until childCount) {
                val child = mQuestionsContainer.getChildAt(i)
                if (child is TextView) {
                    val hasText = TextChecker.check(child)
                    // 如果已经显示过，后面就不显示了
                    child.visibility = if (i == 0 || (!hadShowText && hasText)) View.VISIBLE else View.GONE
                    if (hasText) {
                        // This flag only ever changes from false to true.
                        hadShowText = hasText
                    }
                }
            }
        }
    }

    private fun generateQuestionView(question: String): View {
        // Inflated with no parent, so the layout params come from addView in showData, which uses
        // WRAP_CONTENT.
        val tagView = LayoutInflater.from(context).inflate(R.layout.item_suggest_question_tag, null) as TextView
        tagView.apply {
            text = question
            setOnClickListener { view -> onClickListener(view) }
        }
        return tagView
    }

    private val onClickListener = fun(view: View) {
        if (view is TextView) {
            val question = view.text.toString()
            // A missing listener is only logged; the click then does nothing.
            if (onTagClickListener == null) {
                Logger.e("需要设置onTagClickListener，或者调用" +
                        "BaseJaneCardFragment.setupSuggestCardQuestionView")
            }
            if (ClickUtil.isClick()) {
                onTagClickListener?.let { it(view, question) }
            }
        }
    }
}
