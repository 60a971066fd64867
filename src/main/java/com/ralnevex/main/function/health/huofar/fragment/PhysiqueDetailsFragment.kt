/*
 * Shows the user's constitution result as a card: a radar chart of habitus scores, a description
 * line, a retest entry and collapsible detail sections. onViewReady shows loading and registers a
 * MyPhysiqueManager callback. onLoaded switches to content, renders the entity through
 * showPhysique and then starts the presenter, while onFailed shows a toast and closes the card.
 * showPhysique sets mCanRetest, which later decides which test screen the retest buttons open, and
 * builds the detail list through addDetailItems. Title and content rows share state through view
 * tags and mTitleViews, so opening one section collapses the others.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.LinearLayoutCompat

import com.ralnevex.common.util.ViewInflater
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.MyPhysiqueManager
import com.ralnevex.main.function.health.huofar.config.HuofarConfigCache
import com.ralnevex.main.function.health.huofar.entity.HabitusDetailsContentEntity
import com.ralnevex.main.function.health.huofar.entity.HabitusScoreEntity
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity
import com.ralnevex.main.function.health.huofar.fragment.SelectPhysiqueCardFragment as PhysiqueCardFragmentHost
import com.ralnevex.main.function.health.huofar.presenter.BehaviorPresenter
import com.ralnevex.main.function.health.huofar.view.MarkerView
import com.ralnevex.main.function.health.huofar.widget.RadarChartView
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter

import kooterknife.bindView

import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class PhysiqueDetailsFragment : CardFragment<BehaviorPresenter>(), MarkerView {
    companion object {
        /**
         * Picks the card for the current physique. It returns the details card when
         * MyPhysiqueManager holds a physique whose flag is not 2, and the card host otherwise,
         * including when nothing has been loaded yet.
         */
        fun getPhysiqueFragment(): CardFragment<*> {
            val manager = MyPhysiqueManager.getInstance()
            val physique = manager.physique
            return if (physique != null && physique.flag != 2) {
                PhysiqueDetailsFragment.newInstance()
            } else {
                PhysiqueCardFragmentHost.newInstance()
            }
        }
        fun newInstance() = PhysiqueDetailsFragment()
    }
    private val mContainer: View by bindView(R.id.container)
    private val mRadarChartView: RadarChartView by bindView(R.id.radarChart)
    private val mPhysiqueDetailsView: LinearLayout by bindView(R.id.physiqueDetailsView)
    private val mRetest2: TextView by bindView(R.id.retest2)
    private val mPhysiqueNoResultView: View by bindView(R.id.physiqueNoResultView)
    private val mTitle: TextView by bindView(R.id.title)
    private val mDesc: TextView by bindView(R.id.desc)
    private val mTip: TextView by bindView(R.id.tip)
    private val mRetest: TextView by bindView(R.id.retest)
    private val mBtnTodayNutrition: Button by bindView(R.id.btn_today_nutrition)
    private val mContentContainer: LinearLayoutCompat by bindView(R.id.contentContainer)

    /**
     * Holds the title rows created by addDetailItems, in order. collapseOthers walks this list, so
     * it must be cleared whenever the container is rebuilt.
     */
    private val mTitleViews: MutableList<View> = mutableListOf()
    override fun isMoveAnimEnabled() = true
    override fun getCardConfig() = CardConfig(
            canLike = true,
            canShare = true)
    /**
     * Like requests use type 21 with the current physique code, falling back to "A" when the
     * manager has no code yet.
     */
    override val cardLikeDataProvider: () -> CardLikeRequestData = {
        val manager = MyPhysiqueManager.getInstance()
        val code = manager.physiqueCode
        CardLikeRequestData(21, code ?: "A")
    }
    override val mShareTypeData = CardLikeRequestData(21)
    /**
     * Reports the share target as 0 for WEIXIN, 2 for WEIXIN_MONMENT and 1 for any other media,
     * then builds an image share.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, media ->
        val i = when (media) {
            SocializeMedia.WEIXIN -> 0
            SocializeMedia.WEIXIN_MONMENT -> 2
            else -> 1
        }
        DataReporter.reportWithExtra(100102, mapOf("type" to "$i"))
        ShareParamImage().apply {
            // The nutrition button is hidden before createShareBitmap runs, and the dismiss and
            // complete listeners below make it visible again.
            mBtnTodayNutrition.visibility = View.GONE
            image = ShareImage(createShareBitmap())
        }
    }
    override val mShareDismissListener = object : JaneCardBottomView.ShareDismissListener {
        override fun shareDismiss() {
            mBtnTodayNutrition.visibility = View.VISIBLE
        }
    }
    override val mShareCompleteListener = object : JaneCardBottomView.ShareCompleteListener {
        override fun shareComplete(code: Int) {
            mBtnTodayNutrition.visibility = View.VISIBLE
        }
    }
    /**
     * Starts true, so a retest tap before any result arrives opens the card host. showPhysique
     * sets it again for each result with flag 1.
     */
    private var mCanRetest = true
    /**
     * MyPhysiqueManager holds callbacks weakly, so the fragment keeps its own until the result.
     */
    private var mPhysiqueCallback: MyPhysiqueManager.PhysiqueCallback? = null
    override fun createPresenter(): BehaviorPresenter {
        return BehaviorPresenter(this)
    }

    override fun getContentLayout(): Int = R.layout.fragment_physique_details
    override fun getLoadingTargetView(): View = mContainer

    override fun initViews() {
        super.initViews()
        mRetest.onClick {
            openPhysiqueTest()
        }
        mRetest2.onClick {
            openPhysiqueTest()
        }
        mBtnTodayNutrition.onClick {
            startFragment(
                    TodayCateringFragment.newInstance())
        }
        showTitleRes(R.string.huofar_title_physique_jane)
        showSubtitleRes(R.string.huofar_physique_detail_jane_desc)
    }

    /**
     * Both retest buttons route here. When mCanRetest is false (no score or a single habitus
     * score) this opens PhysiqueTestFragment, otherwise the card host.
     */
    private fun openPhysiqueTest() {
        DataReporter.reportFunc(100075)
        startFragment(if (mCanRetest) {
            PhysiqueCardFragmentHost.newInstance()
        } else {
            PhysiqueTestFragment.newInstance()
        })
    }

    override fun onViewReady() {
        super.onViewReady()
        showLoading()
        // Both branches return early when the fragment is detached or its view is gone, because
        // they touch views and requireActivity.
        MyPhysiqueManager.getInstance().addCallback(object : MyPhysiqueManager.PhysiqueCallback {
            override fun onLoaded(entity: MyPhysiqueEntity) {
                if (!isAdded || view == null) return
                showContent()
                showPhysique(entity)
                presenter?.onStart()
            }

            override fun onFailed(msg: String?) {
                if (!isAdded || view == null) return
                Toast.makeText(requireActivity(), R.string.physique_get_fail, Toast.LENGTH_SHORT).show()
                close()
            }
        }.also { mPhysiqueCallback = it })
        // Runs right after the callback is registered, without waiting for the physique result.
        presenter.reportBehavior()
    }

    @SuppressLint("SetTextI18n")
    private fun showPhysique(myPhysiqueEntity: MyPhysiqueEntity) {
        // The container is cleared for every flag, so a flag other than 0 or 1 leaves both views'
        // visibility as it was, with an empty detail list.
        mContentContainer.removeAllViews()
        when (myPhysiqueEntity.flag) {
            1 -> {
                mPhysiqueDetailsView.visibility = View.VISIBLE
                mPhysiqueNoResultView.visibility = View.GONE
                mTitle.text = myPhysiqueEntity.name
                // Builds the prefix plus the name. When there are tendencies it adds a separator,
                // then each tendency name followed by an enumeration comma; with tendencies X and
                // Y the text ends in "X、Y" once the trailing comma is dropped.
                val translateDesc = StringBuilder("您的体质是")
                translateDesc.append(myPhysiqueEntity.name)
                val habitusEntities = myPhysiqueEntity.tendHabitus
                if (habitusEntities != null && habitusEntities.isNotEmpty()) {
                    translateDesc.append("，倾向")
                    for (entity in myPhysiqueEntity.tendHabitus) {
                        translateDesc.append(entity.name)
                        translateDesc.append("、")
                    }
                    if (translateDesc.last().toString() == "\u3001") {
                        translateDesc.deleteCharAt(translateDesc.length - 1)
                    }
                }
                fillRadarChart(myPhysiqueEntity.habitusScore, myPhysiqueEntity.code)
                mDesc.text = translateDesc.toString()
                showToast(translateDesc.toString())
                // Zero or one score counts as no full test yet, so the button asks the user to
                // test and mCanRetest becomes false. A list of size 1 also makes fillRadarChart
                // use its single-score layout.
                if (myPhysiqueEntity.habitusScore.isNullOrEmpty() ||
                        myPhysiqueEntity.habitusScore.size == 1) {
                    mRetest.text = getString(R.string.click_to_test)
                    mTip.visibility = View.VISIBLE
                    mTip.setText(R.string.physique_details_test_tip)
                    mCanRetest = false
                } else {
                    mRetest.text = getString(R.string.retest)
                    val days = myPhysiqueEntity.lastCheckDays
                    mTip.text = getString(R.string.last_physique_test_date, days)
                    // The last-test tip is hidden when lastCheckDays is 0.
                    mTip.visibility = if (days != 0) View.VISIBLE else View.GONE
                    mCanRetest = true
                }
                val detailContents = myPhysiqueEntity.content
                if (detailContents != null) {
                    addDetailItems(detailContents)
                }
            }
            0 -> {
                mPhysiqueDetailsView.visibility = View.GONE
                mPhysiqueNoResultView.visibility = View.VISIBLE
                showToast(getString(R.string.physique_unconfirmed))
            }
        }
    }

    /**
     * Scales every score to a percentage of the highest score. For example, scores 40, 80 and 20
     * become 50, 100 and 25, ordered by code, and the entry whose code equals the physique code is
     * flagged.
     */
    private fun fillRadarChart(scores: List<HabitusScoreEntity>, code: String) {
        val radarEntries = mutableListOf<RadarChartView.RadarEntry>()
        // highest positive score, 100 when no score is above zero
        var max = 0f
        scores.forEach {
            if (it.score > max) {
                max = it.score.toFloat()
            }
        }
        // Avoids dividing by zero below. With no positive score, a max of 100 makes each entry
        // equal its raw score, so 0 stays 0.
        if (max == 0f) {
            max = 100f
        }
        // A single score has no spread to chart, so every configured habitus gets an axis with "质"
        // removed from its name. An axis scores 100 when the lone score's name starts with that
        // stripped name, and 0 otherwise.
        if (scores.size == 1) {
            val habitus = scores[0]
            HuofarConfigCache.getConfig().habitus.forEach {
                val name = it.name.replace("质", "")
                val isTend = habitus.name.startsWith(name)
                val score = if (isTend) 100f else 0f
                radarEntries.add(RadarChartView.RadarEntry(name, score, isTend))
            }
        } else {
            // Sorting by code keeps the axis order the same whatever order the scores arrive in.
            scores.sortedWith(HabitusCodeComparator()).forEach {
                radarEntries.add(
                        RadarChartView.RadarEntry(it.name.replace("质", ""),
                                it.score * 100 / max, it.code == code))
            }
        }
        mRadarChartView.setRadarEntries(radarEntries)
    }

    /**
     * Each entry adds a title row and then its content row to mContentContainer, in that order,
     * because both create functions add their own view.
     */
    private fun addDetailItems(list: List<HabitusDetailsContentEntity>) {
        mContentContainer.removeAllViews()
        mTitleViews.clear()
        list.forEachIndexed { index, it ->
            val titleItem = if (index == 0) {
                // Only the first title hides its view_line.
                createTitleItem(it.title, false)
            } else {
                createTitleItem(it.title, true)
            }
            mTitleViews.add(titleItem)
            // Joins the content lines with newlines and no trailing newline, so ["a","b"] gives
            // "a\nb".
            val content = StringBuilder().apply {
                it.content.forEachIndexed { index, c ->
                    append(c)
                    if (index != it.content.lastIndex) append("\n")
                }
            }.toString()
            val contentItem = createContentItem(content)
            // The title row carries its content view and an open flag as tags. The click handler
            // and collapseOthers read both tags back with casts, so they must be set before any
            // click.
            titleItem.setTag(R.id.physique_details_content, contentItem)
            contentItem.visibility = View.GONE
            titleItem.setTag(R.id.physique_details_item_status, false)
            // After the last item, a divider of width -1 (match parent) and height R.dimen.x1
            // closes the list.
            if (index == list.lastIndex) {
                View(context).apply {
                    setBackgroundResource(R.color.br_colorLine)
                    mContentContainer.addView(this, -1, requireActivity().dimen(R.dimen.x1))
                }
            }
        }
    }

    private fun createTitleItem(title: String, showViewLine: Boolean): View = ViewInflater
            .inflate(mContentContainer, R.layout.view_physique_details_title, false).apply {
                findViewById<TextView>(R.id.title).let {
                    it.text = title
                }
                findViewById<View>(R.id.view_line).apply {
                    visibility = if (showViewLine) View.VISIBLE else View.GONE
                }
                findViewById<ImageView>(R.id.iv_arrow).let { ivArrow ->
                    this.onClick {
                        val currentStatus: Boolean = getTag(R.id.physique_details_item_status) as Boolean
                        val view = getTag(R.id.physique_details_content) as View
                        view.visibility = if (currentStatus) View.GONE else View.VISIBLE
                        if (currentStatus) {
                            ivArrow.setImageResource(R.mipmap.br_icon_arrow_down)
                        } else {
                            ivArrow.setImageResource(R.mipmap.br_icon_arrow_up)
                        }
                        setTag(R.id.physique_details_item_status, !currentStatus)
                        collapseOthers(this@apply)
                    }
                }
            }.also {
                mContentContainer.addView(it)
            }

    private fun createContentItem(content: String): View = ViewInflater
            .inflate(mContentContainer, R.layout.view_physique_details_content, false).apply {
                findViewById<TextView>(R.id.content).let {
                    it.text = content
                }
            }.also {
                mContentContainer.addView(it)
            }

    /**
     * Skips the clicked row. Every other row whose flag is true gets its content hidden, its arrow
     * turned down and its flag reset to false, while rows that are already closed are left alone.
     */
    private fun collapseOthers(currentItem: View) {
        mTitleViews.forEach {
            if (it != currentItem) {
                it.findViewById<ImageView>(R.id.iv_arrow).let { iv ->
                    val currentStatus: Boolean = it.getTag(R.id.physique_details_item_status) as Boolean
                    val view = it.getTag(R.id.physique_details_content) as View
                    if (currentStatus) {
                        view.visibility = if (currentStatus) View.GONE else View.VISIBLE
                        iv.setImageResource(R.mipmap.br_icon_arrow_down)
                        it.setTag(R.id.physique_details_item_status, !currentStatus)
                    }
                }
            }
        }
    }
}
