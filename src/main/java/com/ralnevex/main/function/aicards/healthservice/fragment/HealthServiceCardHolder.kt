/*
 * Shows a card with two four-column grids of service items and handles taps on them. initViews
 * asks HealthServicePresenter to load data before initRecyclers builds the adapters. The
 * presenter's showHealthItems and showShenghuoItems calls can therefore fill healthData and
 * shenghuoData while the adapters are still null, and the filled lists then go to the adapter
 * constructors. Taps come back through the adapter lambdas into handleHealthClick or
 * handleShenghuoClick. These report the tap and open RecommendQuestionFragment with the tapped
 * position.
 */
package com.ralnevex.main.function.aicards.healthservice.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.healthservice.adapter.HealthServiceAdapter
import com.ralnevex.main.function.aicards.healthservice.adapter.HealthServiceListAdapter
import com.ralnevex.main.function.aicards.healthservice.presenter.HealthServicePresenter
import com.ralnevex.main.function.aicards.healthservice.view.HealthServiceView
import com.ralnevex.main.function.aicards.recommend.bean.ItemInfo
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendQuestionFragment
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.fragment.CardFragment.CardConfig
import com.ralnevex.widget.layoutmanager.NoScrollGridLayoutManager as MGridLayoutManager
import com.ralnevex.main.function.main.widget.RecyclerViewSpacesItemDecoration
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import org.greenrobot.eventbus.EventBus

class HealthServiceCardHolder : CardFragment<BasePresenter<*, *>>(), HealthServiceView {
    private val mHealthRecyclerView: RecyclerView by kooterknife.a.a(this, R.id.rv_health_service)
    private val mShenghuoRecyclerView: RecyclerView by kooterknife.a.a(this, R.id.rv_shenghuo_service)
    private var healthAdapter: HealthServiceAdapter? = null
    private var shenghuoAdapter: HealthServiceListAdapter? = null
    /**
     * Backing list for the health grid, cleared and refilled in place by showHealthItems and
     * passed to HealthServiceAdapter in initRecyclers; shenghuoData plays the same part for the
     * other grid.
     */
    private val healthData: MutableList<ItemInfo> = ArrayList()
    private val shenghuoData: MutableList<ItemInfo> = ArrayList()
    private val extraData: MutableList<ItemInfo> = ArrayList()
    /**
     * Size map given to the single spacesDecoration that both grids share; initRecyclers puts the
     * top_decoration entry into it.
     */
    private val decorationSizes = HashMap<String, Int>()
    private val spacesDecoration = RecyclerViewSpacesItemDecoration(decorationSizes)
    /**
     * Four-column no-scroll grid used only for the shenghuo list; the health list gets a plain
     * vertical GridLayoutManager in initRecyclers.
     */
    private val gridLayoutManager =
        MGridLayoutManager(MainApplication.HELPER.application, 4)
    private val titleBarEnabled = true
    /**
     * All four CardConfig flags are false, and getCardConfig returns this same instance each time.
     */
    private val cardConfig = CardConfig(false, false, false, false)
    private val moveAnimEnabled = true

