package com.ralnevex.main.function.janeWidge.selection.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.adapter.CallPhoneAdapter2
import com.ralnevex.main.function.aicards.adapter.PersonEncyclopediaAdapter
import com.ralnevex.main.function.aicards.adapter.PoemAdapter
import com.ralnevex.main.function.aicards.callback.PositionListener
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import kooterknife.bindView

/**
 * Selection card (type 23): the options the voice answer asks the user to choose from. Tapping
 * option N asks "select N", as if spoken. The selection id tells the kind of choice: its high
 * 16 bits are 1 for calls and 2 for messages (a phone number list). Other options are
 * "$$"-joined fields: a title with at most an author is shown as a poem row, longer rows as an
 * entry with its details.
 */
class SuggestSelectionFragment : CardFragment<HealthCheckPresenter>() {

    companion object {
        fun newInstance(id: Int, desc: String, list: ArrayList<String>): SuggestSelectionFragment {
            val fragment = SuggestSelectionFragment()
            val bundle = Bundle()
            bundle.putInt("key_id", id)
            bundle.putString("key_desc", desc)
            bundle.putStringArrayList("key_obj", list)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val tvType: TextView by bindView(R.id.tv_type)
    private val moreView: View by bindView(R.id.ll_more)
    private val rvList: RecyclerView by bindView(R.id.rv_list)

    override fun getContentLayout() = R.layout.fragment_query_call

    override fun initViews() {
        super.initViews()
        val args = arguments ?: return
        val id = args.getInt("key_id")
        val options = args.getStringArrayList("key_obj") ?: arrayListOf()
        showTitle(args.getString("key_desc") ?: "")
        tvType.visibility = View.GONE
        moreView.visibility = View.GONE
        val listener = object : PositionListener {
            override fun invoke(position: Int) {
                (activity as? MainActivity)?.submitTextQuery(getString(R.string.select_format_d, position + 1))
            }
        }
        rvList.layoutManager = LinearLayoutManager(activity)
        rvList.adapter = when {
            id ushr 16 == 1 || id ushr 16 == 2 -> CallPhoneAdapter2(options, listener, id)
            options.all { it.split("\$\$").size <= 2 } -> PoemAdapter(options, listener)
            else -> PersonEncyclopediaAdapter(options, listener)
        }
    }
}
