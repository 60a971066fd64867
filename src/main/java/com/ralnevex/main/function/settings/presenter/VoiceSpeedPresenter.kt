/*
 * Saves the broadcast voice and speed choice and plays sample clips. When the voice is unchanged,
 * saving applies the speed locally at once. Otherwise the voice is sent to the server first, and
 * everything is applied only on success. Playback copies an asset into app storage once, loads it
 * whole into a static AudioTrack and releases it at the final frame. The audioTrack field is
 * shared by playAudio, the marker callback and detachView, and stopAudio runs before a new track
 * replaces it.
 */
package com.ralnevex.main.function.settings.presenter

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.helper.AudioFocusHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.settings.view.ConfigChangeListener
import com.ralnevex.statistics.DataReporter
import com.ralnevex.tts.TtsManager
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.orhanobut.logger.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import okio.BufferedSink
import okio.Okio
import okio.Source

/**
 *  desc   : 设置语速
 */
class VoiceSpeedPresenter(baseView: ConfigChangeListener) : BasePresenter<Void?, ConfigChangeListener?>(baseView) {
    /**
     * The clip currently loaded; set by playAudio and cleared to null only when stopAudio releases
     * it.
     */
    private var audioTrack: AudioTrack? = null

    /**
     * 保存播报音语速设置
     *
     * @param maleVoice true男声，false女声
     */
    fun saveVoiceSpeed(maleVoice: Boolean, speed: String) {
        // User voice codes are 2 for male and 1 for female; reporting uses a different coding, 0
        // and 1.
        val voice: Int = if (maleVoice) 2 else 1
        view?.showInfo(context.getString(R.string.saving_config))
        //没有改变设置
        if (voice == UserManager.getInstance().getUser().voice) {
            // Same voice as saved, so no server call is made and only the speed changes;
            // setMaleVoice is not called on this path.
            reportVoiceSpeed(maleVoice, speed)
            //修改播报音语速
            TtsManager.getInstance().setSpeed(speed)
            SPUtils.putString("sp_current_voice_speed", speed)
            view?.showNetworkError()
            view?.configChangeSaved()
        } else if (NetWorkUtils.isAvailable(context)) {
            // The speed is not part of this request; it is kept only in the preference and the
            // speech engine.
            UserApi.saveVoiceSetting(voice, -1, object : ResponseCallback<BaseEntity<*>?>() {
                override fun onSuccess(t: BaseEntity<*>?) {
                    // A null body ends the callback with no view update and nothing saved.
                    if (t == null) return
                    // This is treated as failure only when isSuccess() is false and result is not
                    // true; either flag alone counts as success.
                    if (!t.isSuccess() && t.result != true) {
                        view?.showNetworkError()
                        ToastUtil.showToast(t.description)
                    } else {
                        reportVoiceSpeed(maleVoice, speed)
                        // The user's voice is changed and persisted only after the server accepts
                        // it, so a failed request leaves the old value for the next comparison.
                        UserManager.getInstance().getUser().voice = voice
                        UserManager.getInstance().saveUser()
                        SPUtils.putString("sp_current_voice_speed", speed)
                        //修改播报音设置
                        TtsManager.getInstance().setMaleVoice(maleVoice)
                        //修改播报音语速
                        TtsManager.getInstance().setSpeed(speed)
                        view?.showNetworkError()
                        view?.configChangeSaved(true)
                    }
                }

                override fun onFail(code: Int, msg: String?) {
                    view?.showNetworkError()
                    ToastUtil.showCustomToast(msg)
                }
            })
        } else {
            // Voice changed but no network: nothing is saved, not even the speed.
            view?.showNetworkError()
            ToastUtil.showNetworkErrorMsg()
        }
    }

