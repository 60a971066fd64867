/*
 * Binds recommendation pages into a list. Each page has a title, up to two clickable question
 * entries and an optional see-more link. A tap on an entry passes the page's type and that entry
 * to itemClick. The see-more view stores the type as a tag and uses the one shared seeMoreClick
 * listener. Only the position-aware convert does the binding. Page width depends on how many pages
 * getItemCount reports, and that count is capped at two.
 */
package com.ralnevex.main.function.main.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class AskRecommendAdapter(
    private val pageWidth: Int,
    private val itemClick: (type: Int, entity: QuestionRecommendData.AskSearchDataEntity?) -> Unit,
    private val seeMoreClick: View.OnClickListener, list: List<AskRecommendEntity>
) : RecycleViewAdapter<AskRecommendAdapter.AskRecommendEntity>(
    R.layout.item_question_recommend_ask,
    list
) {
    /**
     * One page. type goes back with every click from the page, data1 and data2 are its two entries
     * and either may be null, and isShowMore decides whether the see-more link appears.
     */
    data class AskRecommendEntity(
        val type: Int,
        val title: String,
        val data1: QuestionRecommendData.AskSearchDataEntity?,
        val data2: QuestionRecommendData.AskSearchDataEntity?,
        val isShowMore: Boolean
    )

    protected override fun convert(viewHolder: BaseViewHolder, entity: AskRecommendEntity, i: Int) {
        viewHolder.setText(R.id.tv_title, entity.title)
        /**
         * With no data1, tv_content_1 is hidden so it shows nothing from the holder's last binding.
         */
        if (entity.data1 != null) {
            viewHolder.setVisible(R.id.tv_content_1, true)
            viewHolder.setText(R.id.tv_content_1, entity.data1.title)
            viewHolder.setOnClickListener(
                R.id.tv_content_1
            ) { v -> itemClick.invoke(entity.type, entity.data1) }
        } else {
            viewHolder.setVisible(R.id.tv_content_1, false)
        }
        /**
         * The second entry follows the same rule, so a page can show zero, one or two entries.
         */
        if (entity.data2 != null) {
            viewHolder.setVisible(R.id.tv_content_2, true)
            viewHolder.setText(R.id.tv_content_2, entity.data2.title)
            viewHolder.setOnClickListener(
                R.id.tv_content_2
            ) { v -> itemClick.invoke(entity.type, entity.data2) }
        } else {
            viewHolder.setVisible(R.id.tv_content_2, false)
        }
        /**
         * The link is hidden explicitly when it is not wanted, so a reused holder does not keep it
         * visible from an earlier page.
         */
        if (entity.isShowMore) {
            viewHolder.setVisible(R.id.tv_see_more, true)
            viewHolder.setTag(R.id.tv_see_more, entity.type)
            viewHolder.setOnClickListener(R.id.tv_see_more, seeMoreClick)
        } else {
            viewHolder.setVisible(R.id.tv_see_more, false)
        }
        // Several pages scroll sideways at a fixed width; a single page fills the parent.
        if (itemCount > 1) {
            // Paged mode sets the width on ll_content, while single-page mode widens ll_root. For
            // example, with three source pages itemCount is 2, so both bound pages get pageWidth.
            val root = viewHolder.getView(R.id.ll_content) as LinearLayout
            val params = root.layoutParams
            params.width = pageWidth
            root.layoutParams = params
            // The v_space view shows only on the first page, at position 0.
            viewHolder.setVisible(R.id.v_space, i == 0)
        } else {
            val root = viewHolder.getView(R.id.ll_root) as LinearLayout
            val params = root.layoutParams
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            root.layoutParams = params
            viewHolder.setVisible(R.id.v_space, false)
        }
    }

    /**
     * Left empty because binding happens in the overload that receives the position.
     */
    protected override fun convert(holder: BaseViewHolder?, entity: AskRecommendEntity) {}

    // Shows at most two pages.
    override fun getItemCount(): Int {
        // For example, a list of five pages reports 2, so the last three are never bound.
        val count: Int = super.getItemCount()
        return if (count > 2) 2 else count
    }
}
