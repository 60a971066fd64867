/*
 * Measures heart rate from the camera: after an eight-second on-screen countdown it requests the
 * camera permission, opens the camera with the torch on and reads each preview frame's channel-0
 * average. The preview callback turns dips below a short running average into beat counts,
 * converts them to beats per minute once two seconds have been counted, and stores accepted
 * values. The first bright, accepted frame starts a two-second tick timer, and the handler on
 * those ticks drives the progress text and the displayed number, opening the result fragment on
 * the fourteenth tick. A separate 20 ms loop watches for the finger leaving the lens and opens
 * HealthCheckFailCardFragment after 5.5 seconds away. Pausing tears everything down after an 800
 * ms delay that a quick resume cancels, while onDestroyView does the same teardown at once.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.aicards.healthcheck.widget.RunningTextView
import com.ralnevex.main.function.aicards.healthcheck.yuv.YuvColorUtil
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.permission.Action
import com.ralnevex.permission.PermissionHelper
import com.ralnevex.router.event.HomeKeyEvent
import com.ralnevex.utils.media.BeepPlayer
import com.ralnevex.widget.ToastUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HealthCheckCardFragment : CardFragment<HealthCheckPresenter>() {

    /**
     * Message codes handled by mHandler: the timeout and tick messages come from the preview
     * callback and its timer, the progress one from the progress timer, and the move and unmove
     * ones from updateFingerHint.
     */
    companion object Factory {
        private const val MSG_FINGER_NOT_MOVE = 1
        private const val MSG_UPDATE_HEART_RATE = 3
        private const val MSG_UPDATE_PROGRESS = 4
        private const val MSG_MOVE = 5
        private const val MSG_UNMOVE = 6
        private const val MSG_CLOSE_APP = 7

        /**
         * Creates a fresh fragment with no arguments.
         */
        fun factory() = HealthCheckCardFragment()
    }

    //卡片动画
    override val cardAnim get() = JaneCardHeaderView.JaneCardAnim.SEARCH
    override fun getContentLayout() = R.layout.view_healthcheck_card
    /**
     * fullScreen is private and never reassigned in this class, so this returns false.
     */
    override fun isTabVisible() = this.fullScreen
    /**
     * keepAwake is a constant true, so the move animation is always enabled.
     */
    override fun isMoveAnimEnabled() = this.keepAwake

    private val keepAwake = true
    private var fullScreen = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Sets the system screen-off timeout to 300 * 1000 ms, which is five minutes; writing
            // system settings throws without the write-settings permission, so failures are only
            // printed.
            Settings.System.putInt(
                context?.contentResolver,
                Settings.System.SCREEN_OFF_TIMEOUT,
                300 * 1000
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Last hint shown by updateFingerHint; comparing against it keeps the same hint from repeating
     * on every 20 ms pass.
     */
    private var lastSpokenText: String? = null

    /**
     * Set by the home-key event and by showSpokenResult; while true, finger hints stay silent and
     * the pause cleanup does not mark a pending result.
     */
    private var homeKeyPressed: Boolean = false

    /**
     * Set by the delayed pause cleanup; the next onResume then opens the fail fragment.
     */
    private var resultPending = false

    /**
     * Becomes true when the countdown ends; from then on onStart no longer restarts the countdown,
     * onStop leaves speech alone and closeCamera hides the preview.
     */
    private var permissionRequested = false

    private var surfaceHolder: SurfaceHolder? = null

    private var camera: Camera? = null

    /**
     * True only after Camera.open returned a camera; surfaceChanged closes the card when it is
     * false.
     */
    private var cameraAvailable = false

    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * Value of the progress text, clamped to at most 100 by setProgressPercent and raised by one
     * per MSG_UPDATE_PROGRESS.
     */
    private var progressPercent = 0

    /**
     * Channel-0 average of the latest processed frame, written by the preview callback and read by
     * updateFingerHint, where 150 separates finger off from finger on.
     */
    private var currentValue = 0

    /**
     * Fires MSG_UPDATE_HEART_RATE every sampleIntervalMs once a finger is first detected.
     */
    private var heartRateTimer: Timer? = null

    private var heartRateTimerTask: TimerTask? = null

    /**
     * Serves three roles: minimum length of a beat-counting window, period of the result ticks,
     * and, divided by 7, the progress step period (2000 / 7 = 285 ms).
     */
    private val sampleIntervalMs = 2000

    /**
     * How long the finger may stay off the lens before the fail fragment opens.
     */
    private val alertDelayMs = 5500

    /**
     * This long after finger detection, MSG_FINGER_NOT_MOVE clears fingerOn and stops the hint
     * loop.
     */
    private val timeoutMs = 25000

    /**
     * Every accepted, averaged BPM value in order; its last entry is displayed on each tick and
     * passed to the result fragment. Teardown sets it to null, so later frames add nothing.
     */
    private var heartRates: MutableList<Int>? = ArrayList()

    /**
     * Set by onBackPressed so the hint loop stops updating while the card leaves.
     */
    private var isFinishing = false

    /**
     * Each flag makes sure its message (MSG_MOVE for a finger lost after measuring began,
     * MSG_UNMOVE for no finger before it began) is queued once; fingerOffPending also blocks
     * showSpokenResult.
     */
    private var fingerOffPending = false
    private var fingerOnPending = false

    /**
     * Delayed teardown posted by onPause; onResume removes it if the fragment comes back within
     * 800 ms.
     */
    private var pauseCleanup: Runnable? = null

    override fun onStart() {
        super.onStart()
        // A stop during the countdown cancels it in onStop, so the next onStart starts it again
        // from eight.
        if (!permissionRequested) {
            startCountdown()
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the permission was granted nothing was started, so there is nothing to cancel or
        // report.
        if (!cameraInitialized) return
        // Returning within 800 ms of onPause cancels the teardown, so the measurement keeps
        // running.
        pauseCleanup?.let { MainApplication.HELPER.mainHandler.removeCallbacks(it) }
        pauseCleanup = null

        // The teardown already ran during a longer absence, so the measurement cannot continue and
        // the fail fragment is shown.
        if (resultPending) {
            showResultFragment()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!cameraInitialized) return
        // Same teardown as onDestroyView minus updateHandler, surfaceHolder and the countdown,
        // plus clearing fingerOn and recording that a result page is owed.
        val cleanup = object : Runnable {
            override fun run() {
                fingerOn = false

                try {
                    animTimer?.cancel()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                animTimer = null

                try {
                    animTimerTask?.cancel()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                animTimerTask = null

                heartRates?.clear()
                heartRates = null

                progressTimer?.cancel()
                progressTimer = null
                progressTimerTask?.cancel()
                progressTimerTask = null

                mHandler?.run {
                    removeMessages(MSG_FINGER_NOT_MOVE)
                    removeMessages(MSG_UPDATE_HEART_RATE)
                    removeMessages(MSG_UPDATE_PROGRESS)
                    removeMessages(MSG_MOVE)
                    removeMessages(MSG_UNMOVE)
                    removeMessages(MSG_CLOSE_APP)
                }
                // With mHandler null, a heart-rate task that still fires sends nothing through
                // mHandler?.
                mHandler = null

                heartRateTimer?.cancel()
                heartRateTimer = null
                heartRateTimerTask?.cancel()
                heartRateTimerTask = null

                closeCamera()

                // After a home-key press, or once showSpokenResult has run, no fail fragment is
                // queued for the return.
                if (!homeKeyPressed) {
                    resultPending = true
                }
            }
        }
        pauseCleanup = cleanup
        // 800 ms grace period: a pause shorter than this leaves camera and timers untouched.
        MainApplication.HELPER.mainHandler.postDelayed(cleanup, 800)
    }

    override fun onStop() {
        super.onStop()
        // Only the countdown phase is stopped here; once permission was requested, leaving is
        // handled by onPause's cleanup.
        if (!permissionRequested) {
            TtsUtil.stopSpeak()
            countdownHandler?.removeCallbacksAndMessages(null)
        }
    }

    /**
     * Runs on the main thread and only sets the flag that silences hints and result queuing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeKeyPressed(event: HomeKeyEvent) {
        homeKeyPressed = true
    }

    private fun requestCameraPermission() {
        // Set before the request returns, so onStart and onStop stop treating the card as counting
        // down even if the dialog stops the fragment.
        permissionRequested = true
        PermissionHelper.requestPermission(
            context,
            Action {
                // Set before openCamera, so onPause and onResume manage the camera even if the
                // open fails.
                cameraInitialized = true
                openCamera()
                // Without a camera the scan UI is not started; surfaceChanged then closes the
                // card.
                if (cameraAvailable) {
                    startScanAnimation()
                }
            },
            Action {
                //未允许相机权限时关闭
                mTvTimeBegin.text =
                    MainApplication.HELPER.application.getString(R.string.being_close)
                ToastUtil.showToast(MainApplication.HELPER.application.getString(R.string.br_permission_request_is_rejected))
                // close() runs 300 ms later through MSG_CLOSE_APP.
                mHandler?.sendMessageDelayed(
                    Message.obtain(mHandler, MSG_CLOSE_APP),
                    300
                )
            },
            Manifest.permission.CAMERA
        )
    }

    @SuppressLint("WakelockTimeout")
    private fun openCamera() {
        // Making the SurfaceView visible lets its surface be created; the callback is added in the
        // same pass so it receives that creation.
        mPreview.visibility = View.VISIBLE
        try {
            surfaceHolder = mPreview.holder
            surfaceHolder?.addCallback(surfaceCallback)
            // PUSH_BUFFERS is the surface type older camera preview APIs required; newer platforms
            // set it automatically.
            surfaceHolder?.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
            val powerManager = context!!.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Keeps the screen bright while measuring; it is acquired without timeout and released
            // only in closeCamera.
            wakeLock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        or PowerManager.ON_AFTER_RELEASE, "lejane:DoNotDimScreen"
            )
            wakeLock?.acquire()
            // Releases any camera still held from an earlier open so Camera.open can obtain the
            // device.
            camera?.release()
            // Camera.open() returns the first back-facing camera, or null when there is none; if
            // the camera is in use it throws, and cameraAvailable stays false.
            camera = Camera.open()
            if (camera == null) {
                cameraAvailable = false
            } else {
                cameraAvailable = true
                // Rotates the preview 90 degrees clockwise.
                camera?.setDisplayOrientation(90)
                // Starts the first beat-counting window.
                mStartTime = System.currentTimeMillis()
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun closeCamera() {
        // Before the permission request the preview was never shown, so its visibility is left
        // alone.
        if (permissionRequested) {
            mPreview.visibility = View.GONE
        }

        wakeLock?.release()
        wakeLock = null

        // Nulling the field keeps a later surfaceCreated from attaching the callback again.
        previewCallback = null
        camera?.run {
            // The callback is detached before stopPreview and release so no frame arrives
            // afterwards; errors are ignored.
            try {
                setPreviewCallback(null)
                stopPreview()
                release()
            } catch (ex: Exception) {
            }
        }
        camera = null
    }

    /**
     * True from the first bright, accepted frame that started the tick timer until the 25 s
     * timeout or teardown; decides whether a lost finger queues MSG_MOVE or MSG_UNMOVE.
     */
    private var fingerOn = false
    /**
     * Counts result ticks over the fragment's life; it is never reset, so a restarted tick timer
     * continues the count.
     */
    private var tickCount = 0

    /**
     * Start of the current beat-counting window; reset after each accepted or rejected window.
     */
    private var mStartTime: Long = 0

    /**
     * Created by startScanAnimation; turns the 20 ms timer messages into updateFingerHint calls on
     * the handler's thread.
     */
    private var updateHandler: Handler? = null

    /**
     * Created once with the fragment and nulled on teardown, so startScanAnimation schedules on it
     * only while it exists.
     */
    private var animTimer: Timer? = Timer()
    private var animTimerTask: TimerTask? = null

    /**
     * Recreated on each result tick to step the progress text.
     */
    private var progressTimer: Timer? = Timer()
    private var progressTimerTask: TimerTask? = null

    /**
     * Result of YuvColorUtil.averageRgb; only index 0 is read.
     */
    private var rate: IntArray? = null


    //fragment中的handler
    private var mHandler: Handler? = object : Handler() {
        // Every timer task posts here, so UI changes run on this handler's thread rather than on
        // Timer threads.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CLOSE_APP -> {
                    close()
                }

                // The hint loop stops and fingerOn drops, so the next bright, accepted frame
                // restarts the tick timer and the timeout; tickCount keeps counting.
                MSG_FINGER_NOT_MOVE -> {
                    //超时没有结果
                    fingerOn = false
                    animTimer?.cancel()
                    animTimerTask?.cancel()
                }

                MSG_UPDATE_HEART_RATE -> {
                    // Ticks 1 to 13 each restart the progress timer, giving roughly seven 285 ms
                    // steps per 2 s tick; tick 14 forces 100% and reports the result. The first
                    // tick comes 2 s after finger detection, so tick 14 is about 28 s after it.
                    tickCount++
                    if (tickCount <= 13) {
                        progressTimer?.cancel()
                        progressTimer = null
                        progressTimerTask?.cancel()
                        progressTimerTask = null
                        progressTimer = Timer()
                        progressTimerTask = object : TimerTask() {
                            override fun run() {
                                sendEmptyMessage(MSG_UPDATE_PROGRESS)
                            }
                        }
                        // Starts after 1 ms and repeats every 2000 / 7 = 285 ms until the next
                        // tick replaces it.
                        progressTimer?.schedule(progressTimerTask, 1, (sampleIntervalMs / 7).toLong())
                    } else if (tickCount == 14) {
                        progressTimer?.cancel()
                        progressTimer = null
                        progressTimerTask?.cancel()
                        progressTimerTask = null
                        setProgressPercent(100)
                        showSpokenResult()
                    }
                    // While measuring, heartRates holds at least one value, because the preview
                    // callback adds one before it starts this tick timer.
                    heartRates?.let {
                        animateHeartRate(it[it.size - 1])
                    }
                }

                MSG_UPDATE_PROGRESS -> {
                    setProgressPercent(progressPercent + 1)
                }

                // Both finger-loss cases end on the same fail fragment.
                MSG_MOVE -> showResultFragment()
                MSG_UNMOVE -> showResultFragment()
            }
        }
    }

    /**
     * Runs for each preview frame; frames arriving while another is being processed are dropped.
     */
    private var previewCallback: Camera.PreviewCallback? = object : Camera.PreviewCallback {

        override fun onPreviewFrame(data: ByteArray?, camera: Camera) {
            if (data == null) throw NullPointerException()
            try {
                val size = camera.parameters.previewSize ?: throw NullPointerException()

                // compareAndSet(false, true) lets one frame be processed at a time; each return
                // below sets the flag back.
                if (!processing.compareAndSet(false, true)) return

                val width = size.width
                val height = size.height

                // averageRgb works on a copy of the frame bytes; only element 0 of its result is
                // used.
                rate = YuvColorUtil.averageRgb(data.copyOf(), width, height)

                currentValue = rate?.get(0) ?: 0
                // 0 and 255 are skipped without touching the buffer or beat count, but
                // currentValue keeps them, so the hint loop reads 0 as finger off and 255 as
                // finger on.
                if (currentValue == 0 || currentValue == 255) {
                    processing.set(false)
                    return
                }

                // Average of the non-zero entries in the four-slot buffer; zeros are empty slots,
                // so early frames average fewer samples and an empty buffer gives 0. Example:
                // [180, 184, 0, 0] gives 364 / 2 = 182.
                var imgAvg = 0
                var averageArrayCnt = 0
                for (i in buffer.indices) {
                    if (buffer[i] > 0) {
                        imgAvg += buffer[i]
                        averageArrayCnt++
                    }
                }
                imgAvg = if (averageArrayCnt > 0) imgAvg / averageArrayCnt else 0

                // A frame darker than the recent average is RED, a brighter one GREEN, and an
                // equal one keeps the phase. A beat counts only on a change to RED, so a run of
                // dark frames counts once; on the first frame imgAvg is 0, so the phase becomes
                // GREEN.
                var newType = currentType
                if (currentValue < imgAvg) {
                    newType = TYPE.RED
                    if (newType != currentType) {
                        beats++
                    }
                } else if (currentValue > imgAvg) {
                    newType = TYPE.GREEN
                }

                // The index wraps at 4, overwriting the oldest frame value.
                if (beatsIndex == BEATS_ARRAY_LENGTH) beatsIndex = 0
                buffer[beatsIndex] = currentValue
                beatsIndex++

                if (newType != currentType) currentType = newType

                val endTime = System.currentTimeMillis()
                // Elapsed seconds of the current window; beats keep accumulating across frames
                // until it reaches sampleIntervalMs.
                val totalTimeInSecs = (endTime - mStartTime) / 1000.0
                val dpMs = (totalTimeInSecs * 1000f).toInt()
                if (dpMs < sampleIntervalMs) {
                    //没到2s
                    processing.set(false)
                    return
                }

                // Example: 4 beats in a 2.0 s window give 4 / 2.0 * 60 = 120 BPM. Values below 30
                // or above 180 discard the window and restart counting.
                var beatsPerMinute = (beats / totalTimeInSecs * 60.0).toInt()
                if (beatsPerMinute < 30 || beatsPerMinute > 180) {
                    //结果超出范围，重新开始计时
                    mStartTime = System.currentTimeMillis()
                    beats = 0.0
                    processing.set(false)
                    return
                }

                // Three-slot ring of accepted window rates; the reported value is the mean of its
                // non-zero slots, e.g. [120, 90, 0] gives 210 / 2 = 105.
                if (beatArrayIndex == BEAT_ARRAY_LENGTH) beatArrayIndex = 0
                beatArray[beatArrayIndex] = beatsPerMinute
                beatArrayIndex++

                var beatsArrayAvg = 0
                var beatsArrayCnt = 0
                for (i in beatArray.indices) {
                    if (beatArray[i] > 0) {
                        beatsArrayAvg += beatArray[i]
                        beatsArrayCnt++
                    }
                }
                // beatsArrayCnt is at least 1 here, since the slot just written holds 30 or more;
                // the integer division truncates.
                beatsPerMinute = beatsArrayAvg / beatsArrayCnt

                heartRates?.add(beatsPerMinute)

                // Measuring starts on the first accepted window whose frame value exceeds 150, the
                // hint loop's finger-on threshold; any older tick timer is replaced.
                if (!fingerOn && currentValue > 150) {
                    heartRateTimer?.cancel()
                    heartRateTimer = null
                    heartRateTimerTask?.cancel()
                    heartRateTimerTask = null
                    heartRateTimer = Timer()
                    heartRateTimerTask = object : TimerTask() {
                        override fun run() {
                            mHandler?.sendEmptyMessage(MSG_UPDATE_HEART_RATE)
                        }
                    }
                    //第一次延迟2秒启动，
                    fingerOn = true
                    // First tick after 2000 ms, then every sampleIntervalMs; the 25 s timeout is
                    // queued alongside.
                    heartRateTimer?.schedule(heartRateTimerTask, 2000, sampleIntervalMs.toLong())
                    mHandler?.sendEmptyMessageDelayed(
                        MSG_FINGER_NOT_MOVE,
                        timeoutMs.toLong()
                    )
                }

                // Each accepted window resets the start time and beat count, so every BPM value
                // covers only its own window.
                mStartTime = System.currentTimeMillis()
                beats = 0.0

                processing.set(false)
            } catch (e: java.lang.Exception) {
            }
        }
    }

    private var processing: AtomicBoolean = AtomicBoolean(false)
    /**
     * Count of changes to RED in the current window; a Double, so the BPM division is floating
     * point.
     */
    private var beats = 0.0
    private val BEATS_ARRAY_LENGTH = 4
    private var beatsIndex = 0
    private var beatArrayIndex = 0
    /**
     * Last four usable frame values, the baseline each new frame is compared against.
     */
    private val buffer = IntArray(BEATS_ARRAY_LENGTH)
    private val BEAT_ARRAY_LENGTH = 3
    /**
     * Last three accepted window BPM values; zeros mark slots not yet filled.
     */
    private val beatArray = IntArray(BEAT_ARRAY_LENGTH)

    /**
     * Phase of frame brightness against the recent average; it starts as GREEN, so the first dark
     * frame counts as a beat.
     */
    enum class TYPE {
        GREEN, RED
    }

    //默认绿色
    private var currentType = TYPE.GREEN

    /**
     * Registered in openCamera; attaches the preview when the surface exists and configures the
     * camera once its size is known.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            try {
                // Uses the holder stored by openCamera, the one this callback was added to; errors
                // are ignored.
                camera?.setPreviewDisplay(this@HealthCheckCardFragment.surfaceHolder)
                camera?.setPreviewCallback(previewCallback)
            } catch (t: Throwable) {
            }
        }

        override fun surfaceChanged(surfaceHolder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // If no camera was opened, the card closes and a broken-camera toast is shown.
            if (cameraAvailable) {
                try {
                    // On devices whose manufacturer name contains vivo, configuration runs 100 ms
                    // later on the main handler; elsewhere it runs at once.
                    if (Build.MANUFACTURER.lowercase(Locale.getDefault()).contains("vivo")) {
                        MainApplication.HELPER.mainHandler.postDelayed(
                            Runnable { configureCamera(width, height) }, 100
                        )
                    } else {
                        configureCamera(width, height)
                    }
                } catch (ex: Exception) {
                }
            } else {
                close()
                ToastUtil.showToast(getString(R.string.alert_broken_camera))
            }
        }

        // Reads the parameters, turns on the torch when supported, picks a preview size, writes
        // them back and starts the preview, which delivers frames to the callback attached in
        // surfaceCreated.
        private fun configureCamera(width: Int, height: Int) {
            camera?.run {
                try {
                    val params = parameters
                    params?.also { p ->
                        if (p.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true) {
                            p.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                        }
                        // If no supported size fits, the camera keeps its current preview size.
                        chooseBestPreviewSize(width, height, p)?.also {
                            p.setPreviewSize(it.width, it.height)
                        }
                    }
                    parameters = params
                    startPreview()
                } catch (ex: Exception) {
                }
            }
        }

        // Nothing here; the camera is released by closeCamera.
        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {}
    }

    // 取不超过给定宽高的最小预览尺寸
    private fun chooseBestPreviewSize(
        width: Int, height: Int, paramsCopy: Camera.Parameters
    ): Camera.Size? {
        // Example: for a 1080 x 1920 surface with sizes 1920x1080, 640x480 and 320x240, only the
        // last two fit and 320x240 wins; null means none fits.
        var availableSize: Camera.Size? = null
        for (s in paramsCopy.supportedPreviewSizes) {
            if (s.width <= width && s.height <= height) {
                if (availableSize == null ||
                    s.width * s.height < availableSize.width * availableSize.height
                ) {
                    availableSize = s
                }
            }
        }
        return availableSize
    }

    /**
     * Set when the permission is granted; until then onPause and onResume return at once.
     */
    private var cameraInitialized = false

    /**
     * Each view is looked up from requireView on first use and then cached, so it must not be read
     * before the view exists.
     */
    private val mPreview: SurfaceView by lazy { requireView().findViewById<SurfaceView>(R.id.sv_camera) }

    private val mProgress: TextView by lazy { requireView().findViewById<TextView>(R.id.progress) }

    private val mTvCurHeartRate: RunningTextView by lazy {
        requireView().findViewById<RunningTextView>(R.id.tv_cur_heart_rate)
    }

    /**
     * Created by startCountdown; it holds the fragment only weakly.
     */
    private var countdownHandler: CountdownHandler? = null

    private val mLlCheckGuide: LinearLayout by lazy {
        requireView().findViewById<LinearLayout>(R.id.ll_check_guide)
    }

    private val mLlRpbArea: RelativeLayout by lazy {
        requireView().findViewById<RelativeLayout>(R.id.ll_rpb_area)
    }

    private val mTvTimeBegin: TextView by lazy { requireView().findViewById<TextView>(R.id.tv_time_begin) }

    /**
     * Only the upper bound is clamped; callers only add one or set 100.
     */
    private fun setProgressPercent(percent: Int) {
        var percent = percent
        if (percent > 100) {
            percent = 100
        }
        progressPercent = percent
        mProgress.text = "$percent%"
    }

    /**
     * Shows the eight-second prompt and starts CountdownHandler, whose first tick comes after one
     * second.
     */
    private fun startCountdown() {
        //开始检测提示语
        val tts = getString(R.string.health_check_tts)
        showToast(tts)

        mTvCurHeartRate.setFormat("00")
        mTvTimeBegin.text = String.format(
            getString(R.string.start_check_five_seconds_later), 8
        )
        showTitleRes(R.string.title_healchcheck);
        showSubtitleRes(R.string.check_guide_tips);
        countdownHandler = CountdownHandler(this)
        countdownHandler?.sendEmptyMessageDelayed(0, 1000)
    }

    /**
     * Counts up once per second; at 8 it beeps and requests the camera permission, and below 8 it
     * schedules the next tick, so the chain ends after eight messages.
     */
    private class CountdownHandler(ref: HealthCheckCardFragment) : Handler() {

        private var countdownSeconds = 0

        /**
         * The weak reference lets the fragment be collected while a message is queued; if it is
         * gone, no further tick is scheduled.
         */
        private val fragmentRef = WeakReference(ref)

        override fun handleMessage(msg: Message) {
            fragmentRef.get()?.also { fragment ->
                countdownSeconds++
                fragment.showCountdown(countdownSeconds)
                if (countdownSeconds == 8) {
                    BeepPlayer.play(fragment.context, "lib_recognize_start.mp3", null)
                    // 倒计时结束后请求相机权限
                    fragment.requestCameraPermission()
                }
                if (countdownSeconds < 8) {
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Shows the remaining seconds, 8 - elapsed, reaching 0 on the eighth tick.
     */
    private fun showCountdown(elapsed: Int) {
        mTvTimeBegin.text = String.format(
            getString(R.string.start_check_five_seconds_later), 8 - elapsed
        )
    }

    /**
     * Swaps the guide for the measuring area and starts the 20 ms loop that posts messages to
     * updateHandler.
     */
    private fun startScanAnimation() {
        mLlCheckGuide.visibility = View.GONE
        mLlRpbArea.visibility = View.VISIBLE

        updateHandler = object : Handler() {

            override fun handleMessage(msg: Message) {
                // After a back press the hint loop stops updating.
                if (!isFinishing) {
                    updateFingerHint();
                }
                super.handleMessage(msg)
            }
        }

        animTimerTask = object : TimerTask() {
            override fun run() {
                val message: Message = Message()
                message.what = 1
                updateHandler?.sendMessage(message);
            }
        }
        // First run after 1 ms, then every 20 ms, until MSG_FINGER_NOT_MOVE or teardown cancels
        // the timer.
        animTimer?.schedule(animTimerTask, 1, 20);
    }

    /**
     * Below 150 counts as no finger: the off hint is shown once and a fail message is queued for
     * 5.5 s later, MSG_MOVE if measuring had begun, else MSG_UNMOVE. At 150 or more, pending fail
     * messages are withdrawn and the on hint is shown once. Example: lifting the finger for 6 s
     * while measuring lets MSG_MOVE fire at 5.5 s.
     */
    private fun updateFingerHint() {
        if (currentValue < 150) {
            //检测不到手指或者手指离开摄像头
            val tts = getString(R.string.health_check_finger_offset_tts)
            if (tts != lastSpokenText && !homeKeyPressed) {
                showSubtitle(getText(R.string.alert_finger_off_jane).toString())
                showToast(tts)
                lastSpokenText = tts
            }

            if (fingerOn) {
                if (!fingerOffPending) {
                    fingerOffPending = true
                    mHandler?.sendEmptyMessageDelayed(MSG_MOVE, alertDelayMs.toLong())
                }
            } else {
                if (!fingerOnPending) {
                    fingerOnPending = true
                    mHandler?.sendEmptyMessageDelayed(MSG_UNMOVE, alertDelayMs.toLong())
                }
            }
        } else {
            //清除消息
            if (!fingerOn) {
                if (fingerOnPending) {
                    fingerOnPending = false
                    mHandler?.removeMessages(MSG_UNMOVE)
                }
            }
            if (fingerOffPending) {
                fingerOffPending = false
                mHandler?.removeMessages(MSG_MOVE)
            }
            val fingerInHint = getText(R.string.alert_finger_on).toString()
            if (fingerInHint != lastSpokenText && !homeKeyPressed) {
                showToast(fingerInHint)
                lastSpokenText = fingerInHint
                showSubtitle(fingerInHint)
            }
        }
    }

    /**
     * Start value for the number transition, taken from the text currently displayed.
     */
    private var lastHeartRate = 0

    private fun animateHeartRate(newRate: Int) {
        // Empty text keeps the previous start value; otherwise the shown text must parse as an
        // integer.
        if (!TextUtils.isEmpty(mTvCurHeartRate.text)) {
            lastHeartRate = Integer.valueOf(mTvCurHeartRate.text.toString())
        }
        mTvCurHeartRate.setFrames(200)
        mTvCurHeartRate.playNumber(
            lastHeartRate, newRate
        )
    }

    /**
     * Used for finger loss and for a return after the pause teardown.
     */
    private fun showResultFragment() {
        startFragment(HealthCheckFailCardFragment());
    }

    override fun onBackPressed(): Boolean {
        // Stops the hint loop from updating and silences speech before the card leaves.
        isFinishing = true;
        TtsUtil.stopSpeak()
        return super.onBackPressed()
    }

    /**
     * Setting homeKeyPressed first silences further hints and keeps a later pause from queuing the
     * fail fragment. The result opens only with at least one stored value and no finger-off
     * message pending, and the last value is passed as a string.
     */
    private fun showSpokenResult() {
        homeKeyPressed = true
        heartRates?.run {
            if (size > 0 && !fingerOffPending) {
                TtsUtil.stopSpeak()
                startFragment(
                    HealthCheckResultFragment.FACTORY.newInstance(this[size - 1].toString())
                )
            }
        }
    }

    /**
     * Immediate teardown of timers, handlers and camera; unlike the pause cleanup it also clears
     * the hint and countdown handlers and drops the surface holder.
     */
    override fun onDestroyView() {
        try {
            animTimer?.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        animTimer = null

        try {
            animTimerTask?.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        animTimerTask = null

        heartRates?.clear()
        heartRates = null

        progressTimer?.cancel()
        progressTimer = null
        progressTimerTask?.cancel()
        progressTimerTask = null

        mHandler?.run {
            removeMessages(MSG_FINGER_NOT_MOVE)
            removeMessages(MSG_UPDATE_HEART_RATE)
            removeMessages(MSG_UPDATE_PROGRESS)
            removeMessages(MSG_MOVE)
            removeMessages(MSG_UNMOVE)
            removeMessages(MSG_CLOSE_APP)
        }
        mHandler = null

        updateHandler?.removeCallbacksAndMessages(null)
        heartRateTimer?.cancel()
        heartRateTimer = null
        heartRateTimerTask?.cancel()
        heartRateTimerTask = null

        // Runs before super.onDestroyView while the view still exists, since closeCamera may
        // change the preview's visibility.
        closeCamera()

        surfaceHolder = null

        countdownHandler?.removeCallbacksAndMessages(null)

        super.onDestroyView()
    }
}
