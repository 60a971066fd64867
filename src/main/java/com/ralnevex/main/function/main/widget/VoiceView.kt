/*
 * Voice input panel that starts work as soon as it is constructed: it inflates its layout,
 * requests transient audio focus, sends an empty non-final result and starts the shared
 * SpeechRecognizer with its listener. Recognizer callbacks are forwarded to the five callback
 * interfaces, each tagged with mCreateTime so the owner can tell sessions apart. Partial and final
 * text go to the content callback, and a final result, an error or a cancel each end with the
 * close callback. Once cancelAction sets mIsCancel, later result, error and cancel callbacks
 * return early. removeVoiceListener detaches the listener from the shared recognizer.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.isVisible

import com.ralnevex.common.helper.AudioFocusHelper
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.AiInsuranceCache
import com.ralnevex.recognize.SpeechRecognizer
import com.ralnevex.speech.SpeechListener
import com.ralnevex.utils.media.BeepPlayer
import com.ralnevex.widget.ToastUtil
import com.orhanobut.logger.Logger

/**
 * 语音输入视图
 * @param context 上下文
 * @param mCreateTime 创建语音界面的时间戳
 * @param mCloseCallback 关闭语音界面
 * @param mCancelCallback 取消语音识别
 * @param mContentCallback 获取语音识别内容
 * @param mShowErrorCallback 显示语音识别错误
 * @param mVolumeCallback 音量回调
 */
