/*
 * Shows a card of example questions for one service. The factory stores position, type and from in
 * the arguments; initViews reads them and asks RecommendServicePresenter to load that item, and
 * the presenter calls back showServiceDetail with a title and a comma-separated question list that
 * becomes tags. Tapping a tag reports it, posts SendRecommendDeatailText with the tag text over
 * EventBus, stops speech and closes the card. The back button either opens HealthServiceCardHolder
 * or just closes, chosen by the from argument.
 */
package com.ralnevex.main.function.aicards.recommend.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthservice.fragment.HealthServiceCardHolder
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.aicards.recommend.presenter.RecommendServicePresenter
import com.ralnevex.main.function.aicards.recommend.tags.TagListAdapter
import com.ralnevex.main.function.aicards.recommend.view.RecommendServiceView
import com.ralnevex.main.function.aicards.recommend.widget.TagCloudView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import kooterknife.a
import org.greenrobot.eventbus.EventBus

class RecommendQuestionFragment : CardFragment<BasePresenter<*, *>>(), View.OnClickListener, RecommendServiceView {


    companion object FACTORY {
        /**
         * Callers must use this factory, because initViews and onClick read the arguments with !!
         * and would throw on a fragment built without them.
         */
        fun newInstance(position: Int, type: Int, from: Int = 0): RecommendQuestionFragment {
            val fragment: RecommendQuestionFragment = RecommendQuestionFragment()
            val bundle = Bundle()
            bundle.putInt("position", position)
            bundle.putInt("type", type)
            bundle.putInt("from", from)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val tagCloudView: TagCloudView by a.a(this, R.id.tag_cloud)
    private val back: ImageView by a.a(this, R.id.iv_life_back)

    private var tagAdapter: TagListAdapter? = null
    private var list: List<String> = ArrayList()

    /**
     * A type argument of 201 asks for questions; any other value falls back to 301 in initViews.
     */
    private val typeQuestion = 201
    private val typeDetail = 301


    /**
     * Returns a RecommendServicePresenter, which initViews casts presenter back to, so the two
     * must stay in step.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return createRecommendQuestionPresenter()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_recommend
    }

    override fun isMoveAnimEnabled(): Boolean {
        return true
    }

    protected fun createRecommendQuestionPresenter(): RecommendServicePresenter {
        return RecommendServicePresenter(this)
    }

    /**
     * Sets the title, subtitle and toast from the title, then builds a fresh adapter, replacing
     * any earlier one.
     */
    override fun showServiceDetail(title: String, content: String) {
        showTitle(title)
        showSubtitle("${title}可以这样问我:")
        showToast("${title}可以这样问我")
        // For example "a,b" gives two tags, and an empty content gives one empty tag.
        val questions = content.split(",")
        tagAdapter = TagListAdapter(questions)
        tagCloudView?.adapter = tagAdapter
        tagAdapter?.setOnTagClickListener(object : TagListAdapter.OnTagClickListener {
            override fun onTagClick(tag: String, position: Int) {
                // A tap is acted on only when ClickUtil.isClick returns true; the next click
                // interval is then set to 2000.
                if (ClickUtil.isClick()) {
                    ClickUtil.setNextClickIntervalTime(2000)
                    DataReporter.reportWithExtra(100031, mapOf("content" to tag))
                    EventBus.getDefault().post(SendRecommendDeatailText(tag))
                    TtsUtil.stopSpeak()
                    // The event is posted before close so the receiver gets the question while
                    // this card is going away.
                    close()
                }

            }
        })
    }

    override fun initViews() {
        super.initViews()
        // The check stops a second registration if initViews runs again; onDestroyView undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val position = arguments!!.getInt("position")
        if (arguments!!.getInt("type") == typeQuestion) {
            (presenter as RecommendServicePresenter).showServiceItem(position, typeQuestion)
        } else {
            (presenter as RecommendServicePresenter).showServiceItem(position, typeDetail)
        }

        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> {
                // from defaults to 0 in newInstance, so by default back returns to the health
                // service card.
                if (arguments!!.getInt("from") == 0) {
                    startFragment(HealthServiceCardHolder.newInstance())
                } else {
                    close()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

}
