/*
 * Drives the personal settings screen: each tapped row opens a detail screen, some only with a
 * network connection, and most also log a usage event through DataReporter. Members also get a
 * step-recording switch kept in line with StepCountManager. A user toggle disables the switch and
 * asks for confirmation in a dialog, and the dialog's listeners later read StepCountManager back
 * and apply it. Any switch change made by code raises suppressCheckEvent first, so
 * onCheckedChanged returns early and no dialog opens. StepShowUpdateEvent is both posted and
 * received here through the event bus.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.DialogHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.StepCountManager
import com.ralnevex.main.common.helper.UserStatusHelper
import com.ralnevex.main.function.aicards.step.location.LocationReporter
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity
import com.ralnevex.main.function.health.healthnews.activity.HealthCollectActivity
import com.ralnevex.main.function.healthdata.activity.HealthDataActivity
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.event.StepShowUpdateEvent
import com.ralnevex.main.function.settings.presenter.SettingsPresenter
import com.ralnevex.main.function.settings.view.SettingsConfigCallback
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.switchbutton.SwitchButton
import kooterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashMap

/**
 * 个人页面--设置
 */
class SettingActivity : BaseActivity(), View.OnClickListener, SettingsConfigCallback,
        SwitchButton.OnCheckedChangeListener {

    /**
     * Builds a plain explicit intent with no extras.
     */
    companion object launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }

    /** 程序内设置开关状态置位标记，避免递归触发 [onCheckedChanged] */
    private var suppressCheckEvent = false

    /** 标题点击计数，满 5 次打开系统信息页 */
    private var clickCount = 0

    /**
     * Each view is looked up by its id in the layout named by getLayoutId.
     */
    private val mSettingBack by bindView<View>(R.id.iv_setting_back)
    private val mTvTitle by bindView<TextView>(R.id.tv_message_title)
    private val mRlMyArchives by bindView<RelativeLayout>(R.id.rl_my_archives)
    private val mLlMyKnowledgecard by bindView<LinearLayout>(R.id.ll_setting_health_card)
    private val mRlXTIdentify by bindView<RelativeLayout>(R.id.rl_xt_identify)
    private val mSbSwitchSteprecord by bindView<SwitchButton>(R.id.sb_switch_steprecord)
    /** 计步开关，只有成员用户才可用，其他用户隐藏此功能 */
    private val mRlMyphoneStepSetting by bindView<RelativeLayout>(R.id.rl_myphone_stepsetting)
    private val mLlMyCollection by bindView<LinearLayout>(R.id.ll_setting_my_collection)
    private val mLlLookRecord by bindView<LinearLayout>(R.id.ll_setting_look_record)

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun createPresenter(): SettingsPresenter {
        return SettingsPresenter(this)
    }

    /**
     * The switch listener is registered last, so the initial syncStepSwitch call cannot open the
     * confirmation dialog.
     */
    override fun initView() {
        // 计步开关只有成员用户才可用，其他用户隐藏此功能
        if (UserStatusHelper.isMember()) {
            mRlMyphoneStepSetting.visibility = View.VISIBLE
            syncStepSwitch()
        } else {
            mRlMyphoneStepSetting.visibility = View.GONE
        }

        presenter.loadData()
        mSettingBack.setOnClickListener(this)
        mTvTitle.setOnClickListener(this)
        mRlMyArchives.setOnClickListener(this)
        mRlXTIdentify.setOnClickListener(this)
        mLlMyCollection.setOnClickListener(this);
        mLlLookRecord.setOnClickListener(this)
        mLlMyKnowledgecard.setOnClickListener(this)
        mSbSwitchSteprecord.setOnCheckedChangeListener(this)
    }

    override fun bindListeners() {
    }

    override fun onClick(v: View?) {
        // When ClickUtil.isClick returns false, the whole click is dropped, including the title
        // tap count.
        if (!ClickUtil.isClick()) {
            return
        }
        when (v) {
            mSettingBack -> {
                finish()
            }
            mTvTitle -> {
                // The count is kept for the life of the activity with no time limit. For example,
                // five title taps open the system info page and reset the count to 0, and a sixth
                // tap starts again at 1.
                clickCount++
                if (clickCount >= 5) {
                    startActivity(SystemInfoActivity.newIntent(this))
                    clickCount = 0
                }
            }
            mRlMyArchives -> {
                // With no network the method returns here, so the later DataReporter call is
                // skipped as well.
                if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Users who are not active are sent to UserInformationActivity with mode 1 instead
                // of their health records.
                if (!UserStatusHelper.isUserActive()) {
                    startActivity(UserInformationActivity.createIntent(this, 1))
                } else {
                    //我的档案
                    startActivity(HealthDataActivity.createIntent(this))
                }
                DataReporter.reportFunc(100032)
            }
            mLlMyCollection -> {
                if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                DataReporter.reportFunc(100039)
                startActivity(Intent(this, HealthCollectActivity::class.java))
            }
            mLlLookRecord -> {
                DataReporter.reportFunc(100040)
                startActivity(Intent(this, VideoHistoryActivity::class.java))
            }
            mLlMyKnowledgecard -> {
                if (!NetWorkUtils.isAvailable(MainApplication.HELPER.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // The value 20 and an empty bundle are passed on unchanged.
                CardContainerActivity.startWithExtras(
                        this
                        , 20
                        , bundleOf()
                )
                val map: MutableMap<String, Any> = HashMap()
                map["source"] = "1"
                DataReporter.reportWithExtra(
                        100098
                        , map
                )
            }
            // Unlike the archive, collection and card rows, this row and the viewing-record row
            // open without a network check.
            mRlXTIdentify -> {
                startActivity(Intent(this, XTIdentifyActivity::class.java))
            }
        }
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getStatusBarColor(): Int {
        return R.color.color_setting_divider
    }

    /** 按计步开启状态同步开关 */
    private fun syncStepSwitch() {
        // 程序内部代码切换开关
        val open = StepCountManager.isOpen()
        // The flag is raised only around a real change, so onCheckedChanged sees it, returns early
        // and does not open the dialog.
        if (mSbSwitchSteprecord.isChecked != open) {
            suppressCheckEvent = true
            mSbSwitchSteprecord.isChecked = StepCountManager.isOpen()
            suppressCheckEvent = false
        }
        // Every time the screen opens with step counting on, the full enable path runs again,
        // including the service and location reporting, and event 0 is posted.
        if (open) {
            setStepRecording(true)
        }
    }

    /**
     * 监听计步显示状态的改变，为 2 时打开开关
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun stepShowUpdateEvent(event: StepShowUpdateEvent) {
        // Only the value 2 is handled here, and it can only turn the switch on, never off.
        if (2 == event.showStep) {
            suppressCheckEvent = true
            mSbSwitchSteprecord.isChecked = true
            suppressCheckEvent = false
        }
    }

    override fun onCheckedChanged(buttonView: SwitchButton?, isChecked: Boolean) {
        if (buttonView == mSbSwitchSteprecord) {
            // The early return also clears the flag. While the switch is disabled, which is the
            // case while the dialog is pending, further toggles are ignored.
            if (suppressCheckEvent || !buttonView.isEnabled) {
                suppressCheckEvent = false
                return
            }
            // The switch stays disabled until the dialog's last listener re-enables it.
            buttonView.isEnabled = false
            showStepConfirmDialog(this, isChecked)
        }
    }

    /** 切换确认 */
    private fun showStepConfirmDialog(context: Context, isChecked: Boolean) {
        val stringId = if(isChecked) R.string.alert_step_on else R.string.alert_step_off
        val message = context.getString(stringId)
        // StepSwitchListener only stores the requested open state and reports it; it does not
        // start or stop the service.
        DialogHelper.showConfirm(context, null, message
            , StepSwitchListener(isChecked), null, null, object :View.OnClickListener{
            override fun onClick(v: View?) {
                // This listener does not use the requested value; it trusts StepCountManager. For
                // example, if the user switched on but the stored state is still off, the switch
                // returns to off and recording is disabled, which clears the data.
                mSbSwitchSteprecord.isEnabled = true
                // 程序内部代码切换开关
                val open = StepCountManager.isOpen()
                if (mSbSwitchSteprecord.isChecked != open) {
                    // The flag is left raised; the onCheckedChanged call caused by the next line
                    // clears it.
                    suppressCheckEvent = true
                    mSbSwitchSteprecord.isChecked = StepCountManager.isOpen()
                }
                setStepRecording(open)}

        })
    }

    /** 更新计步状态 */
    private fun setStepRecording(enable: Boolean) {
        // Enabling sets the open flag, allows the service, starts location reporting, and then
        // posts event 0.
        if (enable) {
            StepCountManager.setStepCountOpen(true)
            StepCountManager.setServiceEnabled(true)
            LocationReporter.getInstance().open()
            // 通知更新计步显示状态
            EventBusUtils.postAsync(StepShowUpdateEvent(0))
        } else {
            // The data is cleared before the open flag is set to false and the service is stopped,
            // and event 1 is then posted.
            StepCountManager.clearData() // 关闭计步时清除计步数据
            StepCountManager.setStepCountOpen(false)
            StepCountManager.stopStepService()
            LocationReporter.getInstance().close()
            // 通知更新计步显示状态
            EventBusUtils.postAsync(StepShowUpdateEvent(1))
        }
    }
}
