/*
 * Shows the catering tags in a multi-select flow layout and sends the chosen tag ids back through
 * the presenter. initViews wires the back button, the confirm button and the selection listener,
 * then asks the presenter to load data. The presenter answers through showTags, which appends a
 * trailing tag with a null id and marks the saved selection. The selection listener keeps that
 * trailing tag exclusive of all other tags, and the notSet argument only decides whether it starts
 * selected when no ids were saved.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.CateringTagAdapter
import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity
import com.ralnevex.main.function.health.huofar.view.CateringTagView
import com.ralnevex.main.function.health.huofar.presenter.TodayCateringCustomPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.flowlayout.TagFlowLayout
import kooterknife.a
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 *  @Description:        今日饪膳标签自定义设置页
 */
class TodayCateringCustomFragment : CardFragment<TodayCateringCustomPresenter>(), CateringTagView {

    private val mBack: ImageView by a(R.id.back)
    private val mTitle: TextView by a(R.id.title)

    private val mScrollView: NestedScrollView by a(R.id.scrollView)
    private val mFlowLayout: TagFlowLayout by a(R.id.flowLayout)
    private val mConfirm: TextView by a(R.id.confirm)

    /**
     * Read from the arguments in initViews before loadData is called, so showTags already sees the
     * right value.
     */
    private var notSet = false

    override fun getLoadingTargetView(): NestedScrollView = mScrollView

    override fun createPresenter(): TodayCateringCustomPresenter = TodayCateringCustomPresenter(this)

    override fun initViews() {
        showTitleRes(R.string.today_catering_title)
        showSubtitleRes(R.string.today_catering_desc)
        notSet = arguments?.getBoolean(KEY_NOT_SET) ?: false

        // Back navigation goes through hideLoading, which here pops the activity's back stack.
        mBack.onClick {
            if (ClickUtil.isClick()) {
                hideLoading()
            }
        }
        mTitle.setText(R.string.today_catering_custom_title)

        // No count limit is applied; the exclusivity of the trailing tag is kept by the listener
        // below instead.
        mFlowLayout.setMaxSelectCount(Int.MAX_VALUE)
        mFlowLayout.setOnSelectListener { selectPosSet, position ->
            val adapter = mFlowLayout.adapter
            // The last position is always the null-id tag that showTags appends.
            val lastPosition = adapter.count - 1
            val isSelected = selectPosSet.contains(position)
            if (position == lastPosition) {
                // 点击最后一个，清空其余
                selectPosSet.clear()
                selectPosSet.add(lastPosition)
                adapter.setSelectedList(selectPosSet)
            } else if (isSelected) {
                if (selectPosSet.remove(lastPosition)) {
                    // 点击标签，取消选中最后一个
                    adapter.setSelectedList(selectPosSet)
                }
            } else if (selectPosSet.isEmpty()) {
                // 全部取消时，选中最后一个
                adapter.setSelectedList(lastPosition)
            }
        }
        mConfirm.onClick {
            if (ClickUtil.isClick()) {
                val selectedList = mFlowLayout.selectedList
                // An empty selection only shows a toast and sends no update.
                if (selectedList.isEmpty()) {
                    ToastUtil.showCustomToast(R.string.today_catering_update_select_none_toast)
                } else if (selectedList.isNotEmpty()) {
                    val tagIdList = mutableListOf<Long>()
                    // Each selected position is mapped back to its entity through the adapter to
                    // read its id.
                    selectedList.forEach { position ->
                        val adapter = mFlowLayout.adapter
                        val tagEntity = adapter.getItem(position) as TodayCateringTagEntity
                        // Only the "none" tag has a null id here, so selecting just it sends an
                        // empty list.
                        tagEntity.id?.let {
                            tagIdList.add(it)
                        }
                    }
                    (presenter as TodayCateringCustomPresenter).updateTags(tagIdList)
                } else {
                    ToastUtil.showCustomToast(R.string.today_catering_update_select_none_toast)
                }
            }
        }

        (presenter as TodayCateringCustomPresenter).loadData()
    }

    /**
     * tagList holds the regular tags; a null or empty selectTagIdList means no ids were saved.
     */
    override fun showTags(tagList: List<TodayCateringTagEntity>, selectTagIdList: List<Long>?) {
        val allList = mutableListOf<TodayCateringTagEntity>()
        allList.addAll(tagList)
        allList.add(TodayCateringTagEntity(null, "以上都没有"))
        val adapter = CateringTagAdapter(allList)
        val selectedSet = HashSet<Int>()
        // With no saved ids, the trailing tag is preselected unless notSet is true, which leaves
        // nothing selected; three tags with notSet false give the selection {3}.
        if (selectTagIdList.isNullOrEmpty()) {
            if (!notSet) {
                selectedSet.add(allList.lastIndex)
            }
        } else {
            // Only positions whose id appears in the saved list are marked; the trailing tag's
            // null id is skipped.
            allList.forEachIndexed { position, tag ->
                tag.id?.let {
                    if (selectTagIdList.contains(it)) {
                        selectedSet.add(position)
                    }
                }
            }
        }
        // The selection is set on the adapter before the adapter is attached to the layout.
        adapter.setSelectedList(selectedSet)
        mFlowLayout.adapter = adapter
    }

    /**
     * Leaves the screen; the back button also calls this.
     */
    override fun hideLoading() {
        activity?.onBackPressed()
    }

    override fun getContentLayout(): Int = R.layout.fragment_today_catering_custom_setting

    companion object {
        const val KEY_NOT_SET = "not_set"

        /**
         * Stores notSet in the arguments bundle under KEY_NOT_SET, where initViews reads it.
         */
        fun newInstance(notSet: Boolean) = TodayCateringCustomFragment().apply {
            arguments = bundleOf(
                KEY_NOT_SET to notSet
            )
        }
    }

}
