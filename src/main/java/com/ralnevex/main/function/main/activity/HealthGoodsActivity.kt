/*
 * Shows a reward item built from a HealthGoodsData passed in the "d" extra. initView fills the
 * description and picture, and wires two buttons: the close button goes back, and the claim button
 * either reports an error or opens OperateActivity with the reward link. The companion start
 * method is the matching entry point that puts the same extra.
 */
package com.ralnevex.main.function.main.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.util.ImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.entity.HealthGoodsData
import kooterknife.c
import org.jetbrains.anko.sdk25.coroutines.onClick

class HealthGoodsActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_health_goods

    private val mDesc: TextView by c(R.id.desc)
    private val mGetGoodsNow: ImageView by c(R.id.getGoodsNow)
    private val mClose: ImageView by c(R.id.close)
    private val mGoodsDetails: ImageView by c(R.id.goods_details)

    override fun initView() {
        // Destructuring goes by position, so these names follow HealthGoodsData's component order
        // rather than its property names, and reordering that class would swap values here without
        // any error.
        val (id, title, pic, rewardUrl) = intent.getParcelableExtra<HealthGoodsData>("d")
        mDesc.text = getString(R.string.health_goods_desc, title)

        ImageLoader.load(mGoodsDetails, pic)
        mClose.onClick {
            onBackPressed()
        }

        mGetGoodsNow.onClick {
            // A null or empty reward link shows a toast and keeps this page open.
            if (TextUtils.isEmpty(rewardUrl)) {
                Toast.makeText(this@HealthGoodsActivity, R.string.error_goods, Toast.LENGTH_SHORT).show()
            } else {
                startActivity(OperateActivity.IntentFactory.buildTitleIntent(this@HealthGoodsActivity,rewardUrl))
                // Finishing after the launch means pressing back on the reward page skips this
                // screen.
                finish()
            }
        }


    }

    override fun bindListeners() {}

    companion object {
        /**
         * Opens this page with [data] passed as the "d" extra.
         */
        @JvmStatic
        fun start(context: Activity, data: HealthGoodsData) {

            context.startActivity(Intent(context, HealthGoodsActivity::class.java).putExtra("d", data))
        }
    }

    override fun getStatusBarColor() = android.R.color.transparent

    override fun createPresenter() = HealthCheckPresenter(this)
}
