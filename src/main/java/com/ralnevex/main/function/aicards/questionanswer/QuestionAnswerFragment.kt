/*
 * Shows a question-and-answer card whose body text and subtitle come from two strings stored in
 * the fragment arguments. newInstance writes them under key_obj and key_desc; initViews puts the
 * body into the content view, and selectFragment sets the fixed title and the description subtitle
 * whenever the card is selected.
 */
package com.ralnevex.main.function.aicards.questionanswer

import android.os.Bundle
import android.widget.TextView

import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView

import kooterknife.bindView

/**
 * 问答Fragment
 */
class QuestionAnswerFragment : CardFragment<HealthCheckPresenter>() {
    companion object Factory {
        /**
         * The bundle keys must match those read in selectFragment and initViews. Otherwise the
         * card shows empty text.
         */
        fun newInstance(desc: String, data: String): QuestionAnswerFragment {
            val fragment = QuestionAnswerFragment()
            val bundle = Bundle()
            bundle.putString("key_desc", desc)
            bundle.putString("key_obj", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mTvContent: TextView by bindView(R.id.tv_content)

    private val headerAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    /**
     * The card always uses the HEALTH_BROADCAST header animation.
     */
    override val cardAnim: JaneCardHeaderView.JaneCardAnim get() {
        return headerAnim
    }

    override fun getContentLayout(): Int {
        return R.layout.view_question_answer
    }

    override fun selectFragment(selected: Boolean) {
        super.selectFragment(selected)
        showTitleRes(R.string.question_answer)
        // If the arguments or the description are missing, the subtitle falls back to an empty
        // string.
        showSubtitle(arguments?.getString("key_desc") ?: "")
    }

    override fun initViews() {
        super.initViews()
        val strObj = arguments?.getString("key_obj")
        // If key_obj is absent, the content view is set to null text.
        mTvContent.text = strObj
    }
}
