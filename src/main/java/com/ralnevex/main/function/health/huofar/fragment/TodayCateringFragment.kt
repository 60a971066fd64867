/*
 * Shows a diet card for today. On view ready it shows loading, marks the originating message as
 * read on a background thread when message arguments are present, and asks the presenter to load
 * data. The presenter hands back a TodayCateringResponseEntity through showTodayCatering, which
 * stores it in catering and fills the status dots, the lucky-food section and the recommendation
 * grid. The click handlers set up in initViews read catering only when tapped, so taps made before
 * any data arrives pass false to the setting fragments. buildArgs writes the message arguments
 * that onViewReady reads back.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.data.DaoFactory
import com.ralnevex.entity.MessageEntity
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.MyPhysiqueManager
import com.ralnevex.main.function.health.huofar.activity.NutritionDetailsActivity
import com.ralnevex.main.function.health.huofar.adapter.LuckyFoodTagAdapter
import com.ralnevex.main.function.health.huofar.adapter.TodayCateringAdapter
import com.ralnevex.main.function.health.huofar.entity.FoodEntity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity
import com.ralnevex.main.function.health.huofar.presenter.LuckyFoodPresenter as TodayCateringPresenter
import com.ralnevex.main.function.health.huofar.view.TodayCateringView
import com.ralnevex.main.function.health.huofar.widget.TodayCateringRatingView
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.layoutmanager.GridLayoutManager
import org.jetbrains.anko.sdk25.coroutines.onClick

//今日饮食
class TodayCateringFragment : CardFragment<TodayCateringPresenter>(), TodayCateringView {

    private val mContainer: NestedScrollView by kooterknife.a.a(this, R.id.container)

    private val mIvLuckyFood: ImageView by kooterknife.a.a(this, R.id.iv_lucky_food)

    private val mDotInfo: View by kooterknife.a.a(this, R.id.dot_info)

    private val mTvCateringInfo: TextView by kooterknife.a.a(this, R.id.tv_catering_info)

    private val mLlInfo: LinearLayout by kooterknife.a.a(this, R.id.ll_info)

    private val mDotHabitus: View by kooterknife.a.a(this, R.id.dot_habitus)

    private val mLlHabitus: LinearLayout by kooterknife.a.a(this, R.id.ll_habitus)

    private val mLlHabitusNo: LinearLayout by kooterknife.a.a(this, R.id.ll_habitus_no)

    private val mDotCustom: View by kooterknife.a.a(this, R.id.dot_custom)

    private val mLlCustom: LinearLayout by kooterknife.a.a(this, R.id.ll_custom)

    private val mTitleLuckyFood: TextView by kooterknife.a.a(this, R.id.title_lucky_food)

    private val mRatingLuckyFood: TodayCateringRatingView by kooterknife.a.a(this, R.id.rating_lucky_food)

    private val mFlowLuckyFood: TagFlowLayout by kooterknife.a.a(this, R.id.flow_lucky_food)

    private val mRecyclerView: RecyclerView by kooterknife.a.a(this, R.id.recyclerView)

    /**
     * Taps on grid items pass the clicked FoodEntity on to openNutritionDetails.
     */
    private val adapter = TodayCateringAdapter {
        openNutritionDetails(it)
    }
    /**
     * Holds the last response given to showTodayCatering. It is null until the presenter first
     * delivers data, and each later delivery replaces it.
     */
    private var catering: TodayCateringResponseEntity? = null

    override fun getLoadingTargetView(): NestedScrollView {
        return mContainer
    }

    override fun createPresenter(): TodayCateringPresenter {
        return TodayCateringPresenter(this)
    }

    /**
     * Title and subtitle are set here as well as in initViews, so they are shown again whenever
     * this card is selected.
     */
    override fun selectFragment(toPrev: Boolean) {
        super.selectFragment(toPrev)
        showTitleRes(R.string.today_catering_title)
        showSubtitleRes(R.string.today_catering_desc)
    }

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.today_catering_title)
        showSubtitleRes(R.string.today_catering_desc)
        showToastRes(R.string.today_catering_desc)
        // The info row opens its setting card on every tap, with no ClickUtil gate, unlike the
        // other rows.
        mLlInfo.onClick {
            startFragment(TodayCateringInfoSettingCardFragment.createFragment(), false)
        }
        val manager = MyPhysiqueManager.getInstance()
        val myPhysique = manager.getPhysique()

        // Physique is read once, during view setup. With no physique or flag 2, the 'no habitus'
        // row shows and the habitus row hides; any other flag reverses this, so exactly one of the
        // two rows is visible.
        mLlHabitusNo.visibility =
                if (myPhysique == null || myPhysique.flag == 2)
                    View.VISIBLE
                else
                    View.GONE
        mLlHabitusNo.onClick {
            // The tap acts only when ClickUtil.isClick returns true; otherwise the handler does
            // nothing.
            if (ClickUtil.isClick()) {
                showTestDialog()
            }
        }
        mLlHabitus.visibility =
                if (myPhysique == null || myPhysique.flag == 2)
                    View.GONE
                else
                    View.VISIBLE
        mLlHabitus.onClick {
            if (ClickUtil.isClick()) {
                // The flag is true only when the stored response has habitusInfoStatus 0. A null
                // catering or any other status gives false.
                startFragment(
                    TodayCateringHabitusSettingFragment.newInstance(
                        catering?.habitusInfoStatus == 0
                    ),
                    false
                )
            }
        }
        mLlCustom.onClick {
            if (ClickUtil.isClick()) {
                // As with habitus, this is true only for a stored response whose customInfoStatus
                // is 0.
                startFragment(
                    TodayCateringCustomFragment.newInstance(catering?.customInfoStatus == 0),
                    false
                )
            }
        }
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.setHasFixedSize(true)
        // Nested scrolling is off because the grid sits inside the NestedScrollView, so the outer
        // container does the scrolling.
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = adapter
    }

    /**
     * 测试体质
     */
    private fun showTestDialog() {
        // Builds a confirm dialog with no title. Cancel only closes it, while OK opens
        // SelectPhysiqueCardFragment with the argument 100.
        MDialog.Builder(activity)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(getString(R.string.today_catering_habitus_no_tip))
            .setCancelStr(getString(R.string.br_cancel))
            .setOKStr(getString(R.string.today_catering_habitus_go_test))
            .negativeListener { }
            .positiveListener{
                startFragment(
                    SelectPhysiqueCardFragment.newInstance(100)
                )
            }
            .build()
            .apply {
                setCancelable(true)
                show()
            }
    }

    private fun openNutritionDetails(entity: FoodEntity) {
        // A food with a null id is ignored. Otherwise NutritionDetailsActivity starts with 1 and
        // the food id.
        entity.id?.let { foodId ->
            NutritionDetailsActivity.start(activity, 1, foodId)
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        showLoading()
        val messageUuid = arguments?.getString("message_uuid")
        val messageTime = arguments?.getLong("message_time", 0L)
        // messageTime is null only when arguments is null, and it defaults to 0 when the key is
        // missing. Marking therefore runs whenever a non-empty uuid is present, and data loading
        // follows in every case.
        if (!messageUuid.isNullOrEmpty() && messageTime != null) {
            markMessageRead(messageUuid, messageTime)
        }
        (presenter as TodayCateringPresenter).loadData()
    }

    override fun showTodayCatering(data: TodayCateringResponseEntity) {
        catering = data
        // Each of the three statuses shows its dot only when it equals 0; any other value hides
        // the dot.
        mDotInfo.visibility =
            if (data.baseInfoStatus == 0)
                View.VISIBLE
            else
                View.GONE
        mTvCateringInfo.text = getString(R.string.today_catering_info_title)
        mDotHabitus.visibility =
            if (data.habitusInfoStatus == 0)
                View.VISIBLE
            else
                View.GONE
        mDotCustom.visibility =
            if (data.customInfoStatus == 0)
                View.VISIBLE
            else
                View.GONE
        // The lucky-food views are updated only when luckyFood is present; otherwise they keep
        // their earlier content. A null star shows as rating 0, and a null tag list gives an empty
        // tag flow.
        data.luckyFood?.let { luckyFood ->
            mTitleLuckyFood.text = luckyFood.name
            mRatingLuckyFood.setRating(luckyFood.star ?: 0)
            GlideImageLoader.loadString(
                luckyFood.img,
                R.mipmap.br_icon_def_circular,
                R.mipmap.br_icon_def_circular,
                mIvLuckyFood
            )
            // The listener captures this luckyFood, and each new response with a lucky food
            // replaces it.
            mIvLuckyFood.onClick {
                openNutritionDetails(luckyFood)
            }
            mFlowLuckyFood.adapter =
                LuckyFoodTagAdapter(luckyFood.tagNameList ?: emptyList<String>())
        }
        // With six recommended foods, take(4) passes the first four. A null list leaves the
        // adapter's earlier data in place.
        data.recommendFoodList?.let {
            //最多显示4条
            adapter.setData(it.take(4))
        }
    }

    override fun getContentLayout(): Int = R.layout.fragment_today_catering

    /**
     * 消息已阅读
     */
    private fun markMessageRead(uuid: String, time: Long) {
        // The database lookup and update run on a pool thread through MarkMessageReadTask instead
        // of in the calling code.
        ThreadPool.init().execute(MarkMessageReadTask(uuid, time))
    }

    /**
     * As a private nested (not inner) class, the task holds only uuid and time and keeps no
     * reference to the fragment.
     */
    private class MarkMessageReadTask constructor(
        private val uuid: String,
        private val time: Long
    ) : Runnable {
        override fun run() {
            // Looks up the message whose Uuid and Time columns match, passing time as its decimal
            // string, and casts the result to MessageEntity.
            val message = DaoFactory.getMessageDao().queryRaw2(
                MessageEntity::class.java,
                "where " + MessageEntityDao.Properties.Uuid.columnName + " =? and " +
                        MessageEntityDao.Properties.Time.columnName + " =?",
                uuid, time.toString()
            ) as MessageEntity
            message.setIsNew(false)
            DaoFactory.getMessageDao().update2(message)
            val manager = NotificationManagerCompat.from(MainApplication.HELPER.getApplication())
            // The notification to cancel is identified by time.toInt(), which keeps only the low
            // 32 bits of the Long.
            manager.cancel(time.toInt())
            // The sticky NotifyMsgEvent carries null and the time, so a subscriber that registers
            // later can still receive it.
            EventBusUtils.postStickyAsync(NotifyMsgEvent(null, time))
            // 消息列表通知。
            EventBusUtils.postAsync(MessageListChangeEvent())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(): TodayCateringFragment = TodayCateringFragment()

        /**
         * Attaches args unchanged. With null args, onViewReady finds no uuid and skips marking.
         */
        fun newInstanceWithArgs(args: Bundle?): TodayCateringFragment = newInstance().apply {
            arguments = args
        }

        /**
         * These keys must match the ones onViewReady reads, or the message will never be marked as
         * read.
         */
        fun buildArgs(uuid: String, time: Long): Bundle = bundleOf("message_uuid" to uuid, "message_time" to time)
        fun notifyCateringChanged() {
        }
    }
}
