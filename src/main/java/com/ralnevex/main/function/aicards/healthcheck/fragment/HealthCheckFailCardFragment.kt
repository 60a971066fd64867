/*
 * Shows the card for a failed health check: it sets the header title and subtitle, shows the
 * failure prompt from resources, and offers a retry. A tap on the retry text, if
 * ClickUtil.isClick() lets it through, opens a new HealthCheckCardFragment and then stops any
 * speech. Pressing back also stops speech before the base class decides the result.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import kooterknife.bindView

class HealthCheckFailCardFragment : CardFragment<HealthCheckPresenter>() {
    override val cardAnim: JaneCardHeaderView.JaneCardAnim
        get() = JaneCardHeaderView.JaneCardAnim.HEART_RATE
    override fun getContentLayout(): Int
        = R.layout.view_healthcheck_fail_card
    private val alertFailDelegate: TextView by bindView(R.id.tv_alert_fail)
    private val guestureTipDelegate: ImageView by bindView(R.id.iv_guesture_tip)
    private val reFastCheckDelegate : TextView by bindView(R.id.tv_re_fast_check)

    /**
     * Fills the card header from two string resources, the health-check title and the failure
     * subtitle.
     */
    override fun onViewReady() {
        showTitleRes(R.string.title_healchcheck)
        showSubtitleRes(R.string.check_fail_tips)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so the failure prompt appears again whenever this card's
        // view is rebuilt.
        val finishStr = getString(R.string.health_check_fail_tts)
        showToast(finishStr)
        reFastCheckView.setOnClickListener {
            // A tap counts only when ClickUtil.isClick() returns true; otherwise nothing happens.
            if (ClickUtil.isClick()) {
                //重新测量
                startFragment(HealthCheckCardFragment())
                TtsUtil.stopSpeak()//停止上一个tts
            }
        }
    }

    /**
     * Silences speech first, then returns whatever the base class decides.
     */
    override fun onBackPressed(): Boolean {
        TtsUtil.stopSpeak()//停止上一个tts
        return super.onBackPressed()
    }

    /**
     * Getter that reads the bound retry TextView each time it is used.
     */
    private val reFastCheckView get() = reFastCheckDelegate
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
