/*
 * Shows one joke card. newInstance stores the joke text and id in the arguments bundle, and
 * onViewReady later reads both back to fill the text view and to ask for suggested questions. The
 * inherited CardFragment drives the lifecycle: it calls initViews for the title and subtitle, then
 * onViewReady, and it asks the overridden providers for like and share data. Sharing always sends
 * an image drawn by createShareBitmap, whatever target is chosen.
 */
package com.ralnevex.main.function.aicards.joke.fragment

import android.os.Bundle
import android.widget.TextView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.fragment.CardFragment.CardConfig
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import kooterknife.bindView

class JokeFragment : CardFragment<HealthCheckPresenter>() {

    private val mContentTextView: TextView by bindView(R.id.tv_joke_content)
    private val mSuggestCardQuestionView: SuggestCardQuestionView by bindView(R.id.suggest_jokecard_question_view)
    private val mShareEnabled = true

    /**
     * The id is read from the arguments each time the lambda runs, not when the fragment is built.
     * The code 17 matches mShareTypeData and the showSuggest call below.
     */
    private val mShareTypeDataProvider: (() -> CardLikeRequestData)? = {
        val jokeId = arguments!!.getString("joke_id")
        CardLikeRequestData(17, jokeId)
    }

    override val cardLikeDataProvider: (() -> CardLikeRequestData)? get() {
        return mShareTypeDataProvider
    }

    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(17)

    override fun getContentLayout(): Int {
        return R.layout.fragment_joke
    }

    override fun getCardConfig(): CardConfig {
        return mShareConfig as CardFragment.CardConfig
    }

    override fun isMoveAnimEnabled(): Boolean {
        return mShareEnabled
    }

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.joke_title)
        showSubtitleRes(R.string.joke_hint)
    }

    override fun onViewReady() {
        super.onViewReady()
        // The arguments must have been set, as newInstance does, or these !! reads throw.
        val response = arguments!!.getString("joke_content")
        mContentTextView.text = response

        bindSuggestView(mSuggestCardQuestionView)
        val joke_id = arguments!!.getString("joke_id")
        mSuggestCardQuestionView.showSuggest(17, joke_id)
    }

    /**
     * The helper and the target media are ignored, so every platform gets the same image
     * parameter.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ -> buildShareImage() }

    private val mShareConfig = CardConfig(false, true, false, true)

    private fun buildShareImage(): ShareParamImage {
        val result = ShareParamImage()
        val image = createShareBitmap()
        result.setImage(ShareImage(image))
        return result
    }

    companion object {
        /**
         * The keys written here must match the ones read in onViewReady and in the like provider.
         */
        fun newInstance(content: String, id: String): JokeFragment {
            val f = JokeFragment()
            val bundle = Bundle().apply {
                putString("joke_content", content)
                putString("joke_id", id)
            }
            f.arguments = bundle
            return f
        }
    }
}
