/*
 * Shows a health card listing expert doctors and video answers, built from the ExpertAnswerData
 * parcel stored under "key_obj". createPresenter gives the presenter that data's doctor and answer
 * lists, and initViews sets the heading and share key before calling loadData. showData, the view
 * callback, binds the adapter, and tapping an answer reports it and opens the video player. The
 * fragment stays registered on the EventBus from onCreate to onDestroy, so VideoPrepareComplete
 * events can raise an answer's play count. The share title, share URL and like summary are each
 * read again from the same argument every time they are built.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthBaike.adapter.HealthBaikeAdapter
import com.ralnevex.main.function.aicards.healthBaike.presenter.HealthBaikePresenter
import com.ralnevex.main.function.aicards.healthBaike.view.HealthBaikeView
import com.ralnevex.main.function.health.expertdoctor.activity.MyExpertListActivity
import com.ralnevex.main.function.health.expertdoctor.event.VideoPrepareComplete
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthBaikeFragment2 : CardFragment<HealthBaikePresenter>(), HealthBaikeView {

    private val mTvTitle by bindView<TextView>(R.id.tv_title)

    private val mRvList by bindView<RecyclerView>(R.id.rv_list)

    private var mAdapter: HealthBaikeAdapter? = null

    private val pageConfig = CardConfig()

    companion object {

        // Stores the data under "key_obj", the same key every reader in this class uses, so a
        // fragment created any other way finds no argument.
        fun newInstance(data: HealthJsonData.ExpertAnswerData): HealthBaikeFragment2 {
            return HealthBaikeFragment2().also {
                it.arguments = Bundle().also { bl ->
                    bl.putParcelable("key_obj", data)
                }
            }
        }
    }

    override fun getCardConfig(): CardConfig = pageConfig

    override fun getLoadingTargetView(): View = mRvList

    override fun getContentLayout(): Int {
        return R.layout.view_health_baike_doctor_list
    }

    override fun createPresenter(): HealthBaikePresenter {
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        // Without an argument the presenter gets two empty lists instead of null.
        return if (data != null) HealthBaikePresenter(data.doctorList, data.expertAnswerList, this)
        else HealthBaikePresenter(arrayListOf(), arrayListOf(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check stops EventBus from being asked to register a subscriber that is
        // already registered, which it rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }
    override fun selectFragment(firstPage: Boolean) {
        super.selectFragment(firstPage)
        //标题
        showTitleRes(R.string.title_health_baike)
        //子标题
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        // The subtitle is blank when no argument is present.
        showSubtitle(if (data != null) data.desc else "")

        //语音
        if (!firstPage) {
            data?.let {
                showToast(it.tts)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        data?.let {
            it.displayData?.let { data ->
                mTvTitle.text = getString(R.string.title_health_baike_doctor_label, data.diseaseName)
            }
            cardHelper.setShareKey(it.queryName)
        }
        val presenter = presenter as HealthBaikePresenter
        presenter.loadData()
    }

    override fun showData(list: List<Any>) {
        mAdapter = HealthBaikeAdapter(list) {
            // A false result from ClickUtil.isClick drops the tap before anything is reported or
            // opened.
            if (!ClickUtil.isClick()) {
                return@HealthBaikeAdapter
            }
            // Checked before reporting, so an offline tap neither reports event 100058 nor opens
            // the player.
            if (!NetWorkUtils.isAvailable(context)) {
                ToastUtil.showNetworkErrorMsg()
                return@HealthBaikeAdapter
            }
            //上报
            val map = mapOf(Pair("id", it.answerId.toString()))
            DataReporter.reportWithExtra(100058, map)


            startActivity(
                DetailPlayerActivity.createIntentFromFields(
                    context,
                    it.videoUrl,
                    it.title,
                    it.imgUrl,
                    it.answerId,
                    0,
                    it.doctorId,
                    it.answerHead,
                    it.doctorName,
                    it.doctorDuty,
                    if (it.tagIds?.isNotEmpty() == true) it.tagIds[0] else -1
                )
            )
        }
        // Each showData call builds a new adapter and replaces the previous one.
        mRvList.adapter = mAdapter
        mRvList.layoutManager = LinearLayoutManager(activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoPrepareComplete(data: VideoPrepareComplete) {

        // Scans the entire list and skips items that are not answers. Every answer whose answerId
        // matches gets one more play and a redraw of only its row. For example, a match at index 3
        // with playtimes 5 becomes 6, followed by notifyItemChanged(3).
        mAdapter?.list?.forEachIndexed { index, t ->
            if (t is HealthJsonData.ExpertAnswerItemData) {
                if (data.answerId == t.answerId) {
                    t.playtimes ++
                    mAdapter?.notifyItemChanged(index)
                }

            }
        }
    }

    /**
     * Closing the card reports event 100059 and opens the expert list, but only while the network
     * is available.
     */
    override fun onCardClosed() {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        //上报
        DataReporter.reportFunc(100059)

        startActivity(MyExpertListActivity.newIntent(context))
    }

    /**
     * The getter hands out a lambda that builds a fresh CardLikeRequestData each time it runs.
     */
    override val cardLikeDataProvider: () -> CardLikeRequestData get() = shareTypeSupplier

    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(6)

    /**
     * For diseaseName "Flu" and subType "A", the summary is "Flu,A". It is "" when the argument or
     * serviceData is null.
     */
    private val shareTypeSupplier: () -> CardLikeRequestData = { CardLikeRequestData(6, buildDiseaseSummary()) }

    private fun buildDiseaseSummary(): String {
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        return data?.let {
            it.serviceData?.let {
                serviceData -> "${serviceData.diseaseName},${serviceData.subType}"
            }
        }?: ""
    }

    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _: ShareHelper, _: SocializeMedia ->
        val shareParam = ShareParamWebPage(getShareTitle(), null, buildShareUrl())

        activity?.let {
            // use closes the asset stream after decoding. The thumbnail is set only while an
            // activity is attached.
            val bitmap = it.assets.open("br_ic_health_baike_share_img.png").use { stream -> BitmapFactory.decodeStream(stream) }
            shareParam.setThumb(ShareImage(bitmap))
        }

        shareParam
    }

    private fun getShareTitle(): String {
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        return data?.let {
            // Falls back to the plain card title when either the argument or displayData is null.
            it.displayData?.let {
                    displayData ->
                    String.format(getString(R.string.share_health_baike_label, displayData.diseaseName))

            }
        }?: getString(R.string.title_health_baike)
    }

    private fun buildShareUrl(): String {
        val data = arguments?.getParcelable<HealthJsonData.ExpertAnswerData>("key_obj")

        // For queryName "q" and appId "a", this gives businessUrl followed by
        // "business/cards/baike/share?k=q&appid=a". It is an empty string when no argument is
        // present.
        return data?.let {
            "${MainApplication.HELPER.getMainClient()?.businessUrl}"+"business/cards/baike/share"+"?k=${it.queryName}&appid=${MainApplication.HELPER.getMainClient()?.appId}"
        }?:""
    }

}
