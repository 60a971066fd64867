/*
 * Lets the user pick one of four characters, play a voice clip for the pick, and confirm it to
 * move on to a details screen. Each character has three clickable views that all go to onClick.
 * onClick saves the choice in selectedCharacter, marks that character's boolean flag, marks one of
 * the four selection icons and asks CharacterVoicePresenter to play that character's stage. The
 * presenter calls back through the AdoptionFormView methods, and each show/hide pair drives one
 * character slot. The show call swaps the static image for its Lottie animation, and the matching
 * hide call restores the image. soundPlayer is set in bindListeners and stopped on confirm and in
 * onPause.
 */
package com.ralnevex.signin.petadoption.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.AudioPlayer
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.R
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.step.StepStore
import com.ralnevex.signin.petadoption.event.FinishPetEvent
import com.ralnevex.signin.petadoption.presenter.CharacterVoicePresenter
import com.ralnevex.signin.petadoption.view.AdoptionFormView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import kotlinx.android.synthetic.main.br_m_signin_activity_character_selection.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as its own click listener and as the AdoptionFormView its presenter reports to, so
 * presenter callbacks land directly on this activity's views.
 */
class CharacterSelectionActivity : BaseActivity(), View.OnClickListener, AdoptionFormView {

    // 0 = nothing chosen yet; 1..4 = xddr, ysdr, sjdr, kxdr
    private var selectedCharacter: Int = 0
    /**
     * Passed to the presenter's stage calls. bindListeners sets it to true, taps on the first
     * three characters set it to false, and a tap on the fourth sets it back to true.
     */
    private var useDefaultVoice = false
    /**
     * Reaches the presenter only through playStage1, on startup and when the first character is
     * tapped.
     */
    private var voiceEnabled = false

    /**
     * Builds a plain intent with no extras for launching this screen.
     */
    companion object IntentFactory {
        fun createIntent(context: Context): Intent {
            return Intent(context, CharacterSelectionActivity::class.java)
        }
    }

    /**
     * These flags are set to true on a tap and are never set back to false here. Once a character
     * has been tapped, its flag stays true even after another character is chosen. Each flag
     * decides whether its slot's show callback loads the "light" animation and whether its hide
     * callback shows the "after" image.
     */
    private var character1Selected = false
    private var character2Selected = false
    private var character3Selected = false
    private var character4Selected = false
    /**
     * Stays null until bindListeners runs; onPause checks for null before stopping it.
     */
    private var soundPlayer : AudioPlayer? = null

    /**
     * One Lottie view per character, bound on first access. It is shown in place of the matching
     * static image while that slot animates.
     */
    private val lottieJaneXDDR: LottieAnimationView by bindView(R.id.lottie_jane_xddr)
    private val lottieJaneYSDR: LottieAnimationView by bindView(R.id.lottie_jane_ysdr)
    private val lottieJaneSJDR: LottieAnimationView by bindView(R.id.lottie_jane_sjdr)
    private val lottieJaneKXDR: LottieAnimationView by bindView(R.id.lottie_jane_kxdr)
    /**
     * Asks the base activity for a transparent status bar.
     */
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    /**
     * Every presenter cast in this class depends on this returning a CharacterVoicePresenter;
     * returning another type would make those casts throw.
     */
    override fun createPresenter(): BasePresenter<*, *>? {
        return CharacterVoicePresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.br_m_signin_activity_character_selection
    }

    /**
     * Wires the image, the ll_ container and the rl_ container of each character to the same
     * listener, so a tap anywhere on a character counts as choosing it.
     */
    override fun initView() {
        iv_jane_xddr.setOnClickListener(this)
        iv_jane_ysdr.setOnClickListener(this)
        iv_jane_sjdr.setOnClickListener(this)
        iv_jane_kxdr.setOnClickListener(this)
        ll_jane_xddr.setOnClickListener(this)
        ll_jane_ysdr.setOnClickListener(this)
        ll_jane_sjdr.setOnClickListener(this)
        ll_jane_kxdr.setOnClickListener(this)
        rl_xddr.setOnClickListener(this)
        rl_ysdr.setOnClickListener(this)
        rl_sjdr.setOnClickListener(this)
        rl_kxdr.setOnClickListener(this)
        tv_selection_ok_character.setOnClickListener(this)
    }

