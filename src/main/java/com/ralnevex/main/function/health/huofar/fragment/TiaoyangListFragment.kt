/*
 * Shows a card screen listing maintenance methods for one subcategory, with a title, a back button
 * and share and like support inherited from CardFragment. newInstance packs the titles,
 * subcategory id and a type flag into the arguments. onViewReady reads them, hands the id to
 * MethodSummaryPresenter and asks it to load. The presenter answers through showMethodSummaries,
 * which picks a subtitle by the type flag, fills the adapter and turns on sharing. Tapping an item
 * opens its details only when the network is available.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceListCardAdapter
import com.ralnevex.main.function.health.huofar.entity.MethodInfoEntity
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity
import com.ralnevex.main.function.health.huofar.presenter.MethodSummaryPresenter
import com.ralnevex.main.function.health.huofar.view.MethodSummaryView
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import org.jetbrains.anko.sdk25.coroutines.onClick

/*
 * 调养方法列表页
 */
class TiaoyangListFragment : CardFragment<MethodSummaryPresenter>(), MethodSummaryView {
    companion object {
        /**
         * typeId defaults to 0; only 1 makes showMethodSummaries build the subtitle from title,
         * and any other value uses categoryTitle.
         */
        fun newInstance(categoryTitle: String, title: String, subcategoryId: Long, typeId: Int = 0): TiaoyangListFragment {
            val fragment = TiaoyangListFragment()
            fragment.arguments = bundleOf("title" to title, "subcategory_id" to subcategoryId, "category_title" to categoryTitle, "type_id" to typeId)
            return fragment
        }
    }

    private val mTitle by bindView<TextView>(R.id.title)
    private val mRecyclerView by bindView<RecyclerView>(R.id.recyclerView)
    private val mBack by bindView<ImageView>(R.id.back)

    private var categoryTitle: String? = null

    /**
     * Built when the fragment is constructed, before any view exists, so context is read only at
     * click time; a null entity does nothing.
     */
    private val cardAdapter = MaintenanceListCardAdapter(object : MaintenanceListCardAdapter.OnItemClickListener2 {
        override fun onItemClick(position: Int, entity: MethodInfoEntity?) {
            entity?.let {
                if (NetWorkUtils.isAvailable(MainApplication.HELPER.application)) {
                    TiaoyangDetailsActivity.start(context, entity.methodId)
                } else {
                    ToastUtil.showNetworkErrorMsg()
                }
            }
        }
    })

    override fun initViews() {
        // Subtitle stays empty until showMethodSummaries sets it after loading.
        showSubtitle("")

        mRecyclerView.layoutManager = LinearLayoutManager(MainApplication.HELPER.application)
        mRecyclerView.adapter = cardAdapter
        mBack.onClick { close() }
    }

    override fun onViewReady() {
        // Relies on arguments being set as newInstance does; without them the !! throws.
        mTitle.text = arguments!!.getString("title")

        presenter.apply {
            // A missing id falls back to 0, and loadData is called only after the id and title are
            // set.
            setSummaryId(arguments!!.getLong("subcategory_id", 0L))

            categoryTitle = arguments!!.getString("category_title")
            categoryTitle?.let {
                showTitle(it)
            }

            loadData()
        }
    }

    override fun showMethodSummaries(filterData: ArrayList<MethodSummaryEntity>) {
        // With type_id 1 and title "X", tiaoyang_list_desc_info is formatted with "X"; otherwise
        // categoryTitle fills tiaoyang_list_desc, and a null categoryTitle leaves the subtitle
        // empty and shows no toast.
        if (arguments!!.getInt("type_id") == 1) {
            arguments!!.getString("title")?.let {
                val desc = String.format(getString(R.string.tiaoyang_list_desc_info), it)
                showSubtitle(desc)
                showToast(desc)
            }
        } else {
            categoryTitle?.let {
                val desc = String.format(getString(R.string.tiaoyang_list_desc), it)
                showSubtitle(desc)
                showToast(desc)
            }
        }

        cardAdapter.setData(filterData)

        // Sharing is enabled here, once the list has data.
        cardHelper.setShareVisible(true)
    }

    override fun createPresenter() = MethodSummaryPresenter(this)

    override fun getContentLayout(): Int = R.layout.fragment_maintenance_list_card

    override fun getCardConfig(): CardConfig = CardConfig(canShare = true)

    override val cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getLoadingTargetView(): RecyclerView {
        return mRecyclerView
    }

    /**
     * The lambda reads mTitle at call time, so it carries the title set in onViewReady.
     */
    override val cardLikeDataProvider: () -> CardLikeRequestData = { CardLikeRequestData(type = 8, content = mTitle.text.toString()) }

    /**
     * Uses the same type 8 as the like request.
     */
    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(type = 8)

    /**
     * Ignores the helper and media, so every share target gets the same image, rendered by
     * createShareBitmap when the share is built.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        ShareParamImage().apply {
            image = ShareImage(createShareBitmap())
        }
    }

    /**
     * The card close action goes to the root, unlike the back button, which calls close().
     */
    override val mCloseClickListener: () -> Unit = { closeToRoot() }
}
