/*
 * Hosts the user-information guide screen. It shows a title and hint, places
 * UserInformationFragment in the content frame, and reads the hint aloud through TtsUtil when
 * VoiceAlarmHelper reports voice enabled. The speaker and mute icons toggle that setting. A
 * delayed speakHintRunnable speaks whatever hint holds at the moment it runs. Progress arrives as
 * UserInfoStepEvent over EventBus: step 1 swaps to the second title and hint, and any other step
 * leaves the screen, routed by the flag extra; closing instead reports the guide step and may open
 * MainActivity.
 */
package com.ralnevex.main.function.healthdata.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.VoiceAlarmHelper
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity
import com.ralnevex.main.function.healthdata.event.UserInfoStepEvent
import com.ralnevex.main.function.healthdata.fragment.UserInformationFragment
import com.ralnevex.main.function.healthdata.usersync.HealthUserSync
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.VoiceStopFilterEvent
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.sp.SPUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 建立用户信息界面
 * */
class UserInformationActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * Packs the two extras read later: flag, which bindListeners copies and userdataStep uses
         * to pick the next screen, and startMain, which onClick checks on close. The defaults give
         * flag 0 and startMain false, which end in setResult(RESULT_OK) and no MainActivity
         * launch.
         */
        fun createIntent(context: Context, flag: Int = 0,startMain:Boolean=false): Intent {
            val intent = Intent(context, UserInformationActivity::class.java)
            intent.putExtra("flag", flag)
            intent.putExtra("startMain",startMain)
            return intent
        }

        fun newIntent(context: Context, flag: Int, startMain: Boolean) = createIntent(context, flag, startMain)
    }

    private fun getTitleView():TextView{
        return findViewById<TextView>(R.id.tv_userinfo_title)
    }

    private fun gethintView():TextView{
        return findViewById<TextView>(R.id.tv_userinfo_hint)
    }

    private fun getshengyinView():ImageView{
        return findViewById<ImageView>(R.id.iv_userinfo_shengyin)
    }

    private fun getjingyinView():ImageView{
        return findViewById<ImageView>(R.id.iv_userinfo_jingyin)
    }

    private fun getcloseView():LinearLayout{
        return findViewById<LinearLayout>(R.id.ll_userinfo_close)!!
    }
    /**
     * Copied from the intent in bindListeners; only values 1 and 6 open another screen in
     * userdataStep, and anything else returns RESULT_OK.
     */
    private var flag = 0
    private var isGuide = true
    private var hint = ""
    /**
     * Reads hint when it runs, not when it is posted, so a delayed post speaks the latest text;
     * the same instance is passed to removeCallbacks in updateGuideState and onDestroy, which is
     * what lets those calls cancel it.
     */
    private val speakHintRunnable = Runnable {
        TtsUtil.startSpeakAlways(
            MainApplication.HELPER.getApplication(),
            hint
        )
    }
    override fun initView() {
        // The isRegistered check keeps a repeated call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        EventBusUtils.postAsync(VoiceStopFilterEvent())
        getTitleView().text = resources.getString(R.string.userinfo_title1)
        gethintView().text=resources.getString(R.string.userinfo_hint1)
        getshengyinView().setOnClickListener(this)
        getjingyinView().setOnClickListener(this)
        getcloseView().setOnClickListener(this)
    }

    override fun bindListeners() {
        flag = intent.getIntExtra("flag", 0)
    }

    override fun onStart() {
        super.onStart()
        // Re-read on every onStart so the icons match a setting that changed while the screen was
        // in the background.
        isGuide = VoiceAlarmHelper.isVoiceAlarmEnabled()
        if (isGuide) {
            val guide_step = SPUtils.getInt("guide_step", 1)
            hint = resources.getString(R.string.userinfo_hint1)
            // With guide_step stored as 4 the hint is not spoken, though the icons still follow
            // the setting; posting through the main handler with a 500 ms delay keeps the speech
            // cancellable.
            if (guide_step != 4) {
                MainApplication.HELPER.getMainHandler().postDelayed(speakHintRunnable, 500)
            }
            getjingyinView().visibility = View.GONE
            getshengyinView().visibility = View.VISIBLE
        } else {
            getshengyinView().visibility = View.GONE
            getjingyinView().visibility = View.VISIBLE
        }
        // onStart runs on each return to the foreground and after recreation restores fragments,
        // so this lookup keeps a second UserInformationFragment from being stacked in the same
        // container.
        if (supportFragmentManager.findFragmentById(R.id.fl_fragment_content) == null) {
            addFragment(UserInformationFragment.newInstance(), false)
        }
    }

    override fun onClick(v: View?) {
        // Both icons act as one toggle: the current setting is passed in and updateGuideState
        // stores its opposite.
        if (v === getjingyinView() || v === getshengyinView()) {
            updateGuideState(VoiceAlarmHelper.isVoiceAlarmEnabled())
        } else if (v === getcloseView()) {
            // Reports the step as guide_step minus one, so the default of 1 sends "0" and a stored
            // 3 sends "2".
            val map = HashMap<String, Any>()
            map?.put(
                "step",
                (SPUtils.getInt("guide_step", 1) - 1).toString()
            )
            DataReporter.reportWithExtra(100007, map)
            HealthUserSync.notifyUserRegistered()
            if (intent.getBooleanExtra("startMain",false)){
                startActivity(Intent(this,MainActivity::class.java))
            }
            finish()
        }
    }

    /**
     * enable is the setting before the tap. When true, it shows the mute icon, cancels a pending
     * hint and stops current speech before turning voice off. When false, it only shows the
     * speaker icon and turns voice on, without speaking anything.
     */
    private fun updateGuideState(enable: Boolean) {
        if (enable) {
            getshengyinView().visibility = View.GONE
            getjingyinView().visibility = View.VISIBLE
            MainApplication.HELPER.getMainHandler().removeCallbacks(speakHintRunnable)
            TtsUtil.stopSpeak();
            VoiceAlarmHelper.setVoiceAlarmEnabled(!enable);
        } else {
            getjingyinView().visibility = View.GONE
            getshengyinView().visibility = View.VISIBLE
            VoiceAlarmHelper.setVoiceAlarmEnabled(!enable);
        }
    }

    /**
     * isHide only decides whether the add goes on the back stack, and the one call here passes
     * false. commitAllowingStateLoss lets the commit run after state has been saved, where commit
     * would throw, but the change may be lost if the activity is restored.
     */
    private fun addFragment(fragment: Fragment, isHide: Boolean) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        fragmentTransaction.add(R.id.fl_fragment_content, fragment)
        if (isHide) {
            fragmentTransaction.addToBackStack(null)
        }
        fragmentTransaction.commitAllowingStateLoss()
    }


    /**
     * Delivered on the main thread, so the view updates below are allowed. Step 1 re-reads the
     * voice setting and speaks hint2 at once, without the delay or the guide_step check that
     * onStart uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userdataStep(updateStep: UserInfoStepEvent) {
        if (updateStep.step == 1) {
            getTitleView().text = resources.getString(R.string.userinfo_title2)
            gethintView().text = resources.getString(R.string.userinfo_hint2)
            isGuide=VoiceAlarmHelper.isVoiceAlarmEnabled();
            if (isGuide) {
                hint = resources.getString(R.string.userinfo_hint2)
                TtsUtil.startSpeakAlways(MainApplication.HELPER.getApplication(), hint);
                getjingyinView().setVisibility(View.GONE);
                getshengyinView().setVisibility(View.VISIBLE);
            } else {
                getshengyinView().setVisibility(View.GONE);
                getjingyinView().setVisibility(View.VISIBLE);
            }

        } else {
            // Any step other than 1 ends the screen: flag 1 opens HealthDataActivity, flag 6 opens
            // MyHealthCardActivity, and other flags hand RESULT_OK to the caller; finish runs in
            // each case.
            if (flag == 1) {
                startActivity(HealthDataActivity.createIntent(this))
            } else if (flag == 6) {
                startActivity(MyHealthCardActivity.createIntent(this))
            } else {
                setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_userinformation
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun createPresenter(): BasePresenter<*, *> =
        newHealthCheckPresenter()

    protected open fun newHealthCheckPresenter() = HealthCheckPresenter(this)

    /**
     * Unregistering stops later step events from touching this screen's views. Removing the
     * runnable and stopping TTS keeps a queued or ongoing hint from being spoken after the screen
     * closes.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        MainApplication.HELPER.getMainHandler().removeCallbacks(speakHintRunnable)
        TtsUtil.stopSpeak()
        super.onDestroy()
    }
}
