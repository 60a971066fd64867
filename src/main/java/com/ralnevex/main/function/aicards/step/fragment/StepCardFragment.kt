/*
 * Shows a step card with a weekly step chart and today's step count, calories and distance, all
 * driven by StepCountWeeklyPresenter. The presenter is asked to load the week when the view is
 * ready, when retry is tapped and when a StepShowUpdateEvent arrives. It then calls back into
 * showLoading, hideLoading, showWeeklySteps, showFeatureClosed and setLoading to switch between
 * the status row, the chart and the disabled layout. showWeeklySteps pads and caps the list before
 * charting, while StepCountRefreshEvent updates only today's figures without a reload. The retry
 * icon spins while loading, and that spin is stopped in onDestroyView.
 */
package com.ralnevex.main.function.aicards.step.fragment

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.step.presenter.StepCountWeeklyPresenter
import com.ralnevex.main.function.aicards.step.view.StepCountWeeklyView
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity
import com.ralnevex.main.function.aicards.step.widget.StepCardChartView
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.StepCountRefreshEvent
import com.ralnevex.main.function.main.event.StepShowUpdateEvent
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.settings.activity.SettingActivity
import com.ralnevex.statistics.DataReporter
import com.ralnevex.step.lib.IStepCountService
import com.ralnevex.step.lib.SportStepJsonUtils
import com.ralnevex.utils.ClickUtil
import kooterknife.bind
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

class StepCardFragment : CardFragment<StepCountWeeklyPresenter>(), StepCountWeeklyView {

    private val mStatusRetry: ImageView by bind(R.id.status_retry)
    private val mStatusContent: TextView by bind(R.id.status_content)
    private val mStatusContainer: LinearLayout by bind(R.id.status_container)

    private val mEnableView: RelativeLayout by bind(R.id.enable_view)

    private val mGoSetting: TextView by bind(R.id.goSetting)

    private val mDisableView: FrameLayout by bind(R.id.disable_view)
    private val mChartStepView: StepCardChartView by bind(R.id.chartStepView)
    private val mFlChart: FrameLayout by bind(R.id.fl_chart)
    private val mText1: TextView by bind(android.R.id.text1)
    private val mLength: TextView by bind(R.id.length)
    private val mText2: TextView by bind(android.R.id.text2)
    private val mEnergy: TextView by bind(R.id.energy)
    private val mStepCount: TextView by bind(R.id.stepCount)

    private val mLoadingTarget: RelativeLayout by bind(R.id.loadingTarget)
    private val mTvRunWay: TextView by bind(R.id.tv_run_way)
    /**
     * Read once when the fragment is constructed, from application resources, and used to shift
     * the distance and energy labels sideways.
     */
    private val indicatorOffset = MainApplication.application.resources.getDimensionPixelOffset(com.ralnevex.main.R.dimen.x70)
    /**
     * Makes the today-status toast appear only once for each fragment instance, however many times
     * the week reloads.
     */
    private var titleShown = false

    override fun isMoveAnimEnabled(): Boolean = true

    override fun getLoadingTargetView(): View? {
        return this.getContentLayout2()
    }

    override fun getContentLayout(): Int = R.layout.fragment_step_card

    override fun onViewReady() {
        super.onViewReady()
        stepPresenter.loadWeeklySteps()
        showSubtitleRes(com.ralnevex.main.R.string.today_step_status)
        showTitleRes(com.ralnevex.main.R.string.step_title)
        mGoSetting.onClick { openSettings() }
        mStatusRetry.onClick {
            stepPresenter.loadWeeklySteps()
        }
        mTvRunWay.onClick {
            DataReporter.reportFunc(100100)
            startFragment(StepTrailFragment())
        }
    }

    /**
     * Repeats every 1000 ms indefinitely, writing each animated value into the retry icon's
     * rotation, until it is cancelled.
     */
    private val rotateAnimator = ValueAnimator.ofFloat(360.0f).apply {
        duration = 1000
        repeatMode = ValueAnimator.RESTART
        repeatCount = ValueAnimator.INFINITE
        interpolator = FastOutSlowInInterpolator()
        addUpdateListener { animation ->
            mStatusRetry.rotation = animation.animatedValue as Float
        }
        addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
            }

            // On cancel, eases the icon on to 360 degrees, which looks the same as 0, so it
            // settles upright.
            override fun onAnimationCancel(animator: Animator) {
                mStatusRetry.animate().rotation(360.0f).setInterpolator(FastOutSlowInInterpolator()).start()
            }

