/*
 * Settings screen where the user picks a male or female voice and one of three speeds, hears a
 * preview of each choice, and saves both through VoiceSpeedPresenter. initView reads the stored
 * speed from SPUtils and the speaker from the current user, and marks the matching radio button
 * and voice icon. Each later change updates isMaleVoice or mCurrentVoiceSpeed, then calls
 * refreshSpeedButton and startSpeak, which asks the presenter to play a matching pcm clip. The
 * button sends the pending pair to saveVoiceSpeed, and configChangeSaved shows a toast and
 * recomputes the button. onStop stops the player that bindListeners fetched.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.AudioPlayer as MPlayerHelper
import com.ralnevex.main.R
import com.ralnevex.main.function.main.helper.FeedsManager
import com.ralnevex.main.function.settings.presenter.VoiceSpeedPresenter
import com.ralnevex.main.function.settings.view.ConfigChangeListener
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import kooterknife.c

class XTIdentifyActivity : BaseActivity(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, ConfigChangeListener {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, XTIdentifyActivity::class.java)
        }
    }

    private val mTvTitle: TextView by c(R.id.tv_title)

    private val mLlBackLeft: LinearLayout by c(R.id.ll_back_left)

    private val mIvVoiceMale: ImageView by c(R.id.iv_voice_male)

    private val mTvVoiceMale: TextView by c(R.id.tv_voice_male)

    private val mIvVoiceFemale: ImageView by c(R.id.iv_voice_female)

    private val mTvVoiceFemale: TextView by c(R.id.tv_voice_female)

    private val mBtChangeVoiceSpeed: Button by c(R.id.bt_change_voice_speed)

    private val mRgVoiceSelect: RadioGroup by c(R.id.rg_voice_select)

    /**
     * 当前选中的音色
     */
    private var isMaleVoice = false

    /**
     * 当前选中的语速
     */
    private lateinit var mCurrentVoiceSpeed: String

    /**
     * Assigned in bindListeners and read only in onStop, so onStop depends on bindListeners having
     * run first. Preview clips are played through the presenter, not through this field.
     */
    private lateinit var mPlayer: MPlayerHelper


    override fun createPresenter(): BasePresenter<*, *>? {
        return createVoiceSpeedPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_xt_identify
    }

    /**
     * Every "presenter as VoiceSpeedPresenter" cast in this class depends on createPresenter
     * returning the object built here.
     */
    protected fun createVoiceSpeedPresenter(): VoiceSpeedPresenter {
        return VoiceSpeedPresenter(this)
    }

    override fun initView() {
        mTvTitle.text = getString(R.string.myphone_xt_identify)
        mLlBackLeft.visibility = View.VISIBLE
        mLlBackLeft.setOnClickListener(this)
        mIvVoiceMale.setOnClickListener(this)
        mIvVoiceFemale.setOnClickListener(this)
        mBtChangeVoiceSpeed.setOnClickListener(this)
        //初始化语速选择框
        mCurrentVoiceSpeed = SPUtils.getString("sp_current_voice_speed", "6")
        // Speeds are compared as strings, in lexicographic order. For the single-digit values used
        // here this matches numeric order: "6" selects standard, "7" is greater and selects
        // faster, and "5" falls to slower. If nothing is stored, the default "6" selects standard.
        if (mCurrentVoiceSpeed == "6") {
            mRgVoiceSelect.check(R.id.rb_standard)
        } else if (mCurrentVoiceSpeed > "6") {
            mRgVoiceSelect.check(R.id.rb_faster)
        } else {
            mRgVoiceSelect.check(R.id.rb_slower)
        }
        // The listener is attached after the initial check() so that restoring the stored speed
        // does not call onCheckedChanged, which would play a preview on entry.
        mRgVoiceSelect.setOnCheckedChangeListener(this)
        //根据当前用户配置初始化音色选择
        val userInfo = UserManager.getInstance().getUser()
        // The selected side gets the _after icon and br_color_00b6ff text, and the other side gets
        // _front and br_color_646464. onClick uses the same pairing when the voice changes.
        if (userInfo.isMaleSpeaker()) {
            isMaleVoice = true
            mIvVoiceMale.setBackgroundResource(R.mipmap.br_icon_jane_male_after)
            mIvVoiceFemale.setBackgroundResource(R.mipmap.br_icon_jane_female_front)
            mTvVoiceMale.setTextColor(ContextCompat.getColor(this, R.color.br_color_00b6ff))
            mTvVoiceFemale.setTextColor(ContextCompat.getColor(this, R.color.br_color_646464))
        } else {
            isMaleVoice = false
            mIvVoiceMale.setBackgroundResource(R.mipmap.br_icon_jane_male_front)
            mIvVoiceFemale.setBackgroundResource(R.mipmap.br_icon_jane_female_after)
            mTvVoiceMale.setTextColor(ContextCompat.getColor(this, R.color.br_color_646464))
            mTvVoiceFemale.setTextColor(ContextCompat.getColor(this, R.color.br_color_00b6ff))
        }
        // This call must come after mCurrentVoiceSpeed is assigned, because refreshSpeedButton
        // reads that lateinit field.
        refreshSpeedButton()
    }

    override fun bindListeners() {
        mPlayer = MPlayerHelper.instance()
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.ll_back_left -> {
                finish()
            }
            R.id.iv_voice_male -> {
                // The branch runs only when the voice actually switches and ClickUtil.isClick()
                // returns true. Tapping the voice that is already selected does nothing: no
                // preview plays and nothing is redrawn.
                if (!isMaleVoice && ClickUtil.isClick()) {
                    mIvVoiceMale.setBackgroundResource(R.mipmap.br_icon_jane_male_after)
                    mIvVoiceFemale.setBackgroundResource(R.mipmap.br_icon_jane_female_front)
                    mTvVoiceMale.setTextColor(ContextCompat.getColor(this, R.color.br_color_00b6ff))
                    mTvVoiceFemale.setTextColor(ContextCompat.getColor(this, R.color.br_color_646464))

                    isMaleVoice = true
                    refreshSpeedButton()
                    startSpeak()
                }
            }
            R.id.iv_voice_female -> {
                if (isMaleVoice && ClickUtil.isClick()) {
                    mIvVoiceMale.setBackgroundResource(R.mipmap.br_icon_jane_male_front)
                    mIvVoiceFemale.setBackgroundResource(R.mipmap.br_icon_jane_female_after)
                    mTvVoiceMale.setTextColor(ContextCompat.getColor(this, R.color.br_color_646464))
                    mTvVoiceFemale.setTextColor(ContextCompat.getColor(this, R.color.br_color_00b6ff))

                    isMaleVoice = false
                    refreshSpeedButton()
                    startSpeak()
                }
            }
            R.id.bt_change_voice_speed -> {
                // Only the pending pair is sent to the presenter. Nothing is written locally here,
                // and the button stays in its current state until configChangeSaved recomputes it.
                if (ClickUtil.isClick()) {
                    (presenter as VoiceSpeedPresenter).saveVoiceSpeed(isMaleVoice, mCurrentVoiceSpeed)
                }
            }
        }

    }

    override fun configChangeSaved(isVoiceChange: Boolean) {
        ToastUtil.showCustomToast(getString(R.string.chg_voice_success))
        // A voice change clears the built-in feeds. Either change recomputes the button against
        // the newly stored settings.
        if (isVoiceChange) {
            FeedsManager.clearBuiltinFeeds()
        }
        refreshSpeedButton()
    }

    /**
     * Each radio id maps to a fixed speed: slower "5", standard "6", faster "7". Any other id is
     * ignored and leaves the state unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (checkedId == R.id.rb_standard) {
            mCurrentVoiceSpeed = "6"
            refreshSpeedButton()
            startSpeak()
        } else if (checkedId == R.id.rb_slower) {
            mCurrentVoiceSpeed = "5"
            refreshSpeedButton()
            startSpeak()
        } else if (checkedId == R.id.rb_faster) {
            mCurrentVoiceSpeed = "7"
            refreshSpeedButton()
            startSpeak()
        }
    }

    /**
     * The button is disabled only when both pending values match what is stored: the speed in
     * SPUtils and the user's speaker. For example, with "6" and male stored, choosing faster sets
     * "7", which differs from "6", so the button becomes enabled with the click_chg_voice_mode
     * prefix.
     */
    private fun refreshSpeedButton() {
        if (mCurrentVoiceSpeed == SPUtils.getString("sp_current_voice_speed", "6")
                && isMaleVoice == UserManager.getInstance().getUser().isMaleSpeaker()) {
            mBtChangeVoiceSpeed.text = getString(R.string.current_voice_mode) + buildVoiceModeLabel()
            mBtChangeVoiceSpeed.isEnabled = false
        } else {
            mBtChangeVoiceSpeed.text = getString(R.string.click_chg_voice_mode) + buildVoiceModeLabel()
            mBtChangeVoiceSpeed.isEnabled = true
        }
    }

    /**
     * The label is built from the voice and the speed, using the same three-way string split as
     * initView. For example, a female voice with "5" gives female_voice + " - " +
     * slower_voice_speed.
     */
    private fun buildVoiceModeLabel(): String {
        val sb = StringBuilder()
        sb.append(if (isMaleVoice) getString(R.string.male_voice) else getString(R.string.female_voice))
        sb.append(" - ")
        sb.append(if (mCurrentVoiceSpeed == "6") {
            getString(R.string.standard_voice_speed)
        } else if (mCurrentVoiceSpeed > "6") {
            getString(R.string.faster_voice_speed)
        } else {
            getString(R.string.slower_voice_speed)
        })
        return sb.toString()
    }

    /**
     * One of six clip names is chosen from the voice and the speed. The speed split is the same as
     * in buildVoiceModeLabel, so the clip always matches the label shown on the button.
     */
    private fun startSpeak() {
        if (isMaleVoice) {
            if (mCurrentVoiceSpeed == "6") {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_male_standard.pcm")
            } else if (mCurrentVoiceSpeed > "6") {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_male_faster.pcm")
            } else {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_male_slower.pcm")
            }
        } else {
            if (mCurrentVoiceSpeed == "6") {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_female_standard.pcm")
            } else if (mCurrentVoiceSpeed > "6") {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_female_faster.pcm")
            } else {
                (presenter as VoiceSpeedPresenter).playAudio("change_voice_female_slower.pcm")
            }
        }
    }

    /**
     * Any preview still playing is stopped when the screen leaves the foreground, and only when
     * mPlayer reports that it is playing.
     */
    override fun onStop() {
        super.onStop()
        if (mPlayer.isPlaying()) {
            mPlayer.stop()
        }
    }
}
