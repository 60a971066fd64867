/*
 * Runs the sign-in step where the user taps a male or a female character and then confirms,
 * storing the choice and moving on to character selection. A tap sets selectedSex through
 * setFemaleSelectionState or setMaleSelectionState and asks SexSelectPresenter to play that side.
 * The four AdoptionResultView callbacks switch each side between its static ImageView and its
 * Lottie view, using maleSelected and femaleSelected to pick highlighted assets. The confirm
 * button writes selectedSex to the user, records step 5 and reports the choice, and finishActivity
 * closes the page when a FinishPetEvent is delivered on the main thread.
 */
package com.ralnevex.signin.petadoption.activity

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.helper.AudioPlayer
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.signin.step.StepStore
import com.ralnevex.signin.petadoption.event.FinishPetEvent
import com.ralnevex.signin.petadoption.presenter.SexSelectPresenter
import com.ralnevex.signin.petadoption.view.AdoptionResultView
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.ToastUtil

import kooterknife.a

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：性别选择页
 */
class SexSelectionActivity : BaseActivity(), View.OnClickListener, AdoptionResultView {

    /**
     * 选中的宠物性别 1:女 2:男
     */
    private var selectedSex: Int = 0
    /**
     * Becomes true on the first tap of any male view and is not reset anywhere in this class;
     * showPhotoPicker and showCharacterChoices read it to choose the highlighted animation and the
     * "after" icon.
     */
    private var maleSelected: Boolean = false
    /**
     * Becomes true on the first tap of any female view and is not reset in this class;
     * showSexChoices and submitSelection read it in the same way for the female side.
     */
    private var femaleSelected: Boolean = false
    /**
     * Assigned in initView; the confirm branch of onClick dereferences it with !!, so initView
     * must run before the confirm button can be tapped.
     */
    private var backgroundMusic: AudioPlayer? = null
    /**
     * Both Lottie views are bound by id through a.c; the selection-state helpers look up the same
     * ids again into locals that shadow these fields.
     */
    private val lottieJaneMale: LottieAnimationView by a.c<LottieAnimationView>(
        this,
        R.id.lottie_jane_nan
    )
    private val lottieJaneFemale: LottieAnimationView by a.c<LottieAnimationView>(
        this,
        R.id.lottie_jane_nv
    )

    /**
     * Passed to playMaleSex; it is true only for the call from bindListeners, because any tap on
     * either side sets it to false before a later playMaleSex call.
     */
    private var isFirst: Boolean = true

    /**
     * The presenter is given this activity as its AdoptionResultView.
     */
    override fun createPresenter(): SexSelectPresenter {
        return SexSelectPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.br_m_signin_activity_sex_selection
    }

    /**
     * The image, row layout and frame of each side, plus the confirm button, all route to onClick,
     * where the three views of a side count as one choice.
     */
    override fun initView() {
        backgroundMusic = AudioPlayer.getInstance()
        val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
        ivJaneMale.setOnClickListener(this)
        val ivJaneFemale = findViewById<ImageView>(R.id.iv_jane_nv)
        ivJaneFemale.setOnClickListener(this)
        val llJaneMale = findViewById<LinearLayout>(R.id.ll_jane_nan)
        llJaneMale.setOnClickListener(this)
        val llJaneFemale = findViewById<LinearLayout>(R.id.ll_jane_nv)
        llJaneFemale.setOnClickListener(this)
        val flMale = findViewById<FrameLayout>(R.id.fl_male)
        flMale.setOnClickListener(this)
        val flFemale = findViewById<FrameLayout>(R.id.fl_female)
        flFemale.setOnClickListener(this)
        val textSelectionOk = findViewById<TextView>(R.id.tv_selection_ok)
        textSelectionOk.setOnClickListener(this)
    }

    /**
     * Loads data and plays the male side once with isFirst still true, before the user has tapped
     * anything.
     */
    override fun bindListeners() {
        (presenter as SexSelectPresenter).loadData()
        (presenter as SexSelectPresenter).playMaleSex(isFirst)
    }

