/*
 * Shows a card with a list of health-maintenance methods, built from a MethodSummaryData stored in
 * the fragment arguments under "obj". newInstance stores that data, and every other method reads
 * it back from the arguments on its own rather than caching it. selectFragment sets the card
 * header, and initViews binds the list and title. Tapping an item opens its detail screen when the
 * network is up. Closing the card leads to the maintenance group screen or the user-information
 * screen. The share content is a web page whose title and URL come from the same data, with an
 * image loaded from the app assets.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.healthBaike.adapter.MaintenanceListCardAdapter
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceGroupFragment
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.fragment.CardFragment.CardConfig
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.MethodInfoListBean
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData.MethodSummaryData
import com.ralnevex.widget.ToastUtil
import kooterknife.a

/**
 * 保健种方法
 */
class HealthBaikeFragment3 : CardFragment<HealthCheckPresenter>() {

    companion object {
        /**
         * The data must survive the Bundle, because every reader fetches it again with
         * getParcelable under the same "obj" key.
         */
        fun newInstance(data: MethodSummaryData): HealthBaikeFragment3 {
            return HealthBaikeFragment3().also {
                it.arguments = bundleOf("obj" to data)
            }
        }
    }

    // View bindings resolved lazily through the view-binding delegate
    private val mTvTitle: TextView by a(R.id.tv_title)

    private val mRvList: RecyclerView by a(R.id.rv_list)

    override fun getContentLayout(): Int {
        return R.layout.view_health_baike_info_list
    }

    private var firstShow = true

    private val fragmentConfig = CardConfig(
        true, true
    )

    override fun getCardConfig(): CardConfig {
        return fragmentConfig
    }

    /**
     * The adapter is created with the fragment, before any view exists. Null items are ignored.
     * The network is checked against the application context, and the detail screen is then opened
     * by the item's methodId; with no network only the error toast is shown.
     */
    private val adapter = MaintenanceListCardAdapter(object : MaintenanceListCardAdapter.OnItemClickListener {
        override fun onItemClick(position: Int, item: MethodInfoListBean?) {
            if (item == null) return
            val context = MainApplication.HELPER.application
            if (NetWorkUtils.isAvailable(context)) {
                TiaoyangDetailsActivity.start(getContext(), item.methodId)
            } else {
                ToastUtil.showNetworkErrorMsg()
            }
        }
    })

    private val animType = JaneCardAnim.HEALTH_BROADCAST

    override val cardAnim: JaneCardAnim get() {
        return animType
    }

    /**
     * With no data the subtitle is blank. The tts text is toasted only on re-selection, so the
     * first show stays silent.
     */
    override fun selectFragment(firstShow: Boolean) {
        super.selectFragment(firstShow)
        showTitleRes(R.string.title_health_baike)

        val data = arguments?.getParcelable<MethodSummaryData>("obj")
        showSubtitle(if (data != null) data.desc else "")
        if (!firstShow && data != null) {
            showToast(data.tts)
        }
    }

    /**
     * If the argument is missing, the list gets no adapter or layout manager and no share key is
     * set. The title is only filled when displayData exists.
     */
    override fun initViews() {
        val data = arguments?.getParcelable<MethodSummaryData>("obj")
        if (data != null) {
            adapter.setData(data.methodSummaryList)
            mRvList.apply {
                layoutManager = LinearLayoutManager(MainApplication.HELPER.application)
                // The qualified reference is required because inside apply a bare adapter would
                // mean the RecyclerView's own property.
                adapter = this@HealthBaikeFragment3.adapter
            }
            data.displayData?.let {
                mTvTitle.text = it.diseaseName
            }
            cardHelper.setShareKey(data.queryName)
        }
    }

    /**
     * The network check comes first and returns early, so no navigation happens offline. Active
     * users get the group fragment; others are sent to fill in user information. context!! throws
     * if the fragment is detached.
     */
    override fun onCardClosed() {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }

        if (UserStatusHelper.isUserActive()) {
            startFragment(MaintenanceGroupFragment.newInstance(true), false)
        } else {
            startActivity(UserInformationActivity.createIntent(context!!))
        }
    }

    /**
     * This is a lambda, so the content key is rebuilt on each call. It uses the same type 6 as
     * mShareTypeData.
     */
    private val shareTypeDataProvider = { CardLikeRequestData(
        type = 6,
        content = buildServiceKey()
    )}

    override val cardLikeDataProvider get() = shareTypeDataProvider

    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(type = 6)

    /**
     * The key joins diseaseName and subType with a comma; for example, "A" and 2 give "A,2". It is
     * empty when either the data or its serviceData is absent.
     */
    private fun buildServiceKey(): String {
        val data = arguments?.getParcelable<MethodSummaryData>("obj")
        if (data != null) {
            val serviceData = data.serviceData
            if (serviceData != null) {
                return serviceData.diseaseName + "," + serviceData.subType
            }
        }
        return ""
    }

    /**
     * The disease name is passed as a format argument to getString. The result falls back to the
     * plain card title.
     */
    private fun getShareTitle(): String {
        val data = arguments?.getParcelable<MethodSummaryData>("obj")
        if (data != null) {
            val displayData = data.displayData
            if (displayData != null) {
                return String.format(getString(R.string.share_health_baike_label, displayData.diseaseName))
            }
        }
        return getString(R.string.title_health_baike)
    }

    /**
     * The result has the form businessUrl +
     * "business/cards/baike/share?k=<queryName>&appid=<appId>". It is empty when there is no
     * argument data.
     */
    private fun buildShareUrl(): String {
        val data = arguments?.getParcelable<MethodSummaryData>("obj")
        if (data != null) {
            return ("${MainApplication.HELPER.getMainClient()?.businessUrl}business/cards/baike/share"
                    + "?k=" + data.queryName
                    + "&appid=" + MainApplication.HELPER.getMainClient()?.appId)
        }
        return ""
    }

    /**
     * Both lambda parameters are ignored. The asset image is attached only while an activity is
     * available, and use closes the stream after decoding.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _: ShareHelper, _: SocializeMedia ->
        ShareParamWebPage(
            getShareTitle(), null, buildShareUrl()
        ).apply {
            activity?.let { cxt ->
                val bitmap = cxt.assets.open("br_ic_health_baike_share_img.png").use { BitmapFactory.decodeStream(it) }
                setImage(ShareImage(bitmap))
            }
        }
    }
}
