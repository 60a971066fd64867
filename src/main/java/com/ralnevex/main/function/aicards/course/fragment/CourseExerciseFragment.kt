/*
 * Runs a guided exercise course card: it reads the course title, folder and id from its arguments,
 * asks a CourseExercisePresenter to find the course file, and receives the parts through
 * onCourseLoaded into tempList. Parts then move one at a time into mList, and the newest entry of
 * mList is always the one shown and played. Each part may be announced by TTS before its audio
 * plays through the shared AudioPlayer. EventBus events for progress, completion, errors, calls,
 * focus loss and the home key drive the progress ring and pausing. After the last part the
 * exercise is marked done for today if needed and a share card opens.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.annotation.SuppressLint
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.util.WakeLockHelper
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.AudioPlayer
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.presenter.CourseExercisePresenter
import com.ralnevex.main.function.aicards.course.callback.CourseExerciseView
import com.ralnevex.main.function.aicards.course.entity.CourseContent
import com.ralnevex.main.function.aicards.course.entity.CourseExer
import com.ralnevex.main.function.aicards.course.service.ExerCourseService
import com.ralnevex.main.function.aicards.healthcheck.widget.RoundProgressBar
import com.ralnevex.main.function.main.event.PhoneStatus
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.router.event.AudioFocusLostEvent
import com.ralnevex.router.event.HomeKeyEvent
import com.ralnevex.router.event.PlayCompleteEvent
import com.ralnevex.router.event.PlayErrorEvent
import com.ralnevex.router.event.PlayProgressEvent
import com.ralnevex.tts.TtsCallback
import com.ralnevex.utils.date.TimeFormatUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.dialog.MDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

class CourseExerciseFragment : CardFragment<BasePresenter<*, *>>() , CourseExerciseView {

    companion object FACTORY {
        /**
         * Puts the three argument keys that loadArguments later reads with non-null assertions, so
         * title and path must be given.
         */
        fun newInstance(title: String, path: String, courseId: Int): CourseExerciseFragment {
            val bundle = Bundle()
            bundle.putString("title", title)
            bundle.putString("path", path)
            bundle.putInt("courseId", courseId)
            val f = CourseExerciseFragment()
            f.arguments = bundle
            return f
        }
    }
    protected fun createCoursePresenter(): CourseExercisePresenter {
        return CourseExercisePresenter(this)
    }

    /**
     * The base class receives the course presenter; later code casts presenter back to
     * CourseExercisePresenter to call its course methods.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return  createCoursePresenter()
    }

    /**
     * Shared player instance taken in onViewReady; its completion, progress and error reports
     * arrive here as EventBus events.
     */
    private var player: AudioPlayer? = null
    private var courseId: Int = 0
    private lateinit var coursePath: String
    private lateinit var title: String
    /**
     * True once the exercise is recorded as done today, either from the presenter at load time or
     * after marking it at the end, so markExerciseDone is called at most once per load.
     */
    private var hasCourse: Boolean = false
    private var finished = false
    private var playStarted: Boolean = false
    /**
     * Length in milliseconds of the current part's audio; it is replaced only when a new reading
     * differs by at least 500 ms, e.g. 60000 stays for a reading of 60300 but becomes 61000 for
     * 61000.
     */
    private var duration: Long = 0
    /**
     * Parts started so far, in order; its last item is the current part and its size is the
     * 1-based part number shown in the UI.
     */
    private val mList = ArrayList<CourseContent>()
    /**
     * All parts of the course, filled by onCourseLoaded; the next part to start is always
     * tempList[mList.size].
     */
    private val tempList = ArrayList<CourseContent>()
    private val hasHeader = true
    private val showHeader = false
    private val headerAnim: JaneCardAnim=JaneCardAnim.HEALTH_BROADCAST

    /**
     * Created on first use, which happens when the first wake lock is taken in acquireWakeLock.
     */
    private val mPowerManager : PowerManager by lazy {
        WakeLockHelper.getPowerManager(MainApplication.HELPER.getApplication())
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_course_exercise_card
    }
    override fun isTabVisible(): Boolean = showHeader

    override fun isMoveAnimEnabled(): Boolean = hasHeader
    override val cardAnim: JaneCardAnim get() = headerAnim

    override fun useEventBus(): Boolean {
        return  true
    }
    protected override fun onViewReady() {
        super.onViewReady()

        mTitle.text = resources.getString(R.string.courseexercise_tile)

        // Stopping the shared player first ends any audio already running before this course
        // loads.
        player = AudioPlayer.getInstance()
        player?.stop()
        loadArguments()
        // Tapping the image toggles pause and resume; resumePlayback restarts the current part
        // when there is nothing to resume.
        mImage.onClick {
            if (player!!.isPlaying()) {
                pausePlayback()
            } else {
                resumePlayback()
            }
        }

        // Closing the card goes through the same confirmation as the back key.
        cardHelper.setCloseClickListener({
            if (context != null) {
                confirmExit()
            }
        })



        var text: String
        var speakText : String

        // The sizes read here are whatever onCourseLoaded has put into the lists by now; a
        // single-part course gets the plain prompt, otherwise the spoken text names the part
        // number and the subtitle shows part and total.
        if (tempList.size == 1) {
            text = getString(R.string.follow_music_execise)
            speakText=text

        } else {
            speakText=String.format(getString(R.string.follow_music_execise_x_part), mList.size)
            text=String.format(getString(R.string.mult_course_execise_x_part), tempList.size, mList.size)
        }
        showSubtitle(text);
        showTitleRes(R.string.health_courseexercise_tile)

        speakOrPlay(speakText)
    }

    private fun loadArguments() {
        // resetState runs first so a reload starts from empty lists and cleared flags; the path
        // read below may later be replaced by a non-empty path passed to onCourseLoaded.
        resetState()
        val bundle = arguments!!
        this.title = bundle.getString("title")!!
        val courseId = bundle.getInt("courseId", 0)
        this.courseId = courseId
        this.coursePath = bundle.getString("path")!!
        this.showTitle()
        val message = String.format(getString(R.string.course_x_prepared), this.title)
        showSubtitle(message)
        showToast(message);
        if (this.presenter != null) {
            (this.presenter as CourseExercisePresenter).searchCourseFile(this.coursePath);
        }

        // hasCourse decides in advanceToNextContent whether the exercise still has to be marked
        // done when the last part ends.
        hasCourse = (this.presenter as CourseExercisePresenter).isExerciseDoneToday(courseId);
        ExerCourseService.startUploadIfNeeded(this.context);
    }

    private fun showTitle() {
        this.mTitle.text = title
    }

    /**
     * Each view property looks its view up again on every access, so these must only be used while
     * the fragment has a view.
     */
    private val mTitle: TextView
        get() = requireView().findViewById(R.id.title)
    private val mImage: ImageView
        get() = requireView().findViewById(R.id.image)
    private val mProgressDesc: TextView
        get() = requireView().findViewById(R.id.progress_desc)
    private val mPlayControl: RelativeLayout
        get() = requireView().findViewById(R.id.play_control)
    private val mProgress: RoundProgressBar
        get() = requireView().findViewById(R.id.progress)
    private val mCurrentCourseNum:TextView
    get() = requireView().findViewById(R.id.currentCourseNum)
    private val mTotalCourseNum:TextView
        get() = requireView().findViewById(R.id.totalCourseNum)
    @SuppressLint("SetTextI18n")
    private fun preparePreview() {
        // With no parts loaded, the error toast and close are posted 500 ms later, and dismissing
        // is set so the back key no longer asks for confirmation.
        if (mList.isEmpty()) {
            Handler(context?.mainLooper).postDelayed({
                ToastUtil.showCustomToast(R.string.data_error)
                dismissing = true
                close()
            }, 500)
            return
        } else {
            var item = mList[mList.size - 1]

            // Shows the current part's picture if its file exists in the course folder; otherwise
            // the image keeps what it had.
            var picFile = File(coursePath, item.contentImageName);
            if (picFile.exists()){
                GlideImageLoader.loadUriWithContext(
                    MainApplication.HELPER.getApplication(), Uri.fromFile(picFile),
                    R.mipmap.br_icon_def_circular, R.mipmap.br_icon_def_circular, mImage
                )
            }



            // A throwaway MediaPlayer prepares the part's audio only to read its length; it is
            // stopped and released once prepared, or released on an error or an IOException, so it
            // never plays.
            val mp = MediaPlayer()
            try {
                mp!!.setDataSource(
                    "$coursePath${File.separator}${item.radioName}"
                )
                mp!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp.setOnPreparedListener {
                    val duration = mp.duration.toLong()

                    if (this.duration != duration && Math.abs(this.duration - duration) >= 500) {
                        this.duration = duration

                        // Until progress events arrive the description shows zero elapsed and the
                        // total in seconds, e.g. the formatted 90 for a 90000 ms file.
                        mProgressDesc.text =
                                "0:0" + "/" + TimeFormatUtil.formatSecondTime(this.duration / 1000)

                    }
                    mp.stop()
                    mp.release()
                }
                mp.setOnErrorListener { _, _, _ ->
                    mp.release()
                    true
                }
                mp.prepareAsync()
            } catch (e: IOException) {
                e.printStackTrace()
                mp.release()

            }

        }
    }
    private  fun speakOrPlay(text:String){
      // preparePreview runs first and may schedule the close; the empty check after it keeps
      // play() from indexing an empty mList. When TTS speaks, playback starts from SpeechListener
      // once speech ends or fails; otherwise it starts at once.
      preparePreview()
        if (mList.isEmpty()) return
        if (isSpeakEnabled()&&TtsUtil.isReady()) {
            TtsUtil.startSpeakAlways(
                MainApplication.HELPER.getApplication(), text
                , SpeechListener(this)
            )
        } else {
            startPlayback()
        }
    }

    /**
     * Holds the fragment weakly so a pending TTS callback does not keep a closed fragment alive;
     * success and error both lead to playback, so a TTS failure does not block the exercise.
     */
    private class SpeechListener(fragment: CourseExerciseFragment) :
        TtsCallback {
        private val reference: WeakReference<CourseExerciseFragment> = WeakReference(fragment)

        override fun onStart() {

        }

        override fun onSuccess() {
            reference.get()?.playIfAttached();
        }

        override fun onError() {
            reference.get()?.playIfAttached();
        }

        override fun onStop() {

        }

    }


    private fun startPlayback() {
        play()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playOver(event: PlayCompleteEvent) {
        // Only a report with isComplete set moves on; the ring is filled before the next part or
        // the end sequence starts.
        if (event.isComplete) {
            mProgress.progress = 100
            advanceToNextContent()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun playError(event: PlayErrorEvent) {
        // A playback error stops the current part and shows the play control, so it can be retried.
        player?.stop()
        mPlayControl.visibility = View.VISIBLE
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    fun playProgressChange(event: PlayProgressEvent) {
        // The ring counts down: with duration 60000 and playProgress 15000, remaining is 45000, so
        // progress is 45000*100/60000 = 75 and the text is the formatted 45 over 60 seconds.
        val playProgress = event.playProgress
        // The player's own duration, or 0 with no player, refreshes the stored value under the
        // same 500 ms rule as the preview probe.
        val duration = player?.duration?.toLong() ?: 0L
        if (this.duration != duration && Math.abs(this.duration - duration) >= 500) {
            this.duration = duration
        }
        var playCount = playProgress
        // Capping playCount at duration keeps the remaining time from going negative; a zero
        // duration leaves the ring untouched to avoid dividing by zero.
        if (playCount > this.duration) {
            playCount = this.duration.toInt()
        }
        // update progress
        if (this.duration != 0L) {
            mProgress!!.progress =
                ((this.duration - playCount) * 100 / this.duration).toInt()
        }

        mProgressDesc.text =
                TimeFormatUtil.formatSecondTime((this.duration - playCount) / 1000) + "/" + TimeFormatUtil.formatSecondTime(
            this.duration / 1000
        )
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun phoneComing(event: PhoneStatus) {
        val comingStatus = event.status
        // Only the ringing state pauses; other call states leave playback as it is, and resuming
        // is left to the user.
        if (comingStatus == TelephonyManager.CALL_STATE_RINGING) {
            pausePlayback()
        }
    }



    private fun pausePlayback() {
        if (player!!.isPlaying) {
            player!!.pause()
        }
        // The play control is shown even when nothing was playing, so the user always has a way to
        // start or resume.
        mPlayControl.visibility= View.VISIBLE
    }

    private fun resumePlayback() {
        // A paused part resumes in place only when its position is past 0 and 1; otherwise, or
        // with no player, startPlayback plays the current part from the beginning.
        if (player != null && (!player!!.isPlaying &&
                    player!!.currentPosition != 0 &&
                    player!!.currentPosition != 1)
        ) {
            player!!.play()
            mPlayControl.visibility= View.GONE
        } else {
            startPlayback()
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun audioFocus(event: AudioFocusLostEvent) {
         // Losing audio focus pauses exactly like a manual pause, as does the home key below.
         pausePlayback()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun homeKeyDown(event: HomeKeyEvent) {
        pausePlayback()
    }

    private fun advanceToNextContent() {
        player?.stop()
        // Each completed part appends tempList[mList.size] to mList marked as playing with status
        // 4 and announces it, e.g. after part 1 of 3 the subtitle shows part 2 of 3.
        if (mList!!.size < tempList.size) {

            val content = tempList.get(mList.size)
            content.isPlaying = true
            content.status = 4
            mList.add(content)
            val text = String.format(getString(R.string.follow_music_execise_x_part), mList.size)

            val subtitle = String.format(
                getString(R.string.mult_course_execise_x_part),
                tempList.size,
                mList.size
            )
            showSubtitle(subtitle)
            speakOrPlay(text)
        } else {
            //播放完成了
            this.finished=true
            if (hasCourse) {
                stopAllAudio()
                this@CourseExerciseFragment.startFragment(
                    CourseShareCardFragment.createInstance(
                        this@CourseExerciseFragment.courseId,
                        this@CourseExerciseFragment.title
                    )
                )
            } else {
                (this
                        .presenter as CourseExercisePresenter).markExerciseDone(this.courseId)
                this.hasCourse = true
                stopAllAudio()
                this@CourseExerciseFragment.startFragment(
                    CourseShareCardFragment.createInstance(
                        this@CourseExerciseFragment.courseId,
                        this@CourseExerciseFragment.title
                    )
                )
            }
        }
    }

    private fun play() {
        // Plays the last part in mList, refreshing its image and the part counters, then hides the
        // play control and takes a wake lock for the part.
        var item = mList[mList.size - 1]

        var picFile = File(coursePath, item.contentImageName);
        if (picFile.exists()){
            GlideImageLoader.loadUriWithContext(
                MainApplication.HELPER.getApplication(), Uri.fromFile(picFile),
                R.mipmap.br_icon_def_circular, R.mipmap.br_icon_def_circular, mImage
            )
        }

        this.mTotalCourseNum.text=tempList.size.toString();
        this.mCurrentCourseNum.text=mList.size.toString();
        player?.playUrl("${coursePath}${File.separator}${item.radioName}")
        this.mPlayControl.visibility=View.GONE
                acquireWakeLock(item)
    }

    private fun acquireWakeLock(params: CourseContent) {
        // A new screen-bright lock replaces any held one; its timeout is the stored duration plus
        // 15000 ms, e.g. 75000 ms for a 60000 ms part, so the screen can dim again even if nothing
        // releases the lock.
        if (wakeLock?.isHeld==true) {
            wakeLock?.release();
        }
        val flags =
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE
        wakeLock = mPowerManager.newWakeLock(flags, "lejane:DoNotDimScreen");
        wakeLock?.acquire(duration + 15000);
    }

    private var wakeLock: PowerManager
        .WakeLock? =null


    override fun onPause() {
        // Releasing the wake lock when leaving the foreground lets the screen dim; onStop then
        // pauses the audio.
        if (wakeLock?.isHeld==true) {
            wakeLock?.release();
        }
        super.onPause()
    }

    /**
     * Set once the card is closing, so the back key stops asking for confirmation.
     */
    private var dismissing = false;
    override fun onBackPressed(): Boolean {
        // Back is consumed and a confirmation shown while the exercise is unfinished and not
        // already closing; otherwise false lets the caller handle it.
        if (context != null && !dismissing && !finished) {
            confirmExit();
            return true
        }
        return false;
    }

    override fun onStop() {
        super.onStop()
        pausePlayback()

    }
    private fun stopAllAudio() {
        // Stops both the player and TTS; an exception from either is only printed so closing
        // continues.
        try {
            player?.stop()
            TtsUtil.stopSpeak();
        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
    private fun confirmExit() {
        // A finished exercise closes without asking; otherwise only the dialog's OK stops audio
        // and closes, and cancel leaves playback as it was.
        if (finished) {
            stopAllAudio()
            close()
        } else {
            val okStr = resources.getString(R.string.br_sure)
            val cancelStr = resources.getString(R.string.br_cancel)
            val msg = getResources().getString(R.string.courseexercise_backhint)
            MDialog.Builder(context)
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitleVisible(View.GONE)
                .setTitle(("提示")).setMessage(msg).setTitleTextColor(R.color.br_colorTitle)
                .setMsgTextColor(R.color.br_colorTextPrimary)
                .setCancelTextColor(R.color.br_colorTitle)
                .setOKTextColor(R.color.br_colorTitle)
                .setOKStr(okStr).setCancelStr(cancelStr)
                .positiveListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dismissing = true;
                        stopAllAudio();
                        close()
                    }
                })
                .negativeListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }
                })
                .build().show()
        }
    }
    private fun resetState() {
        this.mList.clear()
        this.tempList.clear()
        this.hasCourse = false
        this.finished=false
        this.playStarted=false

        // The player is stopped only if it is playing, so a paused part from an earlier load is
        // left as it is.
        if (player?.isPlaying==true) {
            player?.stop()
        }
    }
    /**
     * Only a course list with exactly one entry is used; its parts get the exercise-level hints
     * and image plus the course title and order copied in, then go into tempList in order. A null
     * exer or any other course count leaves the lists empty, which preparePreview treats as a data
     * error.
     */
    override fun onCourseLoaded(exer: CourseExer?, path: String?) {
        if (!path.isNullOrEmpty()){
            this.coursePath = path;
        }

        if (exer!= null) {
            var course = exer.course
            if (course!= null && course.size ==1) {
                for (item in course) {
                    for (content in item.content!!) {
                        content.headHint = exer.headHint
                        content.readyHint = exer.readyHint;
                        content.completeHint = exer.completeHint;
                        content.completeDes = exer.completeDes;
                        content.courseImageName=exer.courseImageName;
                        content.coursetitle = item.coursetitle;
                        content.courseorder = item.courseorder;
                        tempList.add(content)
                    }

                }

                this.mTotalCourseNum.text=tempList.size.toString();
                this.mCurrentCourseNum.text="1";


                // With mList empty this takes tempList[0] as the current part, with status 1 and
                // not yet playing.
                var content = tempList.get(mList.size)
                content.isPlaying = false
                content.status = 1
                mList.add(content)
            }

        }
    }
    private fun playIfAttached() {
        // TTS callbacks are moved onto the UI thread, and playback starts only while the fragment
        // is neither being removed nor detached.
        requireActivity().runOnUiThread {
            if (!isRemoving() && !isDetached()) startPlayback()
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
