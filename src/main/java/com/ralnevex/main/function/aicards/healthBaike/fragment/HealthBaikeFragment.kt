/*
 * Shows a health encyclopedia card built from a SummaryData parcelable stored under "key_obj" by
 * getInstance. initViews fills the title and content, sets the share key and sets up the
 * suggestion view. selectFragment refreshes the header and shows the spoken text as a toast when
 * the card is deselected. The search key, share title and share URL are getters that read the
 * arguments again on each access. The like, share and suggestion calls all pass type 6.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kooterknife.bindView

class HealthBaikeFragment : CardFragment<HealthCheckPresenter>() {

    private val mTvTitle: TextView by bindView(R.id.tv_title)

    private val mTvContent: TextView by bindView(R.id.tv_content)

    private val mSuggestCardQuestionView: SuggestCardQuestionView by bindView(R.id.suggest_card_question_view)

    override val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.SEARCH

    override fun getCardConfig(): CardFragment.CardConfig = CardFragment.CardConfig(
            canSuggest = true
    )

    /**
     * A lambda, so the search key is read from the arguments each time like data is requested.
     */
    override val cardLikeDataProvider = { CardLikeRequestData(6, searchKey) }

    override val mShareTypeData = CardLikeRequestData(6)

    /**
     * Builds the web page share with title and URL, and attaches the bundled share image only
     * while the fragment has an activity; use closes the asset stream after decoding.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        ShareParamWebPage(shareTitle, null, shareUrl).apply {
            activity?.let {
                val image = it.assets.open("br_ic_health_baike_share_img.png").use { stream -> BitmapFactory.decodeStream(stream) }
                setImage(ShareImage(image))
            }
        }
    }

    override fun getContentLayout() = R.layout.view_health_baike_content

    override fun selectFragment(select: Boolean) {
        super.selectFragment(select)
        showTitleRes(R.string.title_health_baike)
        // A missing argument leaves the subtitle as an empty string.
        val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
        showSubtitle(summaryData?.desc ?: "")
        // The toast runs only when select is false and summary data exists.
        if (!select && summaryData != null) {
            showToast(summaryData.tts)
        }
    }

    override fun initViews() {
        super.initViews()

        val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")

        if (summaryData != null) {
            mTvTitle.text = summaryData.startText
            mTvContent.text = summaryData.content
            // The share key is set only when summary data is present.
            cardHelper.setShareKey(summaryData.queryName)
        }

        bindSuggestView(mSuggestCardQuestionView)

        val key = searchKey
        // A clone gets the key as extra data instead of requesting type 6 suggestions.
        if (isClone()) {
            mSuggestCardQuestionView.setExtData(key)
        } else {
            mSuggestCardQuestionView.showSuggest(6, key)
        }
    }

    /**
     * Joins diseaseName and subType with a comma, for example "flu" and "a" give "flu,a". It
     * returns "" when there are no arguments or serviceData is null.
     */
    private val searchKey: String
        get() {
            val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
            if (summaryData != null) {
                return summaryData.serviceData?.run { "$diseaseName,$subType" } ?: ""
            }
            return ""
        }

    /**
     * Uses the label formatted with diseaseName when displayData is present, otherwise the plain
     * card title.
     */
    private val shareTitle: String
        get() {
            val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
            if (summaryData != null) {
                summaryData.displayData?.run {
                    return String.format(getString(R.string.share_health_baike_label, diseaseName))
                }
            }
            return getString(R.string.title_health_baike)
        }

    /**
     * Builds businessUrl + "business/cards/baike/share?k=" + queryName + "&appid=" + appId. It
     * returns "" when there is no summary data.
     */
    private val shareUrl: String
        get() {
            val summaryData = arguments?.getParcelable<HealthJsonData.SummaryData>("key_obj")
            if (summaryData != null) {
                return StringBuilder().append(MainApplication.getMainClient()?.businessUrl)
                        .append("business/cards/baike/share")
                        .append("?k=")
                        .append(summaryData.queryName)
                        .append("&appid=").append(MainApplication.getMainClient()?.appId).toString()
            }
            return ""
        }

    companion object {
        /**
         * Stores data under "key_obj", the key that every getter in this fragment reads.
         */
        fun getInstance(data: HealthJsonData.SummaryData): HealthBaikeFragment {
            val fragment = HealthBaikeFragment()
            val bundle = Bundle()
            bundle.putParcelable("key_obj", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
