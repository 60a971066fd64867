/*
 * Shows the user's shared health-knowledge cards in a two-column staggered grid with
 * pull-to-refresh and load-more, and marks an originating message as read. Each load goes through
 * the presenter's loadRecords with the shared records list and a request mode. Results come back
 * through onDataLoaded, onDataAdded and onDataRemoved, which feed renderHistory, appendHistory and
 * replaceHistory, while showEmpty2, hideLoading2 and showLoading2 close the refresh or load-more
 * states. renderHistory creates the adapter, so appendHistory and replaceHistory do nothing until
 * it has run. A share-complete event reloads the list and sets a flag that the next onResume
 * consumes once.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.data.DaoFactory
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.adapter.HealthCardAdapter
import com.ralnevex.main.function.aicards.healthknowledge.view.CardActionView
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardRecordHistoryEntity
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteToRefreshEvent
import com.ralnevex.main.function.aicards.healthknowledge.presenter.HealthCardRecordPresenter
import com.ralnevex.main.function.aicards.healthknowledge.share.SharePopup
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.decoration.GridSpacingItemDecoration
import com.ralnevex.widget.smartRefresh.BezierCircleHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kooterknife.c
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyHealthCardActivity : BaseActivity(), View.OnClickListener, CardActionView<HealthCardRecordHistoryEntity>, OnRefreshLoadMoreListener {
    /**
     * Builds a bare intent; the message_uuid, message_time and source extras read in bindListeners
     * must be added by the caller if wanted.
     */
    companion object launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, MyHealthCardActivity::class.java)
        }
    }

    private val mLoadingTargetView by c<LinearLayout>(R.id.loadingTargetView)
    private val mRecyclerView by c<RecyclerView>(R.id.recyclerView)
    private val mHeader by c<JaneCardHeaderView>(R.id.header)
    private val mRefreshLayout by c<SmartRefreshLayout>(R.id.refreshLayout)
    private val mBack by c<ImageView>(R.id.back)
    /**
     * The same list instance is passed to every loadRecords call and backs the adapter built in
     * renderHistory.
     */
    private val records = mutableListOf<HealthCardRecordEntity>()
    /**
     * Opening a card's detail page needs network; when offline only the network error toast
     * appears.
     */
    private val onItemClick = { _: Int, entity: HealthCardRecordEntity ->
        if(NetWorkUtils.isAvailable(this)){
        startActivity(HealthCardDetailActivity.createIntent(this, entity.link, entity.cardId, entity.shareId))
}else{
            ToastUtil.showNetworkErrorMsg()
        }
    }

    /**
     * The card id is converted to a string and passed with the app name and greetings to
     * shareCard.
     */
    private val onShareClick = { _: Int, entity: HealthCardRecordEntity ->
        shareCard(
            entity.cardId.toString(),
            entity.appName,
            entity.greetings
        )
    }


    override fun createPresenter() = HealthCardRecordPresenter(this)

    override fun onDataLoaded(data: HealthCardRecordHistoryEntity) {
        renderHistory(data as HealthCardRecordHistoryEntity)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_health_card
    }

    override fun getLoadingTargetView(): View {
        return mLoadingTargetView
    }



    override fun initView() {
        mRefreshLayout.setEnableRefresh(true);//开启刷新功能
        mRefreshLayout.setEnableLoadMore(true);//开启加载功能
        mRefreshLayout.setEnableAutoLoadMore(true);//开启自动加载功能
        mHeader.showHealthKnowledgeHeaderView()
        val header = BezierCircleHeader(this)
        header.setPrimaryColors(ContextCompat.getColor(this, android.R.color.transparent),
            ContextCompat.getColor(this, R.color.br_colorStandard))
        mRefreshLayout.setRefreshHeader(header);
        mBack.setOnClickListener(this)
        // The span count of 2 here must match the span count given to GridSpacingItemDecoration
        // below, or the spacing is computed for the wrong column count.
        mRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                2,
                MainApplication.application.resources.getDimensionPixelSize(
                    R.dimen.x20),
                true
            )
        );
        mRefreshLayout.setOnRefreshLoadMoreListener(this);

    }

    override fun bindListeners() {
        // The first load shows the spinner; message marking runs only for a non-empty uuid, and a
        // missing time falls back to 0.
        showLoading()
        (mPresenter as HealthCardRecordPresenter).loadRecords(records, BasePresenter.RequestMode.FIRST)
        //标记消息为已读
        val messageToken = intent.getStringExtra("message_uuid") ?: ""
        val messageEntityTime = intent.getLongExtra("message_time", 0L)

        if (!TextUtils.isEmpty(messageToken)) {
            markMessageRead(messageToken, messageEntityTime)
        }
        // The source extra is reported only when present and non-empty.
        val source = intent.getStringExtra("source") ?: ""
        if (!TextUtils.isEmpty(source)) {
            val extra: MutableMap<String, Any> = HashMap()
            extra["source"] = source
            DataReporter.reportWithExtra(100053, extra)
        }

    }

    /**
     * Delivered on the main thread; the reload is skipped while finishing, but the flag is still
     * set and the popup still shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showShareButton(event: ShareCompleteToRefreshEvent) {
        if(!isFinishing){
            showLoading()
            (mPresenter as HealthCardRecordPresenter).loadRecords(records, BasePresenter.RequestMode.FIRST)
        }
        shouldRefreshOnResume = true
        SharePopup.show(this)
    }

    /**
     * The back button is made visible after empty, error and hidden-loading states so the user can
     * always leave.
     */
    override fun showEmpty() {
        super.showEmpty()
        mBack.visibility = View.VISIBLE

    }

    override fun showError(error: String?) {
        super<BaseActivity>.showError(error)
        mBack.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        super.hideLoading()
        mBack.visibility = View.VISIBLE
    }

    override fun onClick(v: View?) {
        when (v) {
            mBack -> finish()

        }
    }


    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }
    /**
     * Load-more and refresh reuse the same records list and differ only in request mode.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        (mPresenter as HealthCardRecordPresenter).loadRecords(records, BasePresenter.RequestMode.LOAD_MORE)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        (mPresenter as HealthCardRecordPresenter).loadRecords(records, BasePresenter.RequestMode.REFRESH)
    }

    override fun onDataRemoved(data: HealthCardRecordHistoryEntity) {
        replaceHistory(data as HealthCardRecordHistoryEntity)
    }

    override fun onDataAdded(data: HealthCardRecordHistoryEntity) {
        appendHistory(data as HealthCardRecordHistoryEntity)
    }
    fun renderHistory(data: HealthCardRecordHistoryEntity) {
        // showEmpty runs before the records are filled, which also reveals the back button.
        showEmpty()
        data.healthCardRecords?.let {
            // New records are inserted at the front of the existing list, not in place of it.
            records.addAll(0, it)
        }
        mHeader.title = ""
        var content = getString(
            R.string.str_how_many_card_your_send
        )
        // The format string takes shareCount first and browsedCount second; with 3 and 12, 3 fills
        // the first placeholder and 12 the second.
        content = String.format(content, data.shareCount, data.browsedCount)
        mHeader.content = content
        mHeader.playAnim(JaneCardHeaderView.JaneCardAnim.NORMAL, true)
        // A new adapter is created on every render, replacing any earlier one used by
        // appendHistory and replaceHistory.
        adapter = HealthCardAdapter(records, onItemClick, onShareClick)
        mRecyclerView.adapter = adapter
        mRefreshLayout.finishRefresh()


        // Decorations are invalidated 10 ms later on the main handler, after the adapter is set,
        // so spacing is recomputed for the new items.
        MainApplication.mainHandler.postDelayed({
            mRecyclerView.invalidateItemDecorations()
        },10L)


    }

    /**
     * This loading hook is used to tell the refresh layout that no more pages remain.
     */
    override fun showLoading2() {
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }


    fun appendHistory(data: HealthCardRecordHistoryEntity) {
        mRefreshLayout.finishLoadMore()
        data.healthCardRecords?.let {
            adapter?.addDataAndNotify(it)
        }
    }

    /**
     * On refresh, the records are prepended to the adapter's data instead of replacing it.
     */
    fun replaceHistory(data: HealthCardRecordHistoryEntity) {
        mRefreshLayout.finishRefresh()
        data.healthCardRecords?.let {
            adapter?.prependDataAndNotify(it)
        }
    }

    override fun hideLoading2() {
        mRefreshLayout.finishRefresh()
    }

    /**
     * Ends load-more as failed, and shows the network toast only when the device is offline.
     */
    override fun showEmpty2() {
        if(!NetWorkUtils.isAvailable(this)){
            ToastUtil.showNetworkErrorMsg()
        }
        mRefreshLayout.finishLoadMore(false)
    }

    fun shareCard(cardId: String, cardShareName: String, cardGreetings: String) {
        CardContainerActivity.startWithCard(this, cardId,cardShareName,cardGreetings)
        DataReporter.reportFunc(100097)
    }

    /**
     * Runs on a pool thread; the row must match both uuid and time, and nothing happens if none
     * matches.
     */
    private fun markMessageRead(messageToken: String, messageEntityTime: Long) {
        ThreadPool.init().execute {
            val message: MessageEntity? = DaoFactory.getMessageDao().queryRaw2(
                MessageEntity::class.java,
                "where " + MessageEntityDao.Properties.Uuid.columnName + " =? and " + MessageEntityDao.Properties.Time.columnName + " =?",
                messageToken,
                messageEntityTime.toString()
            )
            message?.let {
                it.isNew = false
                DaoFactory.getMessageDao().update2(it)
                // The notification id is the time truncated to Int, which keeps only the low 32
                // bits; for example 4294967297L becomes 1.
                NotificationManagerCompat.from(this).cancel(messageEntityTime.toInt())
                // 发出提示未读的红点消失
                EventBusUtils.postAsync(MessageListChangeEvent())
                // 发出未读的通知消失
                EventBusUtils.postStickyAsync(NotifyMsgEvent(null, messageEntityTime))
            }
        }
    }

    private var adapter: HealthCardAdapter? = null

    /**
     * Set by the share-complete event and cleared on the first onResume after it, so the end
     * animation and award service run once per share.
     */
    private var shouldRefreshOnResume = false
    override fun onResume() {
        super.onResume()
        if (shouldRefreshOnResume) {
            shouldRefreshOnResume = false
            SharePopup.playEndAnimation()
            //统一调用领取接口
            AwardService.start(MainApplication.application)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the popup shown by the share event when the activity is destroyed.
        SharePopup.dismiss()
    }
}
