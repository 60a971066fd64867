/*
 * Plays a four-part character voice narration in a male or female voice and steps the view through
 * matching show and hide calls. Each playStage method starts one asset, calls a show method on the
 * view and records the stage. When a complete PlayCompleteEvent arrives, stageRunnable runs one
 * second later, calls the matching hide method and, if replay is set, starts the next stage.
 * loadData must run before playStage1, because it fetches the player and registers for the event.
 * detachView cancels any pending step and unregisters.
 */
package com.ralnevex.signin.petadoption.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.AudioPlayer
import com.ralnevex.router.event.PlayCompleteEvent
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.petadoption.view.AdoptionFormView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CharacterVoicePresenter(baseView: AdoptionFormView) :
    BasePresenter<Void?, AdoptionFormView>(baseView) {
    private var audioPlayer: AudioPlayer? = null
    private var stage = 0
    private var replay = false
    private var male = false
    /**
     * Example with replay true: when stage 1 ends, playStage2 starts and hideEmptyState runs; when
     * stage 3 ends, playStage4 starts; when stage 4 ends, dismissDialog closes the sequence. With
     * replay false, the sequence stops after a single hide call.
     */
    private val stageRunnable = Runnable {
        when (stage) {
            1 -> {
                if (replay) {
                    playStage2(replay)
                }
                view?.hideEmptyState()
            }

            2 -> {
                if (replay) {
                    playStage3(replay)
                }
                view?.hideLoading()
            }

            3 -> {
                if (replay) {
                    playStage4()
                }
                view?.hideError()
            }

            4 -> view?.dismissDialog()
        }
    }
    override fun loadData() {
        audioPlayer = AudioPlayer.getInstance()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun detachView() {
        super.detachView()
        SigninApplication.mainHandler.removeCallbacks(stageRunnable)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onData(v: Void?) {}
    override fun onError(code: Int, msg: String?) {}

    fun playStage1(replay: Boolean, male: Boolean) {
        // male is stored here and reused by every later stage, so the gender chosen at stage 1
        // holds for the whole sequence.
        this.male = male
        if (male) {
            audioPlayer?.playAsset("br_m_signin_character_male_1.mp3")
        } else {
            audioPlayer?.playAsset("br_m_signin_character_female_1.mp3")
        }
        view?.showEmptyState()
        stage = 1
        this.replay = replay
    }

    fun playStage2(replay: Boolean) {
        if (male) {
            audioPlayer?.playAsset("br_m_signin_character_male_2.mp3")
        } else {
            audioPlayer?.playAsset("br_m_signin_character_female_2.mp3")
        }
        view?.showLoading()
        stage = 2
        this.replay = replay
    }

    fun playStage3(replay: Boolean) {
        if (male) {
            audioPlayer?.playAsset("br_m_signin_character_male_3.mp3")
        } else {
            audioPlayer?.playAsset("br_m_signin_character_female_3.mp3")
        }
        view?.showError()
        stage = 3
        this.replay = replay
    }

    fun playStage4() {
        if (male) {
            audioPlayer?.playAsset("br_m_signin_character_male_4.mp3")
        } else {
            audioPlayer?.playAsset("br_m_signin_character_female_4.mp3")
        }
        view?.showSuccess()
        stage = 4
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playOver(event: PlayCompleteEvent) {
        if (event.isComplete) {
            // The same runnable instance is posted each time, which lets detachView cancel it with
            // removeCallbacks.
            SigninApplication.mainHandler.postDelayed(stageRunnable, 1000)
        }
    }
}
