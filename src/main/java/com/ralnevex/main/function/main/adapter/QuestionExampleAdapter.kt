/*
 * Lists example question strings as plain text rows, using the measure-word example row layout and
 * the same three-row cap.
 */
package com.ralnevex.main.function.main.adapter

import com.ralnevex.main.R
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class QuestionExampleAdapter(list: List<String>) : RecycleViewAdapter<String>(
    R.layout.item_question_recommend_example, list
) {

    protected override fun convert(holder: BaseViewHolder?, s: String?) {
        holder?.setText(R.id.tv_content, s)
    }

    // Shows at most three examples.
    override fun getItemCount(): Int {
        val count: Int = super.getItemCount()
        // For example, an empty list gives 0 and four strings give 3.
        return if (count > 3) 3 else count
    }
}
