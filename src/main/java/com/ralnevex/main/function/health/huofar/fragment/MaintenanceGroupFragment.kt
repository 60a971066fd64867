/*
 * Shows a grid card of symptom categories and opens a list for the tapped sub-category. initViews
 * builds the adapter before onViewReady reads its item count, because mAdapter is lateinit. The
 * adapter gets the presenter as its click listener. onViewReady asks the presenter to load, and
 * the presenter passes the result back through showData, which fills the adapter. A sub-category
 * tap goes to TiaoyangListFragment for an active user and to the user information page otherwise.
 * The "key_is_show_back" argument from newInstance decides both the adapter mode and whether the
 * back button appears.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceGroupAdapter
import com.ralnevex.main.function.health.huofar.presenter.SymptomPresenter
import com.ralnevex.main.function.health.huofar.view.SymptomView
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.entity.SymptomNewEntity
import com.ralnevex.main.function.main.entity.SymptomNewSubCategory
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.layoutmanager.GridLayoutManager
import kooterknife.viewById

class MaintenanceGroupFragment : CardFragment<SymptomPresenter>(), SymptomView {

    private val mIvCookingBack: View by viewById(R.id.iv_back)
    private val mRecyclerView: RecyclerView by viewById(R.id.recyclerView)
    /**
     * Four columns; how many columns each item spans is asked of the adapter through the lookup
     * set in initViews.
     */
    private val layoutManager: GridLayoutManager = GridLayoutManager(MainApplication.application, 4)
    override val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    private lateinit var mAdapter: MaintenanceGroupAdapter
    override val mCloseClickListener: () -> Unit = { closeToRoot() }
    override fun getLoadingTargetView(): View? = mRecyclerView


    override fun createPresenter(): SymptomPresenter? {
        return createPresenter24()
    }

    override fun initViews() {
        super.initViews()
        val isShow = arguments?.getBoolean("key_is_show_back") ?: false
        // This cast throws ClassCastException unless the presenter implements
        // MaintenanceGroupAdapter.OnItemClickListener2.
        mAdapter = MaintenanceGroupAdapter(isShow, presenter as MaintenanceGroupAdapter.OnItemClickListener2)
        // The lookup asks the adapter for each position's span, so spans follow whatever data the
        // adapter currently holds.
        layoutManager.spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter.getSpanSize(position)
            }
        }
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = mAdapter
    }

    override fun onViewReady() {
        super.onViewReady()
        val isShow = arguments?.getBoolean("key_is_show_back") ?: false
        if (isShow) {
            mIvCookingBack.visibility = View.VISIBLE
            mIvCookingBack.setOnClickListener { close() }
        }

        showTitleRes(R.string.maintenance_title)
        // The adapter is empty on a first show, so the subtitle starts blank until showData sets
        // it.
        showSubtitle(if (mAdapter.itemCount > 0) getString(R.string.search_result_tts) else "")
        val presenter = presenter as SymptomPresenter
        presenter.loadData()
    }

    override fun showData(data: List<SymptomNewEntity>?) {
        // The subtitle and toast appear on every delivery, even when data is null or empty.
        showSubtitleRes(R.string.search_result_tts)
        showToastRes(R.string.search_result_tts)
        mAdapter.setData(data)
    }

    override fun onSubCategoryClick(position: Int, item: SymptomNewSubCategory?) {
        // A missing network takes precedence over everything else, and a null item is ignored
        // without feedback.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
        } else if (item != null) {
            if (UserStatusHelper.isUserActive()) {
                val parentName = item.parentCategoryName
                // A null or empty parent name becomes "".
                val parentCategoryName: String = if (parentName.isNullOrEmpty()) {
                    ""
                } else {
                    parentName
                }
                // This throws NullPointerException if the item has no name.
                startFragment(TiaoyangListFragment.newInstance(parentCategoryName, item.name!!, item.id), false)
            } else {
                // Inactive users go to the user information screen instead; this throws if the
                // fragment has no context.
                startActivity(UserInformationActivity.createIntent(context!!))
            }
        }
    }

    protected fun createPresenter24(): SymptomPresenter {
        return SymptomPresenter(this)
    }

    override fun getContentLayout(): Int = R.layout.fragment_maintenance_group_card

    companion object {
        /**
         * By default the back button stays hidden.
         */
        fun newInstance(isShow: Boolean = false): MaintenanceGroupFragment {
            val fragment = MaintenanceGroupFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_show_back", isShow)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroy() {
        // Stops any text-to-speech still playing when the fragment is destroyed.
        TtsUtil.stopSpeak()
        super.onDestroy()
    }
}
