/*
 * Shows a solar-term card as a list of items. When the view is ready it asks the presenter to load
 * data, marks the message it was opened from as read on a background thread, and reports the
 * launch source. The presenter then calls showTerms, which refills the shared data list and
 * updates the subtitle and toast when the term name changes. The first list with more than one
 * item also prewarms view holders for types 2 and 3. Tapping a course goes through openCourse,
 * which either unzips a stored archive or downloads it; the UnZipEvent subscriber then opens the
 * course card in MainActivity.
 */
package com.ralnevex.main.function.health.solarterms.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.helper.StoragePaths
import com.ralnevex.data.DaoFactory
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.course.activity.DownloadActivity
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter
import com.ralnevex.main.function.health.solarterms.presenter.SolarTermDataPresenter as SolartermDataPresenter
import com.ralnevex.main.function.health.solarterms.view.SolartermListView
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.helper.CardBundleFactory
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.router.event.UnZipEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.file.ZipUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.dialog.MDialog
import androidx.core.app.NotificationManagerCompat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.HashMap

class SolartermFragment : CardFragment<SolartermDataPresenter>(),SolartermListView{
    companion object {

        /**
         * Arguments are normally built by createArguments, whose keys are the ones onViewReady
         * reads.
         */
        fun newInstance(bundle: Bundle?): SolartermFragment {
            val fragment = createFragment()
            fragment.arguments = bundle
            return fragment
        }

        private fun createFragment(): SolartermFragment {
            return SolartermFragment()
        }

        /**
         * onViewReady marks the message read only when the uuid is non-empty, and reports the
         * source only when it is non-empty.
         */
        fun createArguments(uuid: String, time: Long, source: String): Bundle{
            return bundleOf(
                "message_uuid" to uuid,
                "message_time" to time,
                "source" to source
            )
        }
    }

    private val recyclerView: RecyclerView by kooterknife.a.a(this, R.id.recyclerView)
    /**
     * The adapter holds this same list, so showTerms clears and refills it in place and then
     * notifies the adapter instead of creating a new one.
     */
    private val data = mutableListOf<SolartermAdapter.AdapterItem<*>>()
    private val layoutManager = LinearLayoutManager(MainApplication.HELPER.application)
    /**
     * Starts true and follows onResume and onPause. unzipFinish opens the card for a matching hash
     * flag only while this is true.
     */
    private var resumed = true
    /**
     * Set by the first showTerms call with more than one item, so prewarming runs at most once per
     * fragment instance.
     */
    private var recycledPrepared = false
    private lateinit var adapter: SolartermAdapter
    /**
     * Set by openCourse before any unzip or download starts. unzipFinish ignores every event while
     * it is null and builds the course card bundle from it.
     */
    private var currentCourse: Course? = null
    /**
     * The last term name applied. showTerms compares against it to avoid repeating the subtitle
     * and toast, and it is the like payload.
     */
    private var solarTermName: String? = null

    override fun useEventBus(): Boolean {
        return true
    }

    override fun getCardConfig(): CardConfig = CardConfig(canShare = true)

    override val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    /**
     * Falls back to a fixed placeholder name until showTerms has stored a term name.
     */
    override val cardLikeDataProvider:  () -> CardLikeRequestData = {
            CardLikeRequestData(10, solarTermName ?: "未知")
        }

    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(10)

    /**
     * The share payload is an image built from the card only when sharing happens; the helper and
     * media arguments are ignored.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
            val imageParam = ShareParamImage()
            imageParam.image = ShareImage(createShareBitmap())
            imageParam
        }

    override fun getContentLayout(): Int {
        return R.layout.fragment_solar_terms_card
    }

    override fun getLoadingTargetView(): RecyclerView = recyclerView


    /**
     * The adapter is created here over the shared data list, so showTerms relies on initViews
     * having run first.
     */
    override fun initViews() {
        showTitleRes(R.string.solar_terms_maintenance_title)
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        adapter = SolartermAdapter(context, data)
        recyclerView.adapter = adapter
        adapter.setCourseListener(object : SolartermAdapter.CourseClickListener {
            override fun onCourseClick(course: Course?) {
                openCourse(course)

                DataReporter.reportFunc(100067)
            }

        })
    }

