/*
 * Shows one course's cover, title, introduction and participant count, and gets its exercise
 * archive onto disk before opening the exercise screen. prepareCourse either unzips an archive
 * already on disk or, after connectivity and mobile-data checks, starts DownloadService. Progress
 * and completion come back as EventBus events handled on the main thread. The shared downloading
 * flag blocks a second start until a dismissed dialog, an offline check, download code 3 or a
 * delayed reset clears it. An unzip event whose flag equals the source URL's hashCode opens
 * CourseExerciseFragment, while a flag of 3 deletes the archive and downloads again.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.util.ImageLoader
import com.ralnevex.common.helper.StoragePaths as FileCacheHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.aicards.course.event.DownloadEvent
import com.ralnevex.main.function.aicards.course.service.DownloadService
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardContainerView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.router.event.UnZipEvent
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.file.ZipUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.dialog.MDialog

import kooterknife.bind

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

class CourseDetailFragment : CardFragment<HealthCheckPresenter>() {

    companion object Factory {
        /**
         * Packs the course and the download flag into arguments under the keys onViewReady reads
         * back; a true flag makes the fragment start preparing the course as soon as its view is
         * ready.
         */
        fun newInstance(course: Course, download: Boolean = false): CourseDetailFragment {
            val arguments = Bundle()
            arguments.putParcelable("course", course)
            arguments.putBoolean("download", download)
            val fragment = CourseDetailFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
    private val mCover: ImageView by bind(R.id.cover)
    private val mTitle: TextView by bind(R.id.title)
    private val mContent: TextView by bind(R.id.content)
    private val mPersons: TextView by bind(R.id.persons)
    private val mDoExercise: LinearLayout by bind(R.id.doExercise)
    private val mTvProgress: TextView by bind(R.id.tv_progress)
    private val mIndicatorContainer: LinearLayout by bind(R.id.indicatorContainer)
    private val mProgress: ProgressBar by bind(R.id.progress)
    private val mFlProgress: FrameLayout by bind(R.id.fl_progress)
    private val anim = JaneCardAnim.HEALTH_BROADCAST

    /**
     * Copied from the arguments; besides the auto-start it also decides which startFragment call
     * unzipFinish makes.
     */
    private var download: Boolean = false
    /**
     * Re-entry guard for prepareCourse, shared by the click handler, the dialog listeners and both
     * event handlers.
     */
    private var downloading = false
    private lateinit var mCourse: Course

    override val cardAnim: JaneCardAnim get() {
        return anim
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_course_details
    }

    override fun onViewReady() {
        super.onViewReady()
        // Both values are read with !!, so a fragment created without these arguments throws here.
        mCourse = arguments!!.getParcelable("course")!!
        download = arguments!!.getBoolean("download")
        ImageLoader.load(this.mCover, mCourse.image, 0, 0)
        this.mPersons.text = String.format(mPersons.context.resources.getString(R.string.courselist_persons), mCourse.count)
        this.mTitle.text = mCourse.title
        this.mContent.text = mCourse.introduction
        this.mDoExercise.onClick {
            // Only taps that ClickUtil.isClick accepts start preparation.
            if(ClickUtil.isClick()){
                prepareCourse()
            }
        }
        if (download) {
            prepareCourse()
        }
        // Resets the bar and the percentage label to 0 before any download event arrives.
        updateProgress(0)
    }
    override fun selectFragment(isSelected: Boolean) {
        super.selectFragment(isSelected)
        showTitleRes(R.string.courselist_title)
        showSubtitleRes(R.string.health_course_recom_tips)
    }

    private fun prepareCourse() {
        if (downloading)
            return
        val source = mCourse.source
        val zipFile = mCourse.zipFile
        // Without a source URL or a local archive path nothing can be prepared, so an error toast
        // is shown and downloading stays false.
        if (source == null || zipFile == null) {
            ToastUtil.showCustomToast(R.string.data_error)
            return
        }
        // Set before branching so further taps are ignored while unzipping or while the network
        // dialog is open.
        downloading = true
        DataReporter.reportWithExtra(100078, mapOf("id" to "${mCourse.courseId}"))
        // A non-empty archive counts as already downloaded; the source URL's hashCode is passed as
        // the flag so unzipFinish can recognize the matching UnZipEvent.
        if (zipFile.exists() && zipFile.length()>0) {
            val path = FileCacheHelper.getCourseDir()
            ZipUtil.unZipFile(zipFile, path.absolutePath, source.hashCode())
        } else {
            context?.let {
                if (!ConnectionChecker.isConnected(it)) {
                    downloading = false
                    ToastUtil.showNetworkErrorMsg()
                } else {
                    // On mobile data the user must confirm first; other connection types download
                    // directly.
                    if (NetWorkUtils.isMobileNetWorkType(it)) {
                        showNetworkDialog(mCourse)
                    } else {
                        startDownload(mCourse)
                    }
                }
            }
        }
    }

    private fun startDownload(course: Course) {
        // Swaps the exercise button for the progress bar, then hides the main activity's voice
        // control while the download runs.
        this.mFlProgress.visibility=View.VISIBLE
        this.mDoExercise.visibility = View.GONE
        downloading = true
        DownloadService.startDownload(MainApplication.HELPER.application, course.source)
        if (activity != null && activity is MainActivity) {
            (activity as MainActivity).refreshVoiceVisibility(false)
        }
    }

    private fun showNetworkDialog(course: Course) {
        MDialog.Builder(context)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(0)
            .setTitle(resources.getString(R.string.br_hint))
            .setMessage(resources.getString(R.string.course_nethint))
            .setCancelable(true)
            .setTitleTextColor(R.color.br_colorTitle)
            .setMsgTextColor(R.color.br_colorTextPrimary)
            .setCancelTextColor(R.color.br_colorTextPrimary)
            .setOKTextColor(R.color.br_colorTitle)
            .setCancelStr(resources.getString(R.string.br_back))
            .setOKStr(resources.getString(R.string.continue_backup))
            .negativeListener(View.OnClickListener {
                // Declining or cancelling the dialog clears the flag so the user can tap again.
                downloading = false
            }).cancelListener({
                downloading = false
            }).positiveListener(View.OnClickListener {
                startDownload(course)
            }).build().show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setDownloadProgress(event: DownloadEvent) {
        // Events whose url differs from this course's source are ignored.
        if (mCourse.source == event.url) {
            // Code 1 moves the bar, code 3 restores the exercise button and shows a hint toast,
            // and any other code changes nothing here.
            when (event.code) {
                1 -> {
                    mFlProgress.visibility= View.VISIBLE
                    mDoExercise.visibility = View.GONE
                    updateProgress(event.progress)
                }
                3 -> {
                    // View changes are skipped while the fragment is being removed, but the flag
                    // is cleared either way.
                    if (!isRemoving) {
                        mFlProgress.visibility = View.GONE
                        mDoExercise.visibility = View.VISIBLE
                        ToastUtil.showToast(resources.getString(R.string.courselist_download_hint2))
                    }
                    downloading = false
                }
            }
        }
    }

    // Moves the percentage indicator along with the progress bar's current position.
    private fun updateProgress(progress: Int) {
        this.mProgress.progress = progress
        this.mTvProgress.text = "$progress%"
        // Centers the indicator over the end of the fill: paddingLeft minus half the indicator
        // width plus the track width times progress/100. With paddingLeft 10, paddingRight 10, bar
        // width 220, indicator width 40 and progress 50: 10 - 20 + 200 * 0.5 = 90. Half the
        // indicator width uses integer division.
        val trans = this.mProgress.paddingLeft - this.mIndicatorContainer.width / 2 + (this.mProgress.width - this.mProgress.paddingLeft - this.mProgress.paddingRight) * progress / 100f
        mIndicatorContainer.translationX = trans
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unzipFinish(event: UnZipEvent) {
        val url = mCourse.source ?: return
        // Matches the flag prepareCourse passed to ZipUtil.unZipFile.
        if (event.flag == url.hashCode()) {
            updateProgress(100)
            val parent = parentFragment
            // The 300 ms delay lets 100% show before navigating; isAdded skips the block if the
            // fragment has been detached meanwhile.
            mCover.postDelayed({
                if (isAdded) {
                    if (parent is CardContainerView) {
                        // ClickUtil.isClick is called for its effect only, and only while the
                        // parent's recycler is visible; the result is discarded.
                        if (parent.isRecyclerVisible()) {
                            ClickUtil.isClick()
                        }
                    }
                    // Both branches open the same exercise fragment, with the second passing false
                    // to startFragment; a null unZipFileFolderPath returns from the block before
                    // navigating and before the views below are reset.
                    if (download) {
                        startFragment(
                            CourseExerciseFragment.FACTORY.newInstance(
                            mCourse.title,
                            mCourse.unZipFileFolderPath?:return@postDelayed,
                            mCourse.courseId
                        ))
                    } else {
                        startFragment(CourseExerciseFragment.FACTORY.newInstance(
                            mCourse.title,
                            mCourse.unZipFileFolderPath?:return@postDelayed,
                            mCourse.courseId
                        ), false)
                    }
                    mFlProgress.visibility= View.GONE
                    mDoExercise.visibility = View.VISIBLE
                }
            }, 300)

            // Cleared after 1 s, later than the 300 ms navigation, so taps during the transition
            // are still ignored.
            mCover.postDelayed({
                downloading = false
            }, 1000)
        } else if (event.flag == 3) {
            // Discard the local archive and download the course again.
            val zipFile = mCourse.zipFile ?: return
            // Deleting the file keeps a later prepareCourse from taking the unzip branch with this
            // archive.
            if (zipFile.exists()) {
                zipFile.delete()
            }
            mFlProgress.visibility= View.VISIBLE
            mDoExercise.visibility = View.GONE
            // Restarts with the same URL so the following DownloadEvents still pass the url check
            // in setDownloadProgress.
            downloading = true
            DownloadService.startDownload(MainApplication.HELPER.application, url)
        }
    }

    override fun useEventBus(): Boolean {
        // Registers with EventBus only when isClone() is false, so a clone does not receive
        // download or unzip events.
        return !isClone()
    }
}
