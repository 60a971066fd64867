/*
 * Lets the user pick which constitution tags apply, showing a question line, a bar chart of scores
 * and a multi-select tag list. initViews wires the buttons and the selection rule, then asks the
 * presenter to load data. The presenter answers through showPhysique, which rebuilds the tag
 * adapter, the question text and the chart. The Confirm button reads the selection and sends the
 * chosen codes to updateHabitus. A synthetic tag is always appended last, and the notSet argument
 * decides whether that tag is preselected when nothing was saved.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.ext.inflate2 as inflate
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.PhysiqueTagAdapter as TodayCateringHabitusSettingTagAdapter
import com.ralnevex.main.function.health.huofar.entity.HabitusScoreEntity
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity
import com.ralnevex.main.function.health.huofar.presenter.TodayCateringHabitusPresenter
import com.ralnevex.main.function.health.huofar.view.PhysiqueView2
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.flowlayout.TagFlowLayout
import kooterknife.bindView
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

class TodayCateringHabitusSettingFragment: CardFragment<TodayCateringHabitusPresenter>(), PhysiqueView2 {

    private val mScrollView by bindView<NestedScrollView>(R.id.scrollView)
    private val mQuestion by bindView<TextView>(R.id.question)
    private val mChartContainer by bindView<LinearLayout>(R.id.chartContainer)
    private val mFlowLayout by bindView<TagFlowLayout>(R.id.flowLayout)


    private val mBack by bindView<ImageView>(R.id.back)
    private val mTitle by bindView<TextView>(R.id.title)
    private val mConfirm by bindView<TextView>(R.id.confirm)

    override fun getContentLayout(): Int {
        return R.layout.fragment_today_catering_habitus_setting
    }

    override fun createPresenter(): TodayCateringHabitusPresenter {
        return TodayCateringHabitusPresenter(this)
    }

    override fun initViews() {
        showTitleRes(R.string.today_catering_title)
        showSubtitleRes(R.string.today_catering_desc)

        // The flag is read before loadData is called, so setupTagAdapter sees it whenever the
        // presenter answers; with no arguments it stays false.
        notSet = arguments?.getBoolean(NOT_SET)?:false

        mBack.onClick { if(ClickUtil.isClick()) goBack() }
        mConfirm.onClick { if(ClickUtil.isClick()) confirmSelection() }

        mTitle.setText(R.string.today_catering_habitus_title)

        // There is no upper limit, so any number of real tags may be chosen together; the listener
        // below keeps the last tag exclusive.
        mFlowLayout.setMaxSelectCount(Int.MAX_VALUE)
        // The last tag means "none": choosing it clears the others, choosing another one clears it,
        // and an empty selection falls back to it.
        mFlowLayout.setOnSelectListener { selectPosSet, position ->
            val adapter = mFlowLayout.adapter as TodayCateringHabitusSettingTagAdapter?
            if(adapter != null) {
                // The last position is the synthetic tag whose code is "none", which
                // setupTagAdapter appends.
                val maxIndex = adapter.getCount() - 1
                val selected = selectPosSet.contains(position)
                if (position == maxIndex) {
                    selectPosSet.clear()
                    selectPosSet.add(maxIndex)
                    adapter.setSelectedList(selectPosSet)
                } else if (selected) {
                    // The adapter is refreshed only when the last tag was actually dropped; for
                    // example, picking index 0 while {2} is selected leaves {0}.
                    if (selectPosSet.remove(maxIndex)) adapter.setSelectedList(selectPosSet)
                } else {
                    if (selectPosSet.isEmpty()) {
                        adapter.setSelectedList(maxIndex)
                    }
                }
            }
        }

        // Resolve the chart container binding early
        mChartContainer

        (presenter as TodayCateringHabitusPresenter).loadData()
    }

    private fun confirmSelection() {
        val set = mFlowLayout.selectedList
        val adapter = mFlowLayout.adapter

        // Because in binds looser than minus, this tests whether the last index is selected; with
        // 3 tags it checks index 2 and then sends an empty list.
        if(adapter.count - 1 in set) {
            (presenter as TodayCateringHabitusPresenter).updateHabitus(emptyList())
        } else {
            if(set.isNotEmpty()) {
                (presenter as TodayCateringHabitusPresenter).updateHabitus(set.mapNotNull {
                    val item = mFlowLayout.adapter.getItem(it) as HuofarPhysiqueEntity
                    // Null codes and the synthetic "none" code are dropped, so only real codes
                    // reach the presenter.
                    if(item.code != null && item.code != "none") item.code!!
                    else null
                })
            } else {
                // The selection can be empty when notSet left no default and the user picked
                // nothing; in that case the presenter is not called.
                ToastUtil.showCustomToast(R.string.today_catering_update_select_none_toast)
            }
        }
    }

    override fun showPhysique(
        physique: MyPhysiqueEntity,
        habitus: List<HuofarPhysiqueEntity>,
        selectedHabitusList: List<String>
    ) {
        // The adapter is rebuilt on every call, which replaces any selection the user had made.
        setupTagAdapter(habitus, selectedHabitusList)
        // The question starts with the physique name; when tendencies exist, it adds a fixed label
        // and their names, each followed by a separator.
        val builder = StringBuilder(physique.name)
        if(physique.tendHabitus != null && physique.tendHabitus!!.isNotEmpty()) {
            builder.append("倾向")
            physique.tendHabitus!!.forEach {
                builder.append(it.name).append("、")
            }
            // This removes the separator left after the final tendency name.
            if(builder.last().toString() == "、") {
                builder.deleteCharAt(builder.lastIndex)
            }
        }
        mQuestion.text = getString(R.string.today_catering_habitus_question, builder.toString())
        buildHabitusChart(habitus, physique.habitusScore)
    }

    override fun goBack() {
        activity?.onBackPressed()
    }

    /**
     * Set from the fragment arguments in initViews. When true, an empty saved selection leaves
     * every tag unselected instead of preselecting the last tag.
     */
    private var notSet = false
    private fun setupTagAdapter(habitus: List<HuofarPhysiqueEntity>, selectedHabitusList: List<String>) {
        val list = mutableListOf<HuofarPhysiqueEntity>()
        list.addAll(habitus)
        // The "none" entry always sits at the last index, which the listener and confirmSelection
        // rely on.
        list.add(HuofarPhysiqueEntity().apply { code = "none" })
        val adapter = TodayCateringHabitusSettingTagAdapter(list)
        val set = hashSetOf<Int>()
        // Indices whose code appears in the saved list are preselected; saved codes that are
        // absent from habitus are ignored.
        if(selectedHabitusList.isNotEmpty()) {
            list.forEachIndexed{ index, it ->
                if(it.code != "none" && it.code in selectedHabitusList) {
                    set.add(index)
                }
            }
        } else {
            if(!notSet) set.add(list.lastIndex)
        }
        adapter.setSelectedList(set)
        mFlowLayout.adapter = adapter
    }

    /**
     * Read from application resources at construction, this is the pixel height given to the bar
     * with the highest score.
     */
    private val barHeight: Int = MainApplication.getApplication().dimen(R.dimen.today_catering_habitus_setting_bar_height)
    private fun buildHabitusChart(habitus: List<HuofarPhysiqueEntity>, habitusScore: List<HabitusScoreEntity>) {
        mChartContainer.removeAllViews()
        // Because the maximum starts at zero, a set of scores that are all zero or negative gives
        // no scale, and every matched bar gets height 0.
        var maxScore = 0
        habitusScore.forEach {
            if (it.score > maxScore) maxScore = it.score
        }

        habitus.forEach { entity ->
            val view = mChartContainer.inflate(R.layout.item_today_catering_habitus_setting_chart, false)
            val bar = view.findViewById<View>(R.id.bar)
            val name = view.findViewById<TextView>(R.id.name)
            name.text = entity.name.replace("质", "")
            val code = entity.code
            // Only the first score with a matching code is applied; an item with no score keeps
            // the bar height from its layout.
            for (score in habitusScore) {
                if(TextUtils.equals(score.code, code)) {
                    // The value is scaled with integers, multiplying before dividing: with
                    // barHeight 120 and a maximum of 80, a score of 40 gives 60.
                    val height = if (maxScore > 0) barHeight * score.score / maxScore else 0
                    val params = bar.layoutParams as FrameLayout.LayoutParams
                    params.height = height
                    bar.layoutParams = params
                    break
                }
            }
            mChartContainer.addView(view)
            // A zero-width spacer with weight 1 after each item spreads the bars evenly across the
            // row.
            mChartContainer.addView(Space(mChartContainer.context), LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                weight = 1.0f
            })
        }
        // This drops the spacer after the last item, so spacing stays only between bars.
        if(mChartContainer.childCount > 0
            && mChartContainer.getChildAt(mChartContainer.childCount - 1) is Space) {
            mChartContainer.removeViewAt(mChartContainer.childCount - 1)
        }
    }

    /**
     * The scroll view is handed to the base class as the target view for the loading state.
     */
    override fun getLoadingTargetView(): View {
        return scrollContainer
    }

    val scrollContainer: NestedScrollView
        get() = mScrollView

    companion object {
        private const val NOT_SET = "not_set"

        /**
         * The flag is stored under NOT_SET for initViews to read back.
         */
        fun newInstance(notSet: Boolean) =
            TodayCateringHabitusSettingFragment().apply {
                arguments = bundleOf(
                    NOT_SET to notSet
                )
            }
    }
}
