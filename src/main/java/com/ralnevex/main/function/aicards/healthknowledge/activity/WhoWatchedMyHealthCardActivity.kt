/*
 * Shows a paged list of share-trace entries for one share, along with a watch count. bindListeners
 * reads share_id and asks the presenter for the first page. The presenter answers through the
 * CardItemView callbacks: onCardUpdated builds the adapter over traceEntities, onCardAdded appends
 * a page, onCardChanged prepends refreshed entries and onCardDeleted sets the watch count text.
 * Pull-to-refresh and load-more pass the shared traceEntities list with the matching request mode,
 * and showLoading3, hideLoading3 and showEmpty3 close the refresh layout's pending states.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.adapter.WhoWatchedAdapter
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareTraceEntity
import com.ralnevex.main.function.aicards.healthknowledge.presenter.HealthCardShareTracePresenter
import com.ralnevex.main.function.aicards.healthknowledge.view.CardItemView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.smartRefresh.BezierCircleHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kooterknife.c
import org.jetbrains.anko.sdk25.coroutines.onClick
import kotlin.properties.Delegates

class WhoWatchedMyHealthCardActivity : BaseActivity(), CardItemView<List<HealthCardShareTraceEntity>>, OnRefreshLoadMoreListener {
    companion object intentFactory {
        fun createIntent(activity: Activity, cardId: Long, shareId: Long): Intent {
            return Intent(activity, WhoWatchedMyHealthCardActivity::class.java).apply {
                putExtra("card_id", cardId)
                putExtra("share_id", shareId)
            }
        }
    }

    /**
     * One list instance is shared by the adapter and by the load-more and refresh requests.
     * displayFirstPage hands this same object to each adapter it creates.
     */
    private val traceEntities = arrayListOf<HealthCardShareTraceEntity>()
    private val mRecyclerView by c<RecyclerView>(R.id.recyclerView)
    private val mRefreshLayout by c<SmartRefreshLayout>(R.id.refreshLayout)
    private val mBack by c<ImageView>(R.id.back)
    private val mRlLoadingTarget by c<RelativeLayout>(R.id.rlLoadingTarget)
    private val mTvWatchCount by c<TextView>(R.id.tv_watch_count)

    /**
     * Holds -1 until bindListeners reads the extra, and stays -1 when the extra is absent. That
     * value is then sent to the presenter.
     */
    private var shareId: Long = -1
    /**
     * Delegates.notNull throws IllegalStateException if this is read before displayFirstPage
     * assigns it. appendPage and refreshPage therefore depend on the first page having arrived.
     */
    private var mAdapter by Delegates.notNull<WhoWatchedAdapter>()

    override fun createPresenter(): HealthCardShareTracePresenter {
        return HealthCardShareTracePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_who_watched_my_card
    }

    override fun getLoadingTargetView(): View {
        return mRlLoadingTarget
    }

    override fun initView() {
        mRefreshLayout.setEnableRefresh(true)
        mRefreshLayout.setEnableLoadMore(true)
        // With auto load-more enabled, reaching the end of the list can trigger onLoadMore without
        // a pull gesture.
        mRefreshLayout.setEnableAutoLoadMore(true)
        val header = BezierCircleHeader(this)
        header.setPrimaryColors(ContextCompat.getColor(MainApplication.HELPER.application, android.R.color.transparent), ContextCompat.getColor(MainApplication.HELPER.application, R.color.br_colorStandard))
        mRefreshLayout.setRefreshHeader(header)
        mBack.onClick {
            finish()
        }
        // This activity handles both gestures, in onRefresh and in onLoadMore.
        mRefreshLayout.setOnRefreshLoadMoreListener(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun bindListeners() {
        showLoading()
        shareId = intent.getLongExtra("share_id", -1)
        // the first page is requested with a fresh empty list
        (presenter as HealthCardShareTracePresenter).loadTraces(ArrayList(), BasePresenter.RequestMode.FIRST, shareId)
    }

    override fun onLoadMore(refreshlayout: RefreshLayout) {
        (presenter as HealthCardShareTracePresenter).loadTraces(traceEntities, BasePresenter.RequestMode.LOAD_MORE, shareId)
    }

    override fun onRefresh(refreshlayout: RefreshLayout) {
        (presenter as HealthCardShareTracePresenter).loadTraces(traceEntities, BasePresenter.RequestMode.REFRESH, shareId)
    }

    override fun onCardUpdated(data: List<HealthCardShareTraceEntity>?) {
        // The non-null cast expects the presenter to deliver a page here. Unlike appendPage and
        // refreshPage, this path has no null branch.
        val firstPage = data as List<HealthCardShareTraceEntity>
        displayFirstPage(firstPage)
    }

    fun displayFirstPage(data: List<HealthCardShareTraceEntity>) {
        showEmpty()
        // Entries are inserted at index 0, ahead of anything already in traceEntities. On the
        // first call the list is empty, so it simply becomes the page. Each call builds a new
        // adapter over the same list.
        traceEntities.addAll(0, data)
        mAdapter = WhoWatchedAdapter(traceEntities)
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.finishRefresh()
    }

    override fun onCardAdded(data: List<HealthCardShareTraceEntity>?) {
        appendPage(data as List<HealthCardShareTraceEntity>?)
    }

    override fun showLoading3() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    fun appendPage(list: List<HealthCardShareTraceEntity>?) {
        // Load-more is finished even when list is null, so the footer stops either way. A null
        // page leaves the adapter unchanged.
        mRefreshLayout.finishLoadMore()
        list?.let {
            mAdapter.addDataAndNotify(it)
        }
    }

    override fun onCardChanged(data: List<HealthCardShareTraceEntity>) {
        refreshPage(data as List<HealthCardShareTraceEntity>?)
    }

    fun refreshPage(list: List<HealthCardShareTraceEntity>?) {
        // The refresh header is closed first, whether or not a page came back. A null list adds
        // nothing to the adapter.
        mRefreshLayout.finishRefresh()
        list?.let {
            mAdapter.prependDataAndNotify(it)
        }
    }

    override fun hideLoading3() {
        mRefreshLayout.finishRefresh()
    }

    override fun showEmpty3() {
        // A network-error toast appears only when no network is available. In either case,
        // load-more is ended with its failure state.
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
        }
        mRefreshLayout.finishLoadMore(false)
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun onCardDeleted(watchCount: Long) {
        // watchCount fills the placeholder in health_card_watch_count, and each call replaces the
        // text.
        mTvWatchCount.text = String.format(getString(R.string.health_card_watch_count), watchCount)
    }
}