    override fun onClick(v: View?) {
        // When ClickUtil.isClick() returns false the tap is dropped before any state changes.
        if (!ClickUtil.isClick()) {
            return
        }
        // Views are looked up again so the when below can match v against each side's three views.
        val llMale = findViewById<LinearLayout>(R.id.ll_jane_nan)
        val ivMale = findViewById<ImageView>(R.id.iv_jane_nan)
        val flMale = findViewById<FrameLayout>(R.id.fl_male)
        val llFemale = findViewById<LinearLayout>(R.id.ll_jane_nv)
        val ivFemale = findViewById<ImageView>(R.id.iv_jane_nv)
        val flFemale = findViewById<FrameLayout>(R.id.fl_female)
        val textSelectionOk = findViewById<TextView>(R.id.tv_selection_ok)
        when (v) {
            // A male tap marks maleSelected, plays the male side, then setFemaleSelectionState
            // stores 2 and puts the female side back to its static image.
            llMale, ivMale, flMale -> {
                isFirst = false
                maleSelected = true
                (presenter as SexSelectPresenter).playMaleSex(isFirst)
                setFemaleSelectionState()
            }
            // A female tap marks femaleSelected, plays the female side, then setMaleSelectionState
            // stores 1 and puts the male side back to its static image.
            llFemale, ivFemale, flFemale -> {
                femaleSelected = true
                isFirst = false
                (presenter as SexSelectPresenter).playFemaleSex()
                setMaleSelectionState()
            }
            // selectedSex stays 0 until one side has been tapped, so confirming first only shows
            // the toast.
            textSelectionOk -> if (selectedSex != 0) {
                // The choice is saved as the user's voice before step 5 is recorded and the next
                // activity starts.
                UserManager.getInstance().user.voice = this.selectedSex
                UserManager.getInstance().saveUser()
                StepStore.instance.setStep(5)
                // The reported value is not selectedSex itself: after a male tap selectedSex is 2
                // and "sex" is sent as "0"; after a female tap it is 1 and "sex" is "1".
                if (selectedSex == 2) {
                    DataReporter.reportWithExtra(100008, mapOf("sex" to "0"))

                } else {
                    DataReporter.reportWithExtra(100008, mapOf("sex" to "1"))

                }

                // This activity is not finished here; it stays below CharacterSelectionActivity
                // until finishActivity runs.
                startActivity(CharacterSelectionActivity.IntentFactory.createIntent(this@SexSelectionActivity))

                if (backgroundMusic!!.isPlaying) {
                    backgroundMusic?.stop()
                }
            } else {
                ToastUtil.showToast(getString(R.string.br_m_signin_pet_sex))
            }
        }
    }

