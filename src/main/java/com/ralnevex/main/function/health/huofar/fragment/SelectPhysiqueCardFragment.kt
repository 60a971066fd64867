/*
 * Shows constitution types as a scaled, snapping horizontal carousel and lets the user choose one
 * and submit it. The presenter loads the list and answers with showData, which refills the adapter
 * and selects the first page. Paging and scrolling go through updateSelection, and taps go through
 * toggleSelect, to the presenter. The presenter answers with showSelection, which fills the title
 * and description, toggles the confirm button and may scroll the carousel. Confirm calls submit,
 * and on success the "target" argument picks the next screen.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.SelectPhysiqueAdapter
import com.ralnevex.main.function.health.huofar.view.PhysiqueView
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.presenter.PhysiquePresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.statistics.DataReporter
import com.ralnevex.vplm.ScaleLayoutManager
import com.ralnevex.vplm.ViewPagerHelper
import com.ralnevex.vplm.ViewPagerLayoutManager
import com.ralnevex.vplm.ViewPagerSnapHelper
import kooterknife.a
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class SelectPhysiqueCardFragment : CardFragment<PhysiquePresenter>(),
    PhysiqueView {

    /**
     * Tied to titleVisible, which is fixed at true, so the move animation is always enabled.
     */
    override fun isMoveAnimEnabled(): Boolean {
        return titleVisible
    }

    private val mRecyclerView: RecyclerView by a(R.id.recyclerView)
    private val mTitle: TextView by a(R.id.title)
    private val mContent: TextView by a(R.id.content)
    private val mBtnConfirm: TextView by a(R.id.btn_confirm)
    private val mBtnNotConfirm: TextView by a(R.id.btn_not_confirm)
    private val mScrollView: ScrollView by a(R.id.scrollView)
    private val mData = arrayListOf<HuofarPhysiqueEntity>()
    /**
     * The negative x14 spacing makes neighbouring cards overlap, and off-centre cards shrink, but
     * never below the minimum scale.
     */
    private val layoutManager =
        ScaleLayoutManager(MainApplication.HELPER.application, -MainApplication.HELPER.application.dimen(R.dimen.x14), 0).apply {
            setMinScale(0.82894737f)
            setScaleEnabled(true)
        }
    private val adapter = SelectPhysiqueAdapter(mData)
    /**
     * -1 means no page is selected yet, so the first updateSelection(0) always passes the guard.
     */
    private var currentPosition = -1
    private val titleVisible = true

    override fun getContentLayout(): Int {
        return R.layout.fragment_select_physique_card
    }

    override fun createPresenter(): PhysiquePresenter {
        return PhysiquePresenter(this)
    }

    override fun initViews() {
        showTitleRes(R.string.huofar_title_physique_jane)
        showSubtitleRes(R.string.huofar_xiaojian_say_my_physique_jane)
        showToast("请选择符合您特征的中医体质，若您无法确定，请点击专业体质测评")
        mBtnConfirm.onClick {
            (presenter as PhysiquePresenter).submit()
        }
        mBtnNotConfirm.onClick {
            DataReporter.reportFunc(100073)
            startFragment(PhysiqueTestFragment.newInstance())
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        adapter.setItemClickListener { view, data, position ->
            (presenter as PhysiquePresenter).toggleSelect(view, data, position)
        }
        val helper = ViewPagerSnapHelper()
        helper.attachToRecyclerView(mRecyclerView)
        layoutManager.setOnPageChangeListener(object : ViewPagerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                updateSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Runs alongside the page-change listener and fires on every scroll frame; updateSelection
        // drops the repeats.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val it = layoutManager.currentPosition
                updateSelection(it)
            }
        })
    }

    override fun onViewReady() {
        (presenter as PhysiquePresenter).loadData()
    }

    /**
     * Ignores negative positions and the page already selected. For example, positions 2, 2, 2, 3
     * during a scroll call select only for 2 and then 3.
     */
    private fun updateSelection(it: Int) {
        if (it >= 0 && it != currentPosition) {
            (presenter as PhysiquePresenter).select(adapter.getItem(it), it)
            currentPosition = it
        }
    }

    override fun showData(data: MutableList<HuofarPhysiqueEntity>?) {
        adapter.cleanData()
        adapter.addDataAndNotify(data)
        // Posted so the scroll reset and the first selection run after the new items are laid out.
        mScrollView.post {
            mScrollView.scrollTo(0, 0)
            // For null or empty data nothing is selected, so the confirm button keeps its current
            // state.
            if (data?.isEmpty() == false) {
                updateSelection(0)
            }
        }
    }

    override fun showSelection(
        physiqueEntity: HuofarPhysiqueEntity?,
        index: Int,
        autoShift: Boolean,
        item: View?
    ) {
        if (physiqueEntity == null) {
            mBtnConfirm.isEnabled = false
        } else {
            mBtnConfirm.isEnabled = true
            // A null voiceDesc is replaced with "" on the entity itself so the !! below cannot
            // throw. Tabs and line breaks are stripped, so "a\r\nb" shows as "ab".
            mContent.post {
                if (physiqueEntity.voiceDesc == null) {
                    physiqueEntity.voiceDesc = ""
                }
                mContent.text = physiqueEntity.voiceDesc!!.replace("\t", "").replace("\r", "").replace("\n", "")
                mTitle.text = physiqueEntity.name
            }
        }

        // Scrolls to the given item view when there is one, otherwise to the index.
        if (autoShift) {
            if (item != null) {
                ViewPagerHelper.scrollToView(mRecyclerView, item)
            } else {
                layoutManager.scrollToPosition(index)
            }
        }

    }

    override fun showSubmitSuccess() {
        // getInt gives 0 when the key is absent, and null arguments give null, so only an explicit
        // 100 leads to TodayCateringFragment.
        val target = arguments?.getInt("target")
        if (target == 100) {
            startFragment(TodayCateringFragment.newInstance())
        } else {
            startFragment(PhysiqueDetailsFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Stores target in the argument bundle, so it survives fragment recreation; the default of
         * 0 leads to the details screen after submit.
         */
        fun newInstance(target: Int = 0): SelectPhysiqueCardFragment {
            val args = bundleOf("target" to target)
            val fragment = SelectPhysiqueCardFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