class VoiceView(
    context: Context,
    private val mCreateTime: Long,
    private val mCloseCallback: ICloseCallback,
    private val mCancelCallback: ICancelCallback,
    private val mContentCallback: IContentCallback,
    private val mShowErrorCallback: IShowErrorCallback,
    private val mVolumeCallback: IVolumeCallback,
) : RelativeLayout(context) {
    private var tvVoiceHint: TextView? = null


    // 录音是否提前取消
    private var mIsCancel = false
    private var isUpAction = false

    /**
     * Kept so removeVoiceListener can remove this same instance from the singleton recognizer.
     */
    private var mRecognizeListener: SpeechListener? = null

    companion object {
        private const val TAG = "VoiceView"
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_voice, this)
        tvVoiceHint = findViewById(R.id.tv_voice_hint)

        AudioFocusHelper.requestTransientFocus()
        // An empty, non-final content call tells the owner this session has started before any
        // speech arrives.
        mContentCallback.invoke(mCreateTime, "", false)
        //语音识别回调
        mRecognizeListener = object : SpeechListener {
            //语音结束回调
            override fun onEndOfSpeech() {
                Logger.t(TAG).d("onEndOfSpeech")
            }

            //语音开始回调
            override fun onBeginningOfSpeech() {
                Logger.t(TAG).d("onBeginningOfSpeech")
            }

            //结果回调
            override fun onResults(result: String?, wavFileName: String?, isLast: Boolean) {
                // Results that arrive after cancelAction are dropped, so the owner gets no text
                // for a cancelled session.
                if (mIsCancel) {
                    return
                }
                Logger.t(TAG).d("onResults:$result")
                // A null result is passed on as an empty string; every call, partial or final,
                // reaches the content callback.
                mContentCallback.invoke(mCreateTime, result ?: "", isLast)
                //录音结束，关闭录音界面
                if (isLast) {
                    // An empty final result shows voice_hint4 with status 1, the same message and
                    // status as errCode 10118; in both branches the panel is then closed.
                    if (result.isNullOrEmpty()) {
                        val msg = resources.getString(R.string.voice_hint4)
                        mShowErrorCallback.invoke(1, msg, msg)
                    } else if (AiInsuranceCache.isEnabled() && AiInsuranceCache.isValid(result)) {
                        //重置一番
                        AiInsuranceCache.reset();
                    }
                    mCloseCallback.invoke(mCreateTime)
                }
            }

            //语音识别错误回调
            override fun onError(errCode: Int) {
                if (mIsCancel) {
                    return
                }
                // Status 2 is the default; only the 10118 branch changes it to 1.
                var show = 2
                var msg: String
                when (errCode) {
                    // For example, errCode 7 shows speech_recognition_engine with status 2, then
                    // runs the cancel callback and then the close callback.
                    1, 2, 3, 4, 5, 6, 7, 8, 10 -> {
                        msg = resources.getString(R.string.speech_recognition_engine)
                    }

                    10118 -> {
                        msg = resources.getString(R.string.voice_hint4)
                        show = 1
                    }

                    else -> {
                        msg = resources.getString(R.string.voice_hint3)
                    }
                }
                //语音识别错误，展示错误信息
                mShowErrorCallback.invoke(show, msg, msg)
                mCancelCallback.invoke(mCreateTime)
                //关闭录音窗口
                mCloseCallback.invoke(mCreateTime)
                Logger.t(TAG).d("errCode=$errCode")

            }

            override fun onCancel() {
                if (mIsCancel) {
                    return
                }
                //语音识别取消，关闭录音窗口
                mCancelCallback.invoke(mCreateTime)
                mCloseCallback.invoke(mCreateTime)
                Logger.t(TAG).d("onCancel")
            }

            // Not gated by mIsCancel, so volume updates still reach the owner after cancelAction.
            override fun onVolumeUpdate(newVolume: Int) {
                Logger.t(TAG).d("newVolume=$newVolume")
                //波浪更新
                mVolumeCallback.invoke(newVolume)
            }
        }
        startVoice()
    }

    init {
        init()
    }

    /**
     * 注销识别回调
     */
    fun removeVoiceListener() {
        val listener = mRecognizeListener
        if (listener != null) {
            SpeechRecognizer.getInstance().removeListener(listener)
            // Clearing the field makes a second call do nothing.
            mRecognizeListener = null
        }
    }

    /**
     * 取消语音识别
     */
    fun cancelAction() {
        // Set first, so any result, error or cancel callback arriving afterwards returns early.
        mIsCancel = true
        SpeechRecognizer.getInstance().stopCapture()
        // The owner is told about the cancel here, because the listener's onCancel now returns
        // early.
        mCancelCallback.invoke(mCreateTime)
    }

    /**
     * 关闭语音界面
     */
    fun closeAction() {
        // Only notifies the owner; it does not stop the recognizer or remove the listener.
        mCloseCallback.invoke(mCreateTime)
    }

    /**
     * 停止录音，隐藏提示并播放结束提示音
     */
    fun stopCapture() {
        // Unlike cancelAction, mIsCancel stays false, so the final result still reaches the
        // content and close callbacks.
        isUpAction = true
        tvVoiceHint?.isVisible = false
        SpeechRecognizer.getInstance().stopCapture()
        BeepPlayer.play(context.applicationContext, "lib_recognize_stop.mp3", null)
    }

    /**
     * 切换取消提示文案
     */
    fun hintCancelTip(isShowCancelTip: Boolean) {
        val msg: Int
        if (isShowCancelTip) {
            msg = R.string.xj_move_cancel_tip
        } else {
            msg = R.string.xj_move_tip
        }
        // Switches the hint between the move-to-cancel text and the normal move text; it does
        // nothing before init has found tv_voice_hint.
        tvVoiceHint?.setText(msg)
    }

    /**
     * 注册识别回调并启动语音识别
     */
    private fun startVoice() {
        // The listener is registered before startListening, so callbacks from the new session
        // reach it.
        SpeechRecognizer.getInstance().setListener(mRecognizeListener)
        // If starting fails, a restart tip is shown and the panel closes right away; the listener
        // stays registered until removeVoiceListener.
        if (!SpeechRecognizer.getInstance().startListening(AiInsuranceCache.isEnabled())) {
            ToastUtil.showCustomToast(R.string.voice_service_restart_tip)
            closeAction()
        }
    }

    //取消回调
    fun interface ICancelCallback {
        fun invoke(createTime: Long)
    }

    //关闭语音回调
    fun interface ICloseCallback {
        fun invoke(createTime: Long)
    }

    //语音内容回调
    fun interface IContentCallback {
        /**
         * @param done 是否为最后一个结果
         */
        fun invoke(createTime: Long, content: String, done: Boolean)
    }

    //语音错误回调
    fun interface IShowErrorCallback {
        /**
         * @param content 显示的消息
         * @param tts 播报的消息
         */
        fun invoke(status: Int, content: String, tts: String?)
    }

    //音量回调
    fun interface IVolumeCallback {
        /**
         * @param volume 音量
         */
        fun invoke(volume: Int)
    }

}