    override fun onViewReady() {
        (presenter as SolartermDataPresenter).loadData()
        val uuid = arguments?.getString("message_uuid")
        // getLong defaults to 0 when the key is missing, so time is null only when arguments
        // itself is null.
        val time = arguments?.getLong("message_time", 0)
        if (!TextUtils.isEmpty(uuid) && time != null) {
            markMessageRead(uuid!!, time)
        }
        val source = arguments?.getString("source")
        // The source is reported once per view creation, together with the event id, as a
        // single-entry extra map.
        if (!TextUtils.isEmpty(source)) {
            val map: MutableMap<String, Any> = HashMap()
            map["source"] = source!!
            DataReporter.reportWithExtra(100053, map)
        }
    }

    /**
     * Inactive users are sent to the user information screen first, even when the course is null.
     * Otherwise the course is remembered, and its archive name is looked up in the course
     * directory.
     */
    private fun openCourse(course: Course?) {
        if (!UserStatusHelper.isUserActive()) {
            startActivity(
                UserInformationActivity.createIntent(
                    context!!
                )
            )
            DataReporter.reportFunc(100012)
            return
        }
        if (course == null) {
            return
        }
        // Assigned before unzipping so the UnZipEvent that follows can be matched against this
        // course's source hash.
        currentCourse = course
        val storageDir = StoragePaths.getCourseDir()
        val zipDirPath = storageDir.absolutePath
        val source = course.source!!
        // lastIndexOf gives -1 when there is no separator, so +1 keeps the whole source. For
        // example, "x/y/c.zip" gives index 3, start 4 and name "c.zip".
        val tmp = source.lastIndexOf(File.separator) + 1
        val sourceName = source.substring(tmp)
        val destFile = File(zipDirPath, sourceName)
        // An archive already on disk is unzipped with source.hashCode() as its flag. Otherwise a
        // missing connection shows an error, mobile data asks first, and any other network
        // downloads directly.
        if (destFile.exists() && destFile.isFile) {
            ZipUtil.unZipFile(destFile, StoragePaths.getCourseDir().absolutePath, source.hashCode())
        } else if (!ConnectionChecker.isConnected(MainApplication.HELPER.application)) {
            ToastUtil.showNetworkErrorMsg()
        } else if (NetWorkUtils.isMobileNetWorkType(MainApplication.HELPER.application)) {
            confirmMobileDownload(course)
        } else {
            downloadCourse(course)
        }
    }

    /**
     * The download starts only from the positive button. Cancelling or dismissing the dialog just
     * closes it.
     */
    private fun confirmMobileDownload(course: Course) {
        MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(0)
                .setTitle(resources.getString(R.string.br_hint))
                .setMessage(resources.getString(R.string.course_nethint))
                .setCancelable(true)
                .setTitleTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setCancelTextColor(R.color.br_colorTextPrimary)
                .setOKTextColor(R.color.br_colorTitle)
                .setCancelStr(getResources().getString(R.string.br_back))
                .setOKStr(getResources().getString(R.string.continue_backup))
                .positiveListener(View.OnClickListener { downloadCourse(course) })
                .build()
                .show()
    }

    /**
     * Sources ending in lowercase ".zip" or uppercase ".ZIP" both open DownloadActivity with the
     * same arguments. Any other ending, including mixed case such as ".Zip", only shows the
     * download-failure toast.
     */
    private fun downloadCourse(item: Course) {
        if (!TextUtils.isEmpty(item.source) && item.source!!.endsWith(".zip")) {
            startActivity(
                    DownloadActivity.createIntent(
                            activity,
                            item.source,
                            item.infoUrl,
                            item.title, item.courseId
                    )
            )
        } else if (!item.source!!.endsWith(".ZIP")) {
            //非法地址
            ToastUtil.showCustomToast(R.string.course_download_fail)
        } else {
            startActivity(
                    DownloadActivity.createIntent(
                            activity,
                            item.source,
                            item.infoUrl,
                            item.title,
                            item.courseId
                    )
            )
        }
    }

