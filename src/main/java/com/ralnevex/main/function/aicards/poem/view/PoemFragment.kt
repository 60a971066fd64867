/*
 * Shows a poem card. newInstance packs the title, author and content into arguments, and
 * onViewReady reads them back, fills the text views and formats the content through the
 * PoemPresenter made by createPresenter. The isUniform and breakCount values set by that
 * formatting call then choose the content alignment and the poem layout's top margin. After that
 * the suggestion view is bound.
 */
package com.ralnevex.main.function.aicards.poem.view

import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.base.AiCardBase
import com.ralnevex.main.function.aicards.poem.presenter.PoemPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import kooterknife.bind

class PoemFragment : CardFragment<BasePresenter<*, *>>(), AiCardBase {

    private val titleView: TextView by bind(R.id.tv_poem_title)
    private val authorView: TextView by bind(R.id.tv_poem_author)
    private val contentView: TextView by bind(R.id.tv_poem_content)

    private val poemLayout: LinearLayout by bind(R.id.ll_poem)
    private val suggestCardQuestionView: SuggestCardQuestionView by bind(R.id.suggest_poemcard_question_view)

    private val enabled: Boolean = true

    companion object Factory {
        /**
         * These keys must match the ones read in onViewReady. A fragment built without this
         * factory has no arguments and fails there.
         */
        fun newInstance(poem_title: String, poem_author: String, poem_content: String): PoemFragment {
            val fragment = PoemFragment()
            val args = Bundle()
            args.putString("poem_title", poem_title)
            args.putString("poem_author", poem_author)
            args.putString("poem_content", poem_content)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The fragment passes itself as the AiCardBase view. onViewReady casts presenter back to
     * PoemPresenter, so this must keep returning that type.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return newPresenter()
    }

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.poem_title)
        showSubtitleRes(R.string.poem_hint)
    }

    override fun onViewReady() {
        super.onViewReady()
        val arguments = arguments
        // The !! throws if the arguments were never set.
        val mPoemTitle = arguments!!.getString("poem_title")
        val mPoemAuthor = arguments.getString("poem_author")
        val mPoemContent = arguments.getString("poem_content")
        titleView.text = mPoemTitle
        // The poem_author string serves as a format pattern, with the author name as its argument.
        authorView.text = String.format(
            getString(R.string.poem_author),
            mPoemAuthor
        )
        // formatPoem must run before isUniform and breakCount are read below, because it sets
        // both.
        contentView.text = (presenter as PoemPresenter).formatPoem(mPoemContent)

        /** 如果诗句因句长整齐划一，整体居中，否则顶格局左显示 */
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        val isUniform = (presenter as PoemPresenter).isUniform
        if (isUniform) {
            /** 根据句数调整父控件位置*/
            if ((presenter as PoemPresenter).breakCount > 3) {
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.x276)
            } else {
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.x336)
            }
            // The new params fill the parent in both directions, and only topMargin differs
            // between the cases.
            poemLayout.layoutParams = params
            contentView.gravity = Gravity.CENTER_HORIZONTAL
        } else if (!isUniform) {
            /** 根据句数调整父控件位置*/
            if ((presenter as PoemPresenter).breakCount > 6) {
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.x276)
            } else {
                params.topMargin = resources.getDimensionPixelOffset(R.dimen.x336)
            }
            poemLayout.layoutParams = params
            contentView.gravity = Gravity.START
        }
        /** 最终判断对齐方式 */
        if ((presenter as PoemPresenter).isUniform) {
            contentView.gravity = Gravity.CENTER_HORIZONTAL
        } else {
            contentView.gravity = Gravity.START
        }

        // The view is bound before showSuggest is called with the poem title.
        bindSuggestView(suggestCardQuestionView)
        suggestCardQuestionView.showSuggest(16, mPoemTitle)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_poem
    }

    override fun isMoveAnimEnabled(): Boolean {
        // enabled is a constant true, so the move animation is always on.
        return enabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun newPresenter(): PoemPresenter {
        return PoemPresenter(this)
    }
}
