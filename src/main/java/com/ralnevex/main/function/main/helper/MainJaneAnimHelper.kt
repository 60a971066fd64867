/*
 * Drives one LottieAnimationView through the phases of a speech interaction, from greeting, tap
 * and idle loop through listening and sending to the results. Each play... method checks the
 * current status, then calls playAnimation, which records status, entity and loop flag and starts
 * playback only while not paused; resume replays what was recorded last. A listener added at
 * construction sends one-shot states back to the idle loop when they end. While recognizing,
 * greeting, click, idle, success and semantic-failure requests are ignored, so only cancel,
 * sending, send-failure and no-talk lead out of it.
 */
package com.ralnevex.main.function.main.helper

import android.animation.Animator
import com.ralnevex.lottie.LottieAnimationView
import com.ralnevex.main.function.main.entity.JaneAnimEntity
import com.orhanobut.logger.Logger

class MainJaneAnimHelper(private val lottieView: LottieAnimationView) {

    private companion object {
        private const val STATUS_START = 0
        private const val STATUS_HAPPY = 1
        private const val STATUS_LISTEN_2_BUBBLE = 2
        private const val STATUS_IDLE = 3
        private const val STATUS_RECOGNIZING = 4
        private const val STATUS_LISTEN_FAIL = 5
        private const val STATUS_SEND_SERVER = 6
        private const val STATUS_SEND_SERVER_SUCCESS = 7
        private const val STATUS_SEMANTIC_FAIL = 8
        private const val STATUS_SEND_FAIL = 9
        private const val STATUS_NO_TALK = 10
    }

    /** 是否暂停 */
    private var paused = true

    /**
     * Starts at 0, the same value as STATUS_START, so a fresh helper counts as being in the start
     * state.
     */
    private var mStatus: Int = 0

    private var currentEntity: JaneAnimEntity? = null

    private var currentLoop: Boolean = false

    /**
     * Listening entry chosen once and reused for every later recognition until
     * playSpeechRecognitionCancel clears it.
     */
    private var recognizingEntity: JaneAnimEntity? = null

