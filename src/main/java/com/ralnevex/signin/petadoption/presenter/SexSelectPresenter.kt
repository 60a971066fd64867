/*
 * Plays the two sex-selection prompts and moves the view on when each one finishes. loadData
 * fetches the AudioPlayer and registers for PlayCompleteEvent. playMaleSex sets stage 1. One
 * second after a complete event, stage 1 with replay plays the female prompt and shows the
 * character choices, while stage 2 calls submitSelection.
 */
package com.ralnevex.signin.petadoption.presenter

import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.AudioPlayer
import com.ralnevex.router.event.PlayCompleteEvent
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.petadoption.view.AdoptionResultView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SexSelectPresenter(baseView: AdoptionResultView) :
    BasePresenter<Void, AdoptionResultView>(baseView) {
    private var audioPlayer: AudioPlayer? = null
    private var stage = 0
    private var replay = false
    override fun loadData() {
        audioPlayer = AudioPlayer.getInstance()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun detachView() {
        super.detachView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onData(v: Void?) {}
    override fun onError(code: Int, msg: String?) {}

    fun playMaleSex(replay: Boolean) {
        audioPlayer?.playAsset("br_m_signin_sex_male.mp3")
        view?.showPhotoPicker()
        this.replay = replay
        // Without replay, stage 1 ends here: the completion handler does nothing further.
        stage = 1
    }

    fun playFemaleSex() {
        audioPlayer?.playAsset("br_m_signin_sex_female.mp3")
        view?.showSexChoices()
        // replay is left unchanged here; in stage 2 only submitSelection follows.
        stage = 2
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playOver(event: PlayCompleteEvent) {
        // Events with isComplete false are ignored. Any stage other than 1 or 2, such as the
        // initial 0, does nothing after the delay.
        if (event.isComplete) {
            SigninApplication.mainHandler.postDelayed({
                if (stage == 1) {
                    if (replay) {
                        playFemaleSex()
                        view?.showCharacterChoices()
                    }
                } else if (stage == 2) {
                    view?.submitSelection()
                }
            }, 1000)
        }
    }
}