    /**
     * Starts the male animation by hiding the static male image and showing its Lottie view. Once
     * maleSelected is true it loads the highlighted asset and image folder, and resets the female
     * side to its front icon with its animation stopped; before that, the Lottie view plays
     * whatever animation it already holds.
     */
    override fun showPhotoPicker() {
        val ivMale = findViewById<ImageView>(R.id.iv_jane_nan)
        ivMale.visibility = View.GONE
        lottieJaneMale.visibility = View.VISIBLE
        if (maleSelected) {
            lottieJaneMale.setAnimation("br_m_signin_jane_male_light.json")
            lottieJaneMale.setImageAssetsFolder("br_m_signin_jane_male_light/")
            lottieJaneMale.playAnimation()
            val ivFemale = findViewById<ImageView>(R.id.iv_jane_nv)
            ivFemale.visibility = View.VISIBLE
            val ivNv = findViewById<ImageView>(R.id.iv_jane_nv)
            ivNv.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_female_front)
            lottieJaneFemale.cancelAnimation()
            lottieJaneFemale.visibility = View.GONE
        } else {
            val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
            ivJaneMale.visibility = View.GONE
            lottieJaneMale.playAnimation()
        }
    }

    /**
     * Ends the male animation: stops and hides the Lottie view and shows the static image, with
     * the "after" icon once maleSelected is true and the "front" icon otherwise.
     */
    override fun showCharacterChoices() {
        lottieJaneMale.cancelAnimation()
        lottieJaneMale.visibility = View.GONE
        if (maleSelected) {
            val ivNan = findViewById<ImageView>(R.id.iv_jane_nan)
            ivNan.visibility = View.VISIBLE
            val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
            ivJaneMale.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_male_after)
        } else {
            val ivNan = findViewById<ImageView>(R.id.iv_jane_nan)
            ivNan.visibility = View.VISIBLE
            val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
            ivJaneMale.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_male_front)
        }
    }

    /**
     * Does for the female side what showPhotoPicker does for the male side: once femaleSelected is
     * true it plays the highlighted female asset and resets the male side to its front icon with
     * its animation stopped.
     */
    override fun showSexChoices() {
        val ivJaneFemale = findViewById<ImageView>(R.id.iv_jane_nv)
        ivJaneFemale.visibility = View.GONE
        lottieJaneFemale.visibility = View.VISIBLE
        if (femaleSelected) {
            lottieJaneFemale.setAnimation("br_m_signin_jane_female_light.json")
            lottieJaneFemale.setImageAssetsFolder("br_m_signin_jane_female_light/")
            lottieJaneFemale.playAnimation()
            val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
            ivJaneMale.visibility = View.VISIBLE
            val ivNan = findViewById<ImageView>(R.id.iv_jane_nan)
            ivNan.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_male_front)
            lottieJaneMale.cancelAnimation()
            lottieJaneMale.visibility = View.GONE
        } else {
            val ivNv = findViewById<ImageView>(R.id.iv_jane_nv)
            ivNv.visibility = View.GONE
            lottieJaneFemale.playAnimation()
        }
    }

    /**
     * Does for the female side what showCharacterChoices does for the male side, showing the
     * "after" icon once femaleSelected is true.
     */
    override fun submitSelection() {
        lottieJaneFemale.cancelAnimation()
        lottieJaneFemale.visibility = View.GONE
        if (femaleSelected) {
            val ivNv = findViewById<ImageView>(R.id.iv_jane_nv)
            ivNv.visibility = View.VISIBLE
            val ivJaneFemale = findViewById<ImageView>(R.id.iv_jane_nv)
            ivJaneFemale.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_female_after)
        } else {
            val ivNv = findViewById<ImageView>(R.id.iv_jane_nv)
            ivNv.visibility = View.VISIBLE
            val ivJaneFemale = findViewById<ImageView>(R.id.iv_jane_nv)
            ivJaneFemale.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_female_front)
        }
    }

    /**
     * Runs after a female tap: the female indicator gets select_yes and the male one select_no,
     * the male Lottie view is hidden behind its static image, the confirm button appears and 1 is
     * stored.
     */
    private fun setMaleSelectionState() {
        val ivMaleNo = findViewById<ImageView>(R.id.iv_jane_nan_no)
        ivMaleNo.setBackgroundResource(R.mipmap.br_m_signin_icon_select_no)
        val ivFemaleNo = findViewById<ImageView>(R.id.iv_jane_nv_no)
        ivFemaleNo.setBackgroundResource(R.mipmap.br_m_signin_icon_select_yes)
        val lottieJaneMale = findViewById<LottieAnimationView>(R.id.lottie_jane_nan)
        lottieJaneMale.visibility = View.GONE
        val ivJaneMale = findViewById<ImageView>(R.id.iv_jane_nan)
        ivJaneMale.visibility = View.VISIBLE
        val textPetOk = findViewById<TextView>(R.id.tv_selection_ok)
        textPetOk.visibility = View.VISIBLE
        selectedSex = 1
    }

    /**
     * Runs after a male tap: the male indicator gets select_yes and the female one select_no, the
     * female Lottie view is hidden behind its static image, the confirm button appears and 2 is
     * stored.
     */
    private fun setFemaleSelectionState() {
        val ivMaleNo = findViewById<ImageView>(R.id.iv_jane_nan_no)
        ivMaleNo.setBackgroundResource(R.mipmap.br_m_signin_icon_select_yes)
        val ivFemaleNo = findViewById<ImageView>(R.id.iv_jane_nv_no)
        ivFemaleNo.setBackgroundResource(R.mipmap.br_m_signin_icon_select_no)
        val lottieJaneFemale = findViewById<LottieAnimationView>(R.id.lottie_jane_nv)
        lottieJaneFemale.visibility = View.GONE
        val ivJaneFemale = findViewById<ImageView>(R.id.iv_jane_nv)
        ivJaneFemale.visibility = View.VISIBLE
        val textPetOk = findViewById<TextView>(R.id.tv_selection_ok)
        textPetOk.visibility = View.VISIBLE
        selectedSex = 2
    }

    /**
     * Returns a color resource id, not a resolved color value.
     */
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    /**
     * This is where the page, left open under CharacterSelectionActivity after confirming, is
     * closed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishPetEvent) {
        finish()
    }

    // 屏蔽返回键
    override fun onBackPressed() {
    }
}