    /**
     * Delivered on the main thread. A flag equal to the current course's source hash opens the
     * course card as type 17, but only while resumed; flag 200 opens it whatever the resumed
     * state. A null source is compared as hash 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unzipFinish(event: UnZipEvent) {
        if (currentCourse != null) {
            showNetworkError()
            if (event.flag == (currentCourse!!.source?.hashCode() ?: 0)) {
                if (resumed) {
                    startActivity(
                            MainActivity.getIntentWithType(
                                    activity, 17,
                                    CardBundleFactory.createCourseCardBundle(17, currentCourse!!)
                            )
                    )
                }
            } else if (event.flag == 200) {
                startActivity(
                        MainActivity.getIntentWithType(
                                activity, 17,
                                CardBundleFactory.createCourseCardBundle(17, currentCourse!!)
                        )
                )
            }
        }
    }

    private fun markMessageRead(uuid: String, time: Long) {
        // The database lookup and update run on the thread pool rather than the calling main
        // thread.
        ThreadPool.init().execute(MessageReadTask(uuid, time))
    }

    override fun showTerms(terms: List<SolartermAdapter.AdapterItem<Any>>, termName: String?) {
        // A null name leaves both the stored name and the subtitle untouched. A name equal to the
        // stored one skips repeating the subtitle and toast.
        if (termName != null && !TextUtils.equals(solarTermName, termName)) {
            solarTermName = termName
            // A blank but non-null name is still stored, and shows the generic maintenance text
            // instead of the built message.
            if (termName.isNotBlank()) {
                val content = "${termName}的运动、调养方案准备好了："
                showSubtitle(content)
                showToast(content)
            } else {
                showSubtitleRes(R.string.solar_terms_maintenance_content)
                showToastRes(R.string.solar_terms_maintenance_content)
            }
        }
        // The list is always replaced with the new terms, whether or not the name changed.
        data.clear()
        data.addAll(terms)
        adapter.notifyDataSetChanged()
        // Requires at least two items and runs only once, guarded by recycledPrepared.
        if (!recycledPrepared && terms.size > 1) {
            recycledPrepared = true
            prewarmRecycledViews()
        }
    }

    /**
     * For each position whose view type is 2 or 3, takes a pooled holder or creates one, binds it,
     * and measures it at the list's inner width with unbounded height. For example, a width of
     * 1080 with 24 padding on each side gives 1032. Each holder is then laid out at its measured
     * size and handed to the pool 500 ms later.
     */
    private fun prewarmRecycledViews() {
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        val recycledPool = recyclerView.recycledViewPool
        // 由于很多ViewHolder都要绑定cardView宽度，所以这里计算好，否则itemView的宽度是包裹文字
        val width = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        adapter?.let {
            // The loop uses the nullable cast adapter from the local variable, not the fragment's
            // adapter field.
            for (i in 0 until adapter.itemCount) {
                val type = adapter.getItemViewType(i)
                if (type == 3 || type == 2) {
                    // Reuses a holder already in the pool for this type, and creates a fresh one
                    // only when none is available.
                    val recycledViewHolder = recycledPool.getRecycledView(type)
                            ?: adapter.createViewHolder(recyclerView, type)
                    adapter.onBindViewHolder(recycledViewHolder, i)
                    recycledViewHolder.itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    recycledViewHolder.itemView.layout(0, 0, recycledViewHolder.itemView.measuredWidth, recycledViewHolder.itemView.measuredHeight)
                    // Each holder returns to the pool through RecycleViewHolderTask after a 500 ms
                    // delay on the list's handler.
                    recyclerView.postDelayed(RecycleViewHolderTask(recycledPool, recycledViewHolder), 500)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }
    override fun createPresenter(): SolartermDataPresenter {
        // The presenter is given this fragment as the SolartermListView it reports to, for example
        // through showTerms.
        return SolartermDataPresenter(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only puts the given holder back into the given pool; prewarmRecycledViews posts it with a
     * delay.
     */
    class RecycleViewHolderTask(private val pool: RecyclerView.RecycledViewPool, private val holder: RecyclerView.ViewHolder) : Runnable {
        override fun run() {
            pool.putRecycledView(holder)
        }
    }


    /**
     * Finds the message row matching both uuid and time, with time passed as its decimal string.
     * It clears the row's new flag, saves the row, and cancels the matching notification. Finally
     * it posts a sticky NotifyMsgEvent and a MessageListChangeEvent asynchronously.
     */
    private class MessageReadTask(private val uuid: String, private val time: Long) : Runnable {
        override fun run() {
            val messageEntity = DaoFactory.getMessageDao().queryRaw2(
                    MessageEntity::class.java,
                    "where " + MessageEntityDao.Properties.Uuid.columnName + " =? and " + MessageEntityDao.Properties.Time.columnName + " =?",
                    uuid, time.toString()
            ) as MessageEntity
            messageEntity.isNew = false
            DaoFactory.getMessageDao().update2(messageEntity)
            val manager = NotificationManagerCompat.from(MainApplication.HELPER.application)
            // The notification id is time.toInt(), which keeps only the low 32 bits of the long.
            // For example, 4294967297 becomes 1.
            manager.cancel(time.toInt())
            EventBusUtils.postStickyAsync(NotifyMsgEvent(null,time))
            EventBusUtils.postAsync(MessageListChangeEvent())
        }
    }
}