    /**
     * 上报播报音语速设置
     */
    private fun reportVoiceSpeed(maleVoice: Boolean, speed: String) {
        //sex,0(男声)，1(女声)
        val sex: String = if (maleVoice) "0" else "1"
        // "5" maps to "0", "6" to "1", and every other value to "2".
        var sv: String
        when (speed) {
            "5" -> sv = "0"
            "6" -> sv = "1"
            else -> sv = "2"
        }
        DataReporter.report(
            100114,
            mapOf(
                "sex" to sex,
                "speed" to sv
            )
        )
    }

    @Throws(IOException::class)
    fun playAudio(name: String?) {
        // A null name does nothing.
        if (name == null) return
        try {
            val file: File = getAssetFile(name)
            // Sized to the whole file so the single static buffer holds the entire clip.
            val data: ByteArray = ByteArray(file.length().toInt())
            try {
                val `is`: InputStream = FileInputStream(file)
                `is`.read(data)
                `is`.close()
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            // Releases any previous track first so clips never overlap.
            stopAudio()
            // The data is played as 16 kHz mono 16-bit PCM with a buffer exactly the file's size;
            // MODE_STATIC needs the whole clip written before play.
            audioTrack = AudioTrack(
                AudioManager.STREAM_MUSIC,
                16000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                file.length().toInt(), AudioTrack.MODE_STATIC
            )
            if (audioTrack != null) {
                // Each mono 16-bit frame is two bytes, so length/2 is the frame count. A
                // 32000-byte clip gets its marker at frame 16000, its last frame, one second in.
                audioTrack!!.setNotificationMarkerPosition((file.length() / 2).toInt())
            }
            if (audioTrack != null) {
                audioTrack!!.setPlaybackPositionUpdateListener(object : AudioTrack.OnPlaybackPositionUpdateListener {
                    override fun onMarkerReached(track: AudioTrack?) {
                        Logger.t("audioTrack").e("onMarkerReached" + track?.playState)
                        // Reaching the end releases the track and gives up audio focus.
                        stopAudio()
                    }

                    override fun onPeriodicNotification(track: AudioTrack?) {}
                })
            }
            if (audioTrack != null) {
                audioTrack!!.write(data, 0, data.size)
            }
            // Plays only when the track initialized, after asking for transient focus.
            if (audioTrack != null && audioTrack!!.getState() == AudioTrack.STATE_INITIALIZED) {
                //播放音频
                AudioFocusHelper.requestTransientFocus()
                if (audioTrack != null) {
                    audioTrack!!.play()
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun stopAudio() {
        AudioFocusHelper.abandonFocus()
        // Focus is abandoned on every call, but only an initialized, not yet stopped track is
        // released and the field cleared.
        if (audioTrack != null && audioTrack!!.getState() == AudioTrack.STATE_INITIALIZED && (audioTrack == null || audioTrack!!.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)) {
            audioTrack!!.setPlaybackPositionUpdateListener(null)
            audioTrack!!.flush()
            audioTrack!!.stop()
            audioTrack!!.release()
            audioTrack = null
        }
    }

    @Throws(IOException::class)
    private fun getAssetFile(name: String): File {
        val localFile: File = getLocalFile(name)
        // The asset is copied only when no local file exists; later calls reuse that file
        // unchanged.
        if (!localFile.exists()) {
            MainApplication.HELPER.getApplication().getAssets().open(name).use { open: InputStream ->
                val source: Source = Okio.source(open)
                Okio.buffer(Okio.sink(localFile)).use { sink: BufferedSink ->
                    sink.writeAll(source)
                }
            }
        }
        return localFile
    }

    private fun getLocalFile(name: String): File {
        // The copy sits in the parent of the app files directory, named only by the asset name.
        return File(
            MainApplication.HELPER.getApplication().filesDir.parentFile, name
        )
    }

    override fun loadData() {}
    override fun onData(t: Void?) {}
    override fun onError(code: Int, msg: String?) {}
    /**
     * Releases the track and audio focus when the view detaches.
     */
    override fun detachView() {
        super.detachView()
        stopAudio()
    }
}
