/*
 * Shows one news item as a card: newInstance packs a description, the parcelable news data and a
 * back flag into the arguments Bundle, initViews reads the description into the subtitle, and
 * onViewReady fills title, source, date, optional image and body from the parcelable. onViewReady
 * also stores the item's newsType, which the like-data lambda reads only when the base card calls
 * cardLikeDataProvider. The back flag decides whether the back icon appears and whether the close
 * button goes to the root or only closes this card.
 */
package com.ralnevex.main.function.aicards.news.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.util.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.fragment.CardFragment.CardConfig
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData
import kooterknife.bind

/**
 * 描述：新闻详情Fragment
 */
class NewsDetailFragment : CardFragment<HealthCheckPresenter>() {

    private val mIvBack by bind<View>(R.id.iv_back)

    companion object {

        fun newInstance(
            desc: String,
            data: NewsJsonData.NewsData,
            isShowBack: Boolean
        ): NewsDetailFragment {
            return NewsDetailFragment().apply {
                // These keys must match the ones read in initViews and onViewReady; a mismatch
                // leaves the subtitle empty, the content blank and the back flag false.
                arguments = Bundle().apply {
                    putString(
                        "key_desc",
                        desc
                    )
                    putParcelable("key_data", data)
                    putBoolean("key_is_show_back", isShowBack)
                }
            }
        }
    }

    /**
     * The lambda runs on each call, so it picks up the newsType set in onViewReady rather than the
     * empty starting value.
     */
    private val likeDataProvider = {
        CardLikeRequestData(28, newsType)
    }

    private val cardConfig = CardConfig()

    override val cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    private val mTvTitle by bind<TextView>(R.id.tv_title)
    private val mTvSource by bind<TextView>(R.id.tv_source)
    private val mTvDate by bind<TextView>(R.id.tv_date)
    private val mPrlImg by bind<View>(R.id.prl_img)
    private val mTvImg by bind<ImageView>(R.id.iv_img)
    private val mTvContent by bind<TextView>(R.id.tv_content)

    override fun getContentLayout(): Int
        = R.layout.fragment_news

    private var newsType: String = ""

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.news)
        showSubtitle(arguments?.getString("key_desc") ?: "")
    }

    override fun onViewReady() {
        super.onViewReady()
        arguments?.getParcelable<NewsJsonData.NewsData>("key_data")?.run {
            // A null newsType becomes an empty string, so the like request never carries null.
            this@NewsDetailFragment.newsType = this.newsType ?: ""
            mTvTitle.text = title
            mTvSource.text = getString(R.string.source_label) + source
            mTvDate.text = getString(R.string.time_label) + time
            // The image container is made visible only when image_url is non-empty, and the same
            // default rectangle serves as both placeholder and error image.
            if (!TextUtils.isEmpty(image_url)) {
                mPrlImg.visibility = View.VISIBLE
                ImageLoader.load(
                    mTvImg,
                    image_url,
                    R.mipmap.br_icon_def_rectangle,
                    R.mipmap.br_icon_def_rectangle
                )
            }
            mTvContent.text = detail
        }

        // Missing arguments count as not showing back.
        val isShowBack = arguments?.getBoolean("key_is_show_back") ?: false
        cardHelper.setCloseClickListener {
            if (isShowBack) {
                closeToRoot()
            } else {
                close()
            }
        }
        if (isShowBack) {
            mIvBack.visibility = View.VISIBLE
            mIvBack.setOnClickListener {
                close()
            }
        }
    }

    override val cardLikeDataProvider: (() -> CardLikeRequestData)? get() {
        return likeDataProvider
    }

    override fun getCardConfig(): CardConfig {
        return cardConfig
    }
}
