/*
 * Shows a cooking card. newInstance packs a description, content text, a name and a back-button
 * flag into the fragment arguments, and the lifecycle hooks read them back. initViews fills the
 * title, subtitle and content and starts suggestions, and onViewReady wires close and back
 * behaviour from the flag. The stored name is sent later with like requests.
 */
package com.ralnevex.main.function.aicards.cooking

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView

class CookingCardFragment : CardFragment<HealthCheckPresenter>() {

    override val cardAnim: JaneCardHeaderView.JaneCardAnim get() = JaneCardHeaderView.JaneCardAnim.SEARCH

    companion object {
        /**
         * The argument keys must match those read in initViews and onViewReady.
         */
        fun newInstance(desc: String, content: String, name: String, isShowBack: Boolean): CookingCardFragment {
            val item = CookingCardFragment()
            val bundle = Bundle()
            bundle.putString("key_obj", content)
            bundle.putString("key_desc", desc)
            bundle.putString("key_cooking_name", name)
            bundle.putBoolean("key_is_show_back", isShowBack)
            item.arguments = bundle
            return item
        }
    }

    /**
     * Set in initViews, so a like request built before then sends an empty name.
     */
    private var cookingName = ""

    override fun getCardConfig(): CardFragment.CardConfig = CardFragment.CardConfig()

    override fun getContentLayout(): Int = R.layout.fragment_cooking_card

    override fun initViews() {
        super.initViews()
        showTitle(getString(R.string.cooking))
        showSubtitle(arguments?.getString("key_desc").orEmpty())
        val content = arguments?.getString("key_obj").orEmpty()
        cookingName = arguments?.getString("key_cooking_name").orEmpty()
        tvContent.text = content
        bindSuggestView(suggestCardQuestionView)
        // 33 is the cooking card type
        suggestCardQuestionView.showSuggest(33, getString(R.string.cooking))
    }

    override fun onViewReady() {
        super.onViewReady()
        // getBoolean gives false when the key is absent, and the elvis covers a null arguments
        // bundle.
        val isShowBack = arguments?.getBoolean("key_is_show_back") ?: false
        // With the flag set, closing unwinds to the root card, while the back arrow below closes
        // only this card.
        cardHelper.setCloseClickListener {
            if (isShowBack) {
                closeToRoot()
            } else {
                close()
            }
        }

        if (isShowBack) {
            ivBack.visibility = View.VISIBLE
            ivBack.setOnClickListener { close() }
        }
    }

    /**
     * The getter returns a new lambda on each read, so it reports cookingName as it is when
     * invoked.
     */
    override val cardLikeDataProvider: (() -> CardLikeRequestData)? get() = {
        CardLikeRequestData(33, cookingName)
    }

    /**
     * Looked up on each access, and requireView throws when no view exists.
     */
    private val tvContent: TextView
        get() = requireView().findViewById(R.id.tv_content)

    private val ivBack: View
        get() = requireView().findViewById(R.id.iv_back)

    private val suggestCardQuestionView: SuggestCardQuestionView
        get() = requireView().findViewById(R.id.suggest_cookingard_question_view)
}
