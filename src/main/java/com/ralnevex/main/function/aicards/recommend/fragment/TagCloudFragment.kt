/*
 * Shows a cloud of recommended card names. initViews asks RecommendCardsPresenter to load data and
 * fills the title, subtitle and toast from string resources, and the presenter hands the names
 * back through showCardNames. A tag tap reports event 100017 with the tag, posts
 * SendRecommendDeatailText over EventBus, stops speech and closes the card.
 */
package com.ralnevex.main.function.aicards.recommend.fragment

import android.widget.ImageView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.aicards.recommend.presenter.RecommendCardsPresenter
import com.ralnevex.main.function.aicards.recommend.tags.TagListAdapter
import com.ralnevex.main.function.aicards.recommend.view.RecommendCardsView
import com.ralnevex.main.function.aicards.recommend.widget.TagCloudView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.statistics.DataReporter
import kooterknife.a
import org.greenrobot.eventbus.EventBus

@Deprecated("1.7.5需求更改，该类暂不用")
class TagCloudFragment : CardFragment<BasePresenter<*, *>>(), RecommendCardsView {

    companion object FACTORY {
        fun newInstance(): TagCloudFragment {
            return TagCloudFragment()
        }
    }

    private val tagCloudView: TagCloudView by a.a(this, R.id.tag_cloud)
    private val back: ImageView by a.a(this, R.id.iv_life_back)

    private var tagAdapter: TagListAdapter? = null
    private var list: List<String> = ArrayList()

    /**
     * Returns a RecommendCardsPresenter, which initViews casts back to before calling loadData.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return createRecommendPresenter()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_recommend
    }

    override fun isMoveAnimEnabled(): Boolean {
        return true
    }

    protected fun createRecommendPresenter(): RecommendCardsPresenter {
        return RecommendCardsPresenter(this)
    }

    override fun initViews() {
        super.initViews()
        (presenter as RecommendCardsPresenter).loadData()
        // Back always just closes this card.
        back.setOnClickListener {
            close()
        }
        showTitle(MainApplication.HELPER.application.getString(R.string.gs_title))
        showSubtitle(MainApplication.HELPER.application.getString(R.string.gs_title_content))
        showToast(MainApplication.HELPER.application.getString(R.string.gs_title_content))
    }

    /**
     * EventBus use is switched on for this card; onDestroyView unregisters only when it is
     * registered.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Each call replaces the adapter, so the listener is set again on the new one.
     */
    override fun showCardNames(content: List<String>) {
        tagAdapter = TagListAdapter(content)
        tagCloudView.adapter = tagAdapter
        tagAdapter?.setOnTagClickListener(object : TagListAdapter.OnTagClickListener {
            // Unlike the question card, taps here have no ClickUtil check, so each tap reports,
            // posts and closes.
            override fun onTagClick(tag: String, position: Int) {
                DataReporter.reportWithExtra(100017, mapOf("content" to tag))
                EventBus.getDefault().post(SendRecommendDeatailText(tag))
                TtsUtil.stopSpeak()
                close()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
