/*
 * Builds the option chips for one test question: for each option entity the flow layout calls
 * getView, which inflates a shared card layout as a TextView and shows the option's title.
 */
package com.ralnevex.main.function.health.huofar.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ralnevex.flowlayout.FlowLayout
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HabitusOptionEntity
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import com.ralnevex.widget.flowlayout.TagAdapter

class OptionTagAdapter(private val questionsEntity: PhysiqueTestQuestionEntity, datas: List<HabitusOptionEntity>) : TagAdapter<HabitusOptionEntity>(datas) {

    override fun getView(parent: FlowLayout, position: Int, t: HabitusOptionEntity): View {
        return createOptionView(parent, position, t)
    }

    fun createOptionView(parent: FlowLayout, position: Int, t: HabitusOptionEntity): View {
        // Inflated with attachToRoot false so the flow layout adds the view itself; the cast
        // requires the layout's root to be a TextView.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tab_physique_test_options_card, parent, false) as TextView
        view.text = t.title
        return view
    }
}