    /**
     * Returns a HealthServicePresenter through newPresenter, which is what lets initViews cast
     * presenter to that type.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return newPresenter()
    }

    override fun isLikeAllowed(): Boolean {
        return titleBarEnabled
    }

    override fun getCardConfig(): CardConfig {
        return cardConfig
    }

    override fun isMoveAnimEnabled(): Boolean {
        return moveAnimEnabled
    }

    protected fun newPresenter(): HealthServicePresenter {
        return HealthServicePresenter(this)
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_health_service
    }

    /**
     * Copies the items into healthData rather than keeping the presenter's list, which the
     * presenter clears and reuses on its next load. The null check covers the call that loadData
     * makes before initRecyclers has created the adapter.
     */
    override fun showHealthItems(data: List<ItemInfo>) {
        healthData.clear()
        healthData.addAll(data)
        if (healthAdapter != null) {
            healthAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Same copy-and-refresh as showHealthItems, for the shenghuo grid.
     */
    override fun showShenghuoItems(data: List<ItemInfo>) {
        shenghuoData.clear()
        shenghuoData.addAll(data)
        if (shenghuoAdapter != null) {
            shenghuoAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * After the base selection, the same guide_content string is shown both as the subtitle and as
     * a toast.
     */
    override fun selectFragment(withWelcomeFinish: Boolean) {
        super.selectFragment(withWelcomeFinish)
        showSubtitleRes(R.string.guide_content)
        showToastRes(R.string.guide_content)
    }

    override fun initViews() {
        super.initViews()
        // Clears the title, then loads data before the grids exist; the loaded items wait in the
        // data lists until the adapters are built.
        showTitle("")
        (presenter as HealthServicePresenter).loadData()
        initRecyclers()
    }

    private fun initRecyclers() {
        mHealthRecyclerView.setLayoutManager(
            GridLayoutManager(MainApplication.HELPER.application, 4, GridLayoutManager.VERTICAL, false)
        )
        mShenghuoRecyclerView.setLayoutManager(gridLayoutManager)
        // Dimension x38 in pixels, truncated to Int, stored under top_decoration before the shared
        // decoration is added to both grids.
        decorationSizes["top_decoration"] = resources.getDimension(R.dimen.x38).toInt()
        mHealthRecyclerView.addItemDecoration(spacesDecoration)
        mShenghuoRecyclerView.addItemDecoration(spacesDecoration)
        // Each adapter gets its data list and a callback that receives the tapped position and
        // item.
        healthAdapter = HealthServiceAdapter(healthData,
            { i: Int, item: ItemInfo ->
                handleHealthClick(i, item)
            })
        shenghuoAdapter =
            HealthServiceListAdapter(shenghuoData, { i: Int, item: ItemInfo ->
                handleShenghuoClick(i, item)
            })
        mHealthRecyclerView.setAdapter(healthAdapter)
        mShenghuoRecyclerView.setAdapter(shenghuoAdapter)
    }

    private fun handleHealthClick(i: Int, item: ItemInfo) {
        // The tap is ignored whenever ClickUtil.isClick returns false.
        if (!ClickUtil.isClick()) {
            return
        }
        // An item with exactly this name opens nothing here; instead its name is posted on
        // EventBus as SendRecommendDeatailText.
        if (item.name == "电话医生") {
            EventBus.getDefault().post(SendRecommendDeatailText(item.name))
        } else {
            // Inactive users go to UserInformationActivity instead. Active users open the question
            // page only when appActivateStatus is 1; for any other status the tap does nothing.
            if (UserStatusHelper.isUserActive()) {
                val activateStatus = UserManager.getInstance().user.appActivateStatus
                if (activateStatus == 1 && i == i) {
                    val name = item.name
                    if (name != null) {
                        // Reports event 100030 with the item name as title; a null name skips only
                        // the report, and the page still opens.
                        DataReporter.reportWithExtra(
                            100030,
                            mapOf("title" to name)
                        )
                    }
                    // Opens RecommendQuestionFragment with the tapped position and 201, while the
                    // shenghuo grid passes 301, so the two grids reach it with different second
                    // arguments.
                    startFragment(
                        RecommendQuestionFragment.FACTORY.newInstance(
                            i,
                            201
                        )
                    )
                    TtsUtil.stopSpeak()
                }
            } else {
                // TTS speech is stopped on this path too, just as after opening the question page.
                startActivity(UserInformationActivity.createIntent(MainApplication.HELPER.application))
                TtsUtil.stopSpeak()
            }
        }
    }

    /**
     * Unlike handleHealthClick, there is no ClickUtil check and no user status check. Every tap
     * reports the name if present, opens RecommendQuestionFragment with the position and 301, then
     * stops TTS speech.
     */
    private fun handleShenghuoClick(i: Int, item: ItemInfo) {
        if (i == i) {
            val name = item.name
            if (name != null) {
                DataReporter.reportWithExtra(
                    100030,
                    mapOf("title" to name)
                )
            }
            startFragment(
                RecommendQuestionFragment.FACTORY.newInstance(
                    i, 301
                )
            )
            TtsUtil.stopSpeak()
        }
    }

    companion object {
        fun newInstance(): HealthServiceCardHolder {
            return HealthServiceCardHolder()
        }
    }
}
