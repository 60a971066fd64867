/*
 * Shows a health encyclopedia card for one article record passed in the fragment arguments under
 * "key_obj". initViews fills a disease title and a list of articles whose taps open an article
 * screen, selectFragment sets the header, and closing the card opens the category screen. The
 * like, share-title and share-URL providers each read the same argument again when called, so a
 * missing record gives empty or default text instead of an error.
 */
package com.ralnevex.main.function.aicards.healthBaike.fragment

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthBaike.adapter.HealthBaikeAdapter2
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import com.ralnevex.widget.ToastUtil

class HealthBaikeInfoFragment: CardFragment<HealthCheckPresenter>() {

    companion object{
        /**
         * Every reader in this class looks up "key_obj", so creating the fragment any other way
         * leaves the card empty.
         */
        fun newInstance(data: HealthJsonData.ArticleData):HealthBaikeInfoFragment{
            val fragment = HealthBaikeInfoFragment()
            val args = Bundle()
            args.putParcelable("key_obj",data)
            fragment.arguments = args
            return fragment
        }

    }

    /**
     * requireView throws before the view exists, so these lazy lookups must first run from
     * initViews or later.
     */
    private val mTvTitle : TextView by lazy {
        requireView().findViewById(R.id.tv_title)
    }

    private val mRvList: RecyclerView by lazy {
        requireView().findViewById(R.id.rv_list)
    }


    private var adapter: HealthBaikeAdapter2? = null

    override fun getCardConfig(): CardConfig = CardConfig(hasMore = true)



    override fun getContentLayout(): Int {
        return R.layout.view_health_baike_info_list
    }


    /**
     * The subtitle falls back to an empty string when the record or its desc is null.
     */
    override fun selectFragment(isMoveEnd: Boolean) {
        super.selectFragment(isMoveEnd)
        showTitleRes(R.string.title_health_baike)
        val data : HealthJsonData.ArticleData? = arguments?.getParcelable("key_obj")
        showSubtitle(data?.desc ?:"")

        // The tts text is toasted only when isMoveEnd is false and the record exists.
        if(!isMoveEnd&&data!=null){
            showToast(data.tts)
        }
    }

    override fun initViews() {
        super.initViews()
        val data : HealthJsonData.ArticleData? = arguments?.getParcelable("key_obj")

        data?.let {

            it.displayData?.let {
                mTvTitle.text = getString(R.string.title_health_baike_info_label, it.diseaseName)
            }

            // A tap passes through ClickUtil.isClick first, then needs a network connection; only
            // then is event 100060 reported with the article id and the article screen opened.
            adapter = HealthBaikeAdapter2(it.list) { _, item ->
                if(ClickUtil.isClick()) {
                    if (!NetWorkUtils.isAvailable(context)) {
                        ToastUtil.showNetworkErrorMsg()
                    }else{
                        DataReporter.reportWithExtra(100060,
                                mapOf("id" to "${item.articleInfoId}"))
                        context?.let { startActivity(HealthMsgItemActivity.newIntent(it, item)) }
                    }
                }
            }

            mRvList.adapter = adapter
            mRvList.layoutManager = LinearLayoutManager(activity)

            // The same queryName also becomes the k parameter of the share URL.
            cardHelper.setShareKey(it.queryName)

        }
    }

    /**
     * With no network only the error toast shows; otherwise event 100061 is reported and the
     * category screen opens.
     */
    override fun onCardClosed() {
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
        } else {
            DataReporter.reportFunc(100061)
            startActivity(HealthMsgCategoryActivity.createIntent(context))
        }
    }


    /**
     * Type 6 matches mShareTypeData; the service text is rebuilt on each call.
     */
    override val cardLikeDataProvider: () -> CardLikeRequestData = {
        CardLikeRequestData(6,buildServiceText())
    }

    override val mShareTypeData: CardLikeRequestData = CardLikeRequestData(6)

    private fun buildServiceText(): String {

        var serviceText = ""

        arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let {

            it.serviceData?.let {
                // For diseaseName "Cold" and subType "A" this gives "Cold,A"; without serviceData
                // the text stays empty.
                serviceText = "${it.diseaseName},${it.subType}"
            }
        }

        return serviceText
    }

    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, _ ->
        val text = getShareTitle()
        val baseShareParam = ShareParamWebPage(text, null, buildShareUrl())

        activity?.let {
            // The thumbnail is decoded from the asset on every share, and use closes the stream;
            // with no activity the page is shared without a thumb.
            val shareImage = it.assets.open("br_ic_health_baike_share_img.png").use { stream -> BitmapFactory.decodeStream(stream) }
            baseShareParam.setThumb(ShareImage(shareImage));
        }

        baseShareParam
    }

    private fun getShareTitle():String{
        // Without displayData the plain card title is used as the share title.
        var title = getString(R.string.title_health_baike)
        arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let {
            it.displayData?.let {
                title = String.format(getString(R.string.share_health_baike_label, it.diseaseName))
            }
        }
        return title
    }

    private fun buildShareUrl(): String {
        var url = ""
        arguments?.getParcelable<HealthJsonData.ArticleData>("key_obj")?.let {
            val sb = StringBuilder()
            // For queryName "cold" and appId "a1" this gives businessUrl followed by
            // "business/cards/baike/share?k=cold&appid=a1"; without the argument the URL stays
            // empty.
            sb.append(MainApplication.HELPER.getMainClient()?.businessUrl)
                    .append("business/cards/baike/share")
                    .append("?")
                    .append("k=").append(it.queryName)
                    .append("&appid=").append(MainApplication.HELPER.getMainClient()?.appId)
            url = sb.toString()
        }
        return url
    }

}
