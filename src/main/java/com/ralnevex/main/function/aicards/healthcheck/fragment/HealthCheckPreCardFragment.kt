/*
 * Shows the intro card that comes before a health check and starts the measurement. initViews
 * wires the start button and sets the header text, and onResume shows the pre-check prompt each
 * time the fragment resumes. A start tap, if ClickUtil.isClick() allows it, checks whether the
 * device reports a camera flash. With a flash it reports event 100076, stops speech and opens the
 * card from HealthCheckCardFragment.factory(). Without one it shows a custom toast instead.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 健康检测
 */
class HealthCheckPreCardFragment : CardFragment<HealthCheckPresenter>() {
    private val introImageDelegate: ImageView by bindView(R.id.iv_check_introduction)
    private val briefTextDelegate: TextView by bindView(R.id.tv_brife_content)
    private val startCheckDelegate: TextView by bindView(R.id.tv_start_fast_check)
    override fun isMoveAnimEnabled(): Boolean {
        return closable
    }
    override val cardAnim: JaneCardHeaderView.JaneCardAnim
        get() = JaneCardHeaderView.JaneCardAnim.HEART_RATE
    /**
     * Set to true when the fragment is built and never changed; isMoveAnimEnabled returns it.
     */
    private val closable =  true
    override fun getContentLayout(): Int
        = R.layout.view_healthcheck_pre_card
    override fun initViews() {
        super.initViews()
        startFastCheckView.onClick {
            if (ClickUtil.isClick()) {
                // Only FEATURE_CAMERA_FLASH is checked, so a device with a camera but no flash
                // takes the else branch and sees the no-flash toast.
                val hasCamera = MainApplication.HELPER.getApplication().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH)
                if (hasCamera) {
                    //开始测量
                    DataReporter.reportFunc(100076)
                    TtsUtil.stopSpeak()//停止上一个tts
                    startFragment(HealthCheckCardFragment.factory())
                } else {
                    ToastUtil.showCustomToast(R.string.health_check_no_flash_tip)
                }
            }

        }
        // Header text is set after super.initViews() and after the click listener is attached.
        showTitleRes(R.string.title_healchcheck)
        showSubtitleRes(R.string.check_principle_tips)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this card shows the prompt again.
        showToastRes(R.string.health_check_pre_tts)
    }

    private val startFastCheckView get() = startCheckDelegate

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Takes no arguments and does the same as calling the constructor.
         */
        fun newInstance(): HealthCheckPreCardFragment {
            return HealthCheckPreCardFragment()
        }
    }
}