    init {
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                // Only these statuses fall back to idle; for recognizing, sending, success and
                // failure states an ended animation triggers nothing. force=true lets the switch
                // happen even from IDLE, HAPPY or LISTEN_2_BUBBLE.
                when (mStatus) {
                    STATUS_START,
                    STATUS_HAPPY,
                    STATUS_LISTEN_2_BUBBLE,
                    STATUS_IDLE,
                    STATUS_LISTEN_FAIL -> playIdle(true)
                }
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    /**
     * Replays the last recorded state from the start; if nothing was ever requested, only the
     * paused flag changes.
     */
    fun resume() {
        paused = false
        val entity = currentEntity ?: return
        playAnimation(mStatus, entity, currentLoop)
    }

    fun pause() {
        paused = true
        lottieView.cancelAnimation()
    }

    fun release() {
    }

    /**
     * 展示 JANE 的动画
     */
    fun playHi() {
        if (isRecognizing()) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playHi默认状态")
        playAnimation(STATUS_START, JaneAnimSelector.randomGreetingAnim(), false)
    }

    /**
     * 播放点击动画
     */
    fun playClick() {
        if (isRecognizing()) {
            return
        }
        // Ignoring taps while the click animation is current keeps repeated taps from restarting
        // it; when it ends the listener returns to idle.
        if (mStatus == STATUS_HAPPY) {
            return
        }
        playAnimation(STATUS_HAPPY, JaneAnimSelector.clickAnim(), false)
    }

    /**
     * 播放闲置动画，循环播放
     */
    fun playIdle(force: Boolean = false) {
        if (isRecognizing()) {
            return
        }
        // A plain call leaves IDLE, LISTEN_2_BUBBLE and HAPPY alone, so it neither restarts the
        // loop nor cuts the click animation short; force skips this check.
        if (!force &&
            (mStatus == STATUS_IDLE || mStatus == STATUS_LISTEN_2_BUBBLE || mStatus == STATUS_HAPPY)
        ) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playNone默认状态 loop:$force")
        playAnimation(STATUS_IDLE, JaneAnimSelector.transitionAnim(), true)
    }

    /**
     * 识别中 播放开始识别动画
     */
    fun playSpeechRecognition() {
        if (mStatus == STATUS_RECOGNIZING) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playSpeechRecognition识别中")
        // Uses the cached entry so each recognition shows the same listening loop; a new random
        // one is drawn only when the cache is empty.
        val entity = recognizingEntity ?: JaneAnimSelector.randomListeningAnim().also {
            recognizingEntity = it
        }
        playAnimation(STATUS_RECOGNIZING, entity, true)
    }

    /**
     * 识别取消 播放识别取消动画
     */
    fun playSpeechRecognitionCancel() {
        if (!isRecognizing()) {
            return
        }
        if (mStatus == STATUS_LISTEN_FAIL) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playSpeechRecognitionCancel识别取消")
        // Clearing the cache makes the next recognition draw a fresh listening entry.
        recognizingEntity = null
        playAnimation(STATUS_LISTEN_FAIL, JaneAnimSelector.cancelAnim(), false)
    }

    /**
     * 正在发送语音到服务器，仅记录状态
     */
    fun playSendingToServer() {
        Logger.t("MainJaneAnimHelper").d("playSendServer发送至后台")
        // Sets the status only, so the listening loop keeps playing, but isRecognizing now returns
        // false and the other play calls are no longer blocked.
        mStatus = STATUS_SEND_SERVER
    }

    /**
     * 语言发送成功 播放语言播报动画
     */
    fun playSendServerSuccess() {
        if (isRecognizing()) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playSendServerSuccess执行语音播报")
        if (mStatus == STATUS_SEND_SERVER_SUCCESS) {
            return
        }
        playAnimation(STATUS_SEND_SERVER_SUCCESS, JaneAnimSelector.randomSuccessAnim(), true)
    }

    /**
     * 语音无法识别动画
     */
    fun playSemanticRecognitionFailure() {
        if (isRecognizing()) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playSemanticRecognitionFailure后端识别失败")
        if (mStatus == STATUS_SEMANTIC_FAIL) {
            return
        }
        playAnimation(STATUS_SEMANTIC_FAIL, JaneAnimSelector.semanticFailureAnim(), true)
    }

    /**
     * 语音请求失败动画
     */
    fun playSendServerFail() {
        Logger.t("MainJaneAnimHelper").d("playSendServerFail请求失败")
        if (mStatus == STATUS_SEND_FAIL) {
            return
        }
        playAnimation(STATUS_SEND_FAIL, JaneAnimSelector.randomSendFailureAnim(), true)
    }

    /**
     * 没有说话动画
     */
    fun playNoTalk() {
        if (mStatus == STATUS_NO_TALK) {
            return
        }
        Logger.t("MainJaneAnimHelper").d("playNoTalk没有说话")
        playAnimation(STATUS_NO_TALK, JaneAnimSelector.noTalkAnim(), true)
    }

    private fun isRecognizing(): Boolean = mStatus == STATUS_RECOGNIZING

    private fun playAnimation(status: Int, entity: JaneAnimEntity, loop: Boolean) {
        mStatus = status
        currentEntity = entity
        currentLoop = loop
        // Recording the state before this check is what lets resume replay a request made while
        // paused.
        if (paused) return
        lottieView.cancelAnimation()
        lottieView.setAnimation(entity.jsonName())
        // -1 repeats the animation forever
        val repeatCount = if (loop) -1 else 0
        lottieView.setRepeatCount(repeatCount)
        lottieView.setImageAssetsFolder(entity.assetsFolder())
        lottieView.playAnimation()
    }
}