    /**
     * Order matters here: voiceEnabled must be read before playStage1 uses it, and loadData runs
     * before the first voice stage plays with the default voice.
     */
    override fun bindListeners() {
        useDefaultVoice = true
        soundPlayer = AudioPlayer.getInstance()

        // Only a stored voice value of exactly 1 disables it; for example, 0 or 2 gives true and 1
        // gives false.
        voiceEnabled = UserManager.getInstance().getUser().voice != 1

        (presenter as CharacterVoicePresenter).loadData()
        (presenter as CharacterVoicePresenter).playStage1(useDefaultVoice, voiceEnabled)
    }

    override fun onClick(v: View?) {
        // When ClickUtil.isClick() returns false, the whole click is dropped: no selection change,
        // no sound, no navigation.
        if (!ClickUtil.isClick()) {
            return
        }
        // Compares the clicked view by equality against the synthetic view properties, so any of a
        // character's three views matches its branch.
        when (v) {
            // First character: the only branch that forwards voiceEnabled, by calling playStage1
            // with useDefaultVoice set to false.
            iv_jane_xddr, ll_jane_xddr, rl_xddr -> {
                useDefaultVoice = false
                character1Selected = true
                (presenter as CharacterVoicePresenter).playStage1(useDefaultVoice, voiceEnabled)

                // Every character branch sets all four icons, giving exactly one "yes" icon and
                // three "no" icons. It also shows the confirm button.
                selectedCharacter = 1
                iv_jane_xddr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_yes))
                iv_jane_ysdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_sjdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_kxdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                tv_selection_ok_character.visibility = View.VISIBLE
            }
            // Second character: playStage2 gets useDefaultVoice (false) but not voiceEnabled.
            iv_jane_ysdr, ll_jane_ysdr, rl_ysdr -> {
                useDefaultVoice = false
                character2Selected = true
                (presenter as CharacterVoicePresenter).playStage2(useDefaultVoice)

                selectedCharacter = 2
                iv_jane_xddr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_ysdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_yes))
                iv_jane_sjdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_kxdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                tv_selection_ok_character.visibility = View.VISIBLE
            }
            // Third character: same pattern as the second, using playStage3.
            iv_jane_sjdr, ll_jane_sjdr, rl_sjdr -> {
                useDefaultVoice = false
                character3Selected = true
                (presenter as CharacterVoicePresenter).playStage3(useDefaultVoice)

                selectedCharacter = 3
                iv_jane_xddr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_ysdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_sjdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_yes))
                iv_jane_kxdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                tv_selection_ok_character.visibility = View.VISIBLE
            }
            // Fourth character: the only pick that sets useDefaultVoice back to true. playStage4
            // takes no arguments.
            iv_jane_kxdr, ll_jane_kxdr, rl_kxdr -> {
                useDefaultVoice = true
                character4Selected = true
                (presenter as CharacterVoicePresenter).playStage4()

                selectedCharacter = 4
                iv_jane_xddr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_ysdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_sjdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_no))
                iv_jane_kxdr_no.setBackground(ContextCompat.getDrawable(SigninApplication.getApplication(),
                    R.mipmap.br_m_signin_icon_select_yes))
                tv_selection_ok_character.visibility = View.VISIBLE
            }
            // Confirm button: it moves on only after a character has been chosen, so
            // selectedCharacter is between 1 and 4.
            tv_selection_ok_character -> {
                if (selectedCharacter != 0) {
                    // Saves progress step 6 before launching the details screen for the chosen
                    // character number, for example 3 for the third character.
                    StepStore.setStep(6)

                    startActivity(Intent(CharacterDetailsActivity.createIntent(this, selectedCharacter)))
                    // Stops the voice only if it is still playing. onPause stops it again as this
                    // screen leaves the foreground.
                    if (soundPlayer?.isPlaying()!!) {
                        soundPlayer?.stop()
                    }
                } else {
                    // No character has been chosen yet (selectedCharacter is 0), so a toast asks
                    // the user to pick one.
                    ToastUtil.showToast(getString(R.string.br_m_signin_pet_character))
                }
            }
        }
    }

    /**
     * Slot for the first character. When character1Selected is true, it loads the "light"
     * animation from assets and plays it. It then shows the other three characters' front images
     * and cancels and hides their animations, so only this slot animates. Otherwise it just plays
     * whatever animation the view already holds.
     */
    override fun showEmptyState() {
        iv_jane_xddr.visibility = View.GONE
        lottieJaneXDDR.visibility = View.VISIBLE
        if (character1Selected) {
            lottieJaneXDDR.setAnimation("br_m_signin_jane_character_1_light.json")
            lottieJaneXDDR.setImageAssetsFolder("br_m_signin_jane_character_1_light/")
            lottieJaneXDDR.playAnimation()
            iv_jane_ysdr.visibility = View.VISIBLE
            iv_jane_ysdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_ysdr_front)
            iv_jane_sjdr.visibility = View.VISIBLE
            iv_jane_sjdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_sjdr_front)
            iv_jane_kxdr.visibility = View.VISIBLE
            iv_jane_kxdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_kxdr_front)
            lottieJaneYSDR.cancelAnimation()
            lottieJaneYSDR.visibility = View.GONE
            lottieJaneSJDR.cancelAnimation()
            lottieJaneSJDR.visibility = View.GONE
            lottieJaneKXDR.cancelAnimation()
            lottieJaneKXDR.visibility = View.GONE
        } else {
            iv_jane_xddr.visibility = View.GONE
            lottieJaneXDDR.playAnimation()
        }
    }

    /**
     * Ends slot one's animation and brings back its static image. The "after" image is used once
     * the first character has been tapped, and the "front" image otherwise.
     */
    override fun hideEmptyState() {
        val sliverView = lottieJaneXDDR ?: return
        sliverView.cancelAnimation()
        sliverView.visibility = View.GONE
        if (character1Selected) {
            iv_jane_xddr.visibility = View.VISIBLE
            iv_jane_xddr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_xddr_after)
        } else {
            iv_jane_xddr.visibility = View.VISIBLE
            iv_jane_xddr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_xddr_front)
        }
    }

    /**
     * Same swap as showEmptyState, for the second character's slot. character2Selected picks the
     * light animation and resets the other three slots to their front images.
     */
    override fun showLoading() {
        iv_jane_ysdr.visibility = View.GONE
        lottieJaneYSDR.visibility = View.VISIBLE
        if (character2Selected) {
            lottieJaneYSDR.setAnimation("br_m_signin_jane_character_2_light.json")
            lottieJaneYSDR.setImageAssetsFolder("br_m_signin_jane_character_2_light/")
            lottieJaneYSDR.playAnimation()
            iv_jane_xddr.visibility = View.VISIBLE
            iv_jane_xddr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_xddr_front)
            iv_jane_sjdr.visibility = View.VISIBLE
            iv_jane_sjdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_sjdr_front)
            iv_jane_kxdr.visibility = View.VISIBLE
            iv_jane_kxdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_kxdr_front)

            lottieJaneXDDR.cancelAnimation()
            lottieJaneXDDR.visibility = View.GONE
            lottieJaneSJDR.cancelAnimation()
            lottieJaneSJDR.visibility = View.GONE
            lottieJaneKXDR.cancelAnimation()
            lottieJaneKXDR.visibility = View.GONE
        } else {
            iv_jane_ysdr.visibility = View.GONE
            lottieJaneYSDR.playAnimation()
        }
    }

    /**
     * Restores the second character's static image, the "after" image if character2Selected is
     * true, otherwise the "front" image.
     */
    override fun hideLoading() {
        val sliverView = lottieJaneYSDR ?: return
        sliverView.cancelAnimation()
        sliverView.visibility = View.GONE
        if (character2Selected) {
            iv_jane_ysdr.visibility = View.VISIBLE
            iv_jane_ysdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_ysdr_after)
        } else {
            iv_jane_ysdr.visibility = View.VISIBLE
            iv_jane_ysdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_ysdr_front)
        }
    }

    /**
     * Slot for the third character: light animation when character3Selected is true, with the
     * other three slots reset to their front images and their animations stopped.
     */
    override fun showError() {
        iv_jane_sjdr.visibility = View.GONE
        lottieJaneSJDR.visibility = View.VISIBLE
        if (character3Selected) {
            lottieJaneSJDR.setAnimation("br_m_signin_jane_character_3_light.json")
            lottieJaneSJDR.setImageAssetsFolder("br_m_signin_jane_character_3_light/")
            lottieJaneSJDR.playAnimation()
            iv_jane_xddr.visibility = View.VISIBLE
            iv_jane_xddr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_xddr_front)
            iv_jane_ysdr.visibility = View.VISIBLE
            iv_jane_ysdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_ysdr_front)
            iv_jane_kxdr.visibility = View.VISIBLE
            iv_jane_kxdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_kxdr_front)

            lottieJaneXDDR.cancelAnimation()
            lottieJaneXDDR.visibility = View.GONE
            lottieJaneYSDR.cancelAnimation()
            lottieJaneYSDR.visibility = View.GONE
            lottieJaneKXDR.cancelAnimation()
            lottieJaneKXDR.visibility = View.GONE
        } else {
            iv_jane_sjdr.visibility = View.GONE
            lottieJaneSJDR.playAnimation()
        }
    }

    /**
     * Restores the third character's static image after stopping its animation, the "after" image
     * if it was tapped, otherwise the "front" image.
     */
    override fun hideError() {
        val sliverView = lottieJaneSJDR ?: return
        sliverView.cancelAnimation()
        sliverView.visibility = View.GONE
        if (character3Selected) {
            iv_jane_sjdr.visibility = View.VISIBLE
            iv_jane_sjdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_sjdr_after)
        } else {
            iv_jane_sjdr.visibility = View.VISIBLE
            iv_jane_sjdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_sjdr_front)
        }
    }

    /**
     * Slot for the fourth character, following the same show pattern with character4Selected.
     */
    override fun showSuccess() {
        iv_jane_kxdr.visibility = View.GONE
        lottieJaneKXDR.visibility = View.VISIBLE

        if (character4Selected) {
            lottieJaneKXDR.setAnimation("br_m_signin_jane_character_4_light.json")
            lottieJaneKXDR.setImageAssetsFolder("br_m_signin_jane_character_4_light/")
            lottieJaneKXDR.playAnimation()
            iv_jane_xddr.visibility = View.VISIBLE
            iv_jane_xddr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_xddr_front)
            iv_jane_ysdr.visibility = View.VISIBLE
            iv_jane_ysdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_ysdr_front)
            iv_jane_sjdr.visibility = View.VISIBLE
            iv_jane_sjdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_sjdr_front)

            lottieJaneXDDR.cancelAnimation()
            lottieJaneXDDR.visibility = View.GONE
            lottieJaneYSDR.cancelAnimation()
            lottieJaneYSDR.visibility = View.GONE
            lottieJaneSJDR.cancelAnimation()
            lottieJaneSJDR.visibility = View.GONE
        } else {
            iv_jane_kxdr.visibility = View.GONE
            lottieJaneKXDR.playAnimation()
        }
    }

    /**
     * Restores the fourth character's static image, the "after" image once character4Selected is
     * set, otherwise the "front" image.
     */
    override fun dismissDialog() {
        val sliverView = lottieJaneKXDR ?: return
        sliverView.cancelAnimation()
        sliverView.visibility = View.GONE

        if (character4Selected) {
            iv_jane_kxdr.visibility = View.VISIBLE
            iv_jane_kxdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_kxdr_after)
        } else {
            iv_jane_kxdr.visibility = View.VISIBLE
            iv_jane_kxdr.setBackgroundResource(R.mipmap.br_m_signin_icon_jane_kxdr_front)
        }
    }

    /**
     * Stops any voice clip when the screen is paused, for example right after the details screen
     * is launched.
     */
    override fun onPause() {
        super.onPause()
        if (soundPlayer != null) {
            soundPlayer?.stop()
        }
    }

    /**
     * A FinishPetEvent delivered on the main thread closes this screen, so a later step can
     * dismiss it without holding a reference to it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishActivity(event: FinishPetEvent) {
        finish()
    }
}