            override fun onAnimationStart(animator: Animator) {
            }

        })
    }

    /**
     * Cancelling rotateAnimator fires onAnimationCancel, which starts a view animation, so that
     * view animation must be cancelled afterwards, before the views are released.
     */
    override fun onDestroyView() {
        rotateAnimator.cancel()
        mStatusRetry.animate().cancel()
        super.onDestroyView()
    }

    /**
     * Returns null when the host is not a MainActivity.
     */
    override fun getStepService(): IStepCountService? {
        val activity = activity
        return if (activity is MainActivity) {
            activity.getStepManager()
        } else null
    }

    override fun showEmpty() {
        mChartStepView.visibility = View.VISIBLE
        mStatusContainer.visibility = View.GONE
    }

    override fun showLoading() {

        mChartStepView.visibility = View.GONE
        mStatusContainer.visibility = View.VISIBLE
        rotateAnimator.start()
        mStatusContent.text = getString(com.ralnevex.main.R.string.step_loading)
    }

    /**
     * Despite its name, this shows the load-failure text and stops the spinner, leaving the retry
     * icon to trigger another load.
     */
    override fun hideLoading() {
        mChartStepView.visibility = View.GONE
        mStatusContainer.visibility = View.VISIBLE
        rotateAnimator.cancel()
        mStatusContent.text = getString(com.ralnevex.main.R.string.step_loading_fail)
    }


    override fun showWeeklySteps(steps: List<StepCountWeeklyEntity>) {
        if (!titleShown) {
            titleShown = true
            showToastRes(R.string.today_step_status)
        }
        val remoteStepCount = stepPresenter.getRemoteStepCount()
        var list = steps.toMutableList()
        if (list.isNotEmpty()) {
            // A six-day result gets a blank seventh entry, so index 6 (today) exists and can take
            // the remote count.
            if (list.size == 6) {
                list.add(StepCountWeeklyEntity())
            }
            // 只处理前7天的数据,第7天为今天
            for ((index, stepCountWeeklyEntity) in list.withIndex()) {
                // Today keeps the larger of its stored value and the remote count, e.g. stored
                // 3000 and remote 4200 gives 4200.
                if (index == 6 && remoteStepCount > stepCountWeeklyEntity.step) {
                    stepCountWeeklyEntity.step = remoteStepCount
                }
                // Caps each of the first seven bars, e.g. 40000 becomes 36000; entries after index
                // 6 are left unchanged because of the break below.
                if (stepCountWeeklyEntity.step > 36000) {
                    stepCountWeeklyEntity.step = 36000
                }
                if (index == 6) {
                    break
                }
            }
        } else {
            // With no data, builds seven placeholder days that are all zero except today, which
            // takes the remote count.
            list = MutableList<StepCountWeeklyEntity>(7) {
                StepCountWeeklyEntity().apply {
                    date = null
                    step = if (it == 6) remoteStepCount else 0
                }
            }
        }
        mChartStepView.setMData(list)
        // The text always shows the remote count, even when the chart's today bar kept a larger
        // stored value.
        updateStepCount(remoteStepCount)
    }

    private fun updateStepCount(step: Int) {
        mStepCount.text = step.toString()
        val calorieByStep = SportStepJsonUtils.getCalorieByStep(step.toLong())
        setEnergyText(calorieByStep)

        val distanceByStep = SportStepJsonUtils.getDistanceByStep(step.toLong())
        setLengthText(distanceByStep)
    }

    private fun setLengthText(text:String){
        mLength.text = text
        // Posted so that it runs after layout, when the widths are measured; it centres mLength on
        // mText1, shifted by indicatorOffset, e.g. 70 + 100/2 - 40/2 = 100 px.
        mLength.post {
            mLength.translationX = indicatorOffset + mText1.width/2f - mLength.width/2f
        }
    }
    private fun setEnergyText(text:String){
        mEnergy.text = text
        mEnergy.post {
            // Mirrors setLengthText with a negative shift, centring mEnergy on mText2 from the
            // other side.
            mEnergy.translationX = -(indicatorOffset + mText2.width/2f - mEnergy.width/2f)
        }
    }

    /**
     * Draws the placeholder week and then shows the disabled layout in place of the enabled one.
     */
    override fun showFeatureClosed() {
        showWeeklySteps(ArrayList<StepCountWeeklyEntity>())
        setLoading(false)
    }

    override fun setLoading(enable: Boolean) {
        // true shows the enabled layout and hides the disabled one; false does the reverse.
        mDisableView.visibility = if (enable) View.GONE else View.VISIBLE
        mEnableView.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /**
     * Casts the base presenter, which createPresenter supplies as a StepCountWeeklyPresenter.
     */
    private val stepPresenter: StepCountWeeklyPresenter
        get() = presenter as StepCountWeeklyPresenter

    override fun createPresenter(): StepCountWeeklyPresenter {
        return StepCountWeeklyPresenter(this)
    }

    private fun openSettings() {
        // Opens settings only when ClickUtil.isClick() returns true and the fragment is still
        // attached to an activity.
        if (ClickUtil.isClick()) {
            val activity = activity
            if (activity != null) {
                activity.startActivity(SettingActivity.launcher.createIntent(activity))
            }
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepShowUpdateEvent) {
        // Reloads the whole week, which goes back through the loading callbacks.
        stepPresenter.loadWeeklySteps()
    }

    //记步服务发送StepCountRefreshEvent,通过此事件更新当前卡片今天的步数
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepCountRefreshEvent) {
        // The live count is neither capped nor compared with the stored value here; it goes
        // straight to the text and to the chart's today bar.
        val step = event.curStepCount
        updateStepCount(step)
        mChartStepView.updateTodayStep(step)
    }

    /**
     * Supplies the view that getLoadingTargetView returns.
     */
    fun getContentLayout2(): RelativeLayout {
        return mLoadingTarget
    }
}
