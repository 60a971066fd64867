/*
 * Lists measure-word query examples as text rows and caps the list at three rows.
 */
package com.ralnevex.main.function.main.adapter

import com.ralnevex.main.R
import com.ralnevex.voicelib.data.QuestionRecommendData
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class MeasureWordExampleAdapter(list: List<QuestionRecommendData.MeasureWordQueryEntity>) :
    RecycleViewAdapter<QuestionRecommendData.MeasureWordQueryEntity>(
        R.layout.item_question_recommend_example, list
    ) {
    protected override fun convert(
        holder: BaseViewHolder?,
        entity: QuestionRecommendData.MeasureWordQueryEntity?
    ) {
        // A null holder skips the call, and a null entity passes null text to setText.
        holder?.setText(R.id.tv_content, entity?.content)
    }

    // Shows at most three examples.
    override fun getItemCount(): Int {
        val count: Int = super.getItemCount()
        // For example, five examples report 3, so only the first three are ever bound.
        return if (count > 3) 3 else count
    }
}
