/*
 * Shows a learner's course practice result on a card and lets them share it as an image. In
 * onViewReady the fragment reads the title and course id that createInstance stored, binds the
 * three share icons, and asks the presenter to submit the practice and record the bonus course.
 * The presenter answers through showPracticeResult, which fills in the count texts or falls back
 * to the title alone. Each share click renders the share content area into a bitmap, picks a
 * target from the icon's id, reports that choice and passes the image to the share client.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.presenter.CoursePracticePresenter
import com.ralnevex.main.function.aicards.course.callback.CoursePracticeView
import com.ralnevex.main.function.aicards.course.entity.CourseShare
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.ShareCallbacks
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.widget.ToastUtil
import kooterknife.bindView
import kooterknife.bindViews
import org.jetbrains.anko.sdk25.coroutines.onClick

class CourseShareCardFragment : CardFragment<BasePresenter<*, *>>(), CoursePracticeView {

    private val mTvCourseNum: TextView by bindView(R.id.tv_course_num)
    private val mTvExerciseTotal: TextView by bindView(R.id.tv_exercise_total)
    private val mLlExerciseTotal: LinearLayout by bindView(R.id.ll_exercise_total)
    private val mScrollView: ScrollView by bindView(R.id.scrollView)
    private val mShareContent: LinearLayout by bindView(R.id.share_content)
    /**
     * The order of these ids has no effect on the outcome, because the click handler branches on
     * view.id and not on the icon's position in the list.
     */
    private val mShareIcons: List<ImageView> by bindViews(R.id.iv_weixin, R.id.iv_qq, R.id.iv_pengyou)

    /**
     * Assigned only from the "id" argument in onViewReady. It stays 0 until then.
     */
    var courseId: Int = 0
        private set
    /**
     * Holds the most recently rendered share bitmap. Only the listener whose bitmap is still
     * stored here sets it back to null.
     */
    private var bitmap: Bitmap? = null

    private val cardConfig = CardFragment.CardConfig(
        canShare = true
    )

    override fun getCardConfig(): CardFragment.CardConfig = cardConfig

    override fun isMoveAnimEnabled(): Boolean = true

    override fun getLoadingTargetView(): View? = getScrollView()

    /**
     * The lambda reads courseId when it is invoked, not when it is created. If it is called before
     * onViewReady, it sends "0".
     */
    override val cardLikeDataProvider: () -> CardLikeRequestData get() = {
        CardLikeRequestData(25, courseId.toString())
    }

    private var title: String = ""

    companion object {

        /**
         * The keys "t" and "id" must match the ones onViewReady reads back, or the title and id
         * are lost.
         */
        fun createInstance(courseId: Int, title: String): com.ralnevex.main.function.aicards.course.fragment.CourseShareCardFragment {

            val data = Bundle().apply {
                putString("t", title)
                putInt("id", courseId)
            }

            return com.ralnevex.main.function.aicards.course.fragment.CourseShareCardFragment().apply {
                arguments = data
            }
        }
    }

    override fun getContentLayout(): Int
        = R.layout.fragment_course_share_card

    override val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun createPresenter(): BasePresenter<*, *> = newPresenter()

    protected fun newPresenter(): CoursePracticePresenter = CoursePracticePresenter(this)

    override fun onViewReady() {
        super.onViewReady()

        // The non-null assertion throws if the fragment was created without arguments, for example
        // outside createInstance.
        val arguments = arguments!!
        this.title = arguments.getString("t")
        this.courseId = arguments.getInt("id")

        bindShareClicks(mShareIcons)


        (presenter as CoursePracticePresenter).submitPractice(courseId)

        (presenter as CoursePracticePresenter).recordBonusCourse(courseId)
    }

    fun getScrollView(): ScrollView {
        return mScrollView
    }

    override fun showPracticeResult(share: CourseShare?) {
        try {
            if (share != null) {
                mLlExerciseTotal.visibility = View.VISIBLE

                // A zero count is raised to 1 on the passed entity itself, so the text never shows
                // 0. For example, count 0 and totalCount 0 are displayed as 1 and "1次".
                if (share.count == 0) {
                    share.count = 1
                }

                if (share.totalCount == 0) {
                    share.totalCount = 1
                }

                val tip = getString(R.string.courseshare_coursenum)

                // The format string takes the title first and the count second. If the
                // placeholders do not match, the exception is caught below and the empty state is
                // shown instead.
                val courseTitle = String.format(tip, title, share.count)

                mTvCourseNum.text = courseTitle

                mTvExerciseTotal.text = "${share.totalCount}次"

                showToastRes(R.string.course_exercise_complete_jane)
                showSubtitleRes(R.string.course_exercise_complete_jane)
                showTitleRes(R.string.health_courseexercise_tile)
            } else {
                showEmptyState()
            }
        } catch (e: Exception) {
            showEmptyState()
        }
    }

    /**
     * Shared by the null-result path and the exception path in showPracticeResult.
     */
    private fun showEmptyState() {
        mLlExerciseTotal.visibility = View.GONE

        mTvCourseNum.text = title
    }

    private fun bindShareClicks(shareIcons: List<ImageView>) {

        shareIcons.forEach { view ->

            view.onClick {

                val context = view.getContext()

                // The connectivity check runs before rendering, so no bitmap is created when the
                // device is offline.
                if (!ConnectionChecker.isConnected(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return@onClick
                }

                // A new bitmap is rendered from the share content on every click. It is kept in a
                // field, and this click's listener recycles its own bitmap when sharing finishes.
                val shareBitmap = createShareBitmap(mShareContent)
                bitmap = shareBitmap

                val media: SocializeMedia

                val param: BaseShareParam

                // Free the rendered share bitmap once sharing is finished
                val listener = object : ShareCallbacks.SimpleShareListener() {

                    override fun onShareFinished(media: SocializeMedia?, resultCode: Int, e: Throwable?) {
                        shareBitmap?.let {
                            if (!it.isRecycled) {
                                it.recycle()
                            }
                        }
                        // The identity check matters when an older share finishes after a newer
                        // click. In that case the field keeps the newer bitmap instead of being
                        // cleared.
                        if (bitmap === shareBitmap) bitmap = null
                    }
                }

                // iv_weixin maps to WEIXIN with type "0", and iv_pengyou maps to WEIXIN_MONMENT
                // with type "2". Any other id, which here means iv_qq, falls through to QQ with
                // type "1".
                if (view.id == R.id.iv_weixin) {

                    DataReporter.reportWithExtra(
                        100079,
                        mapOf("type" to "0")
                    )

                    media = SocializeMedia.WEIXIN

                } else if (view.id == R.id.iv_pengyou) {

                    DataReporter.reportWithExtra(
                        100079,
                        mapOf("type" to "2")
                    )

                    media = SocializeMedia.WEIXIN_MONMENT

                } else {

                    DataReporter.reportWithExtra(
                        100079,
                        mapOf("type" to "1")
                    )

                    media = SocializeMedia.QQ

                }
                val shareParam = ShareParamImage("我的课程练习结果", "")

                // The image wraps the same bitmap that the listener recycles, so it is only valid
                // until onShareFinished runs.
                shareParam.setImage(ShareImage(shareBitmap))

                param = shareParam as BaseShareParam

                // The share call receives the listener. Its onShareFinished is where the bitmap
                // rendered for this click gets recycled.
                ShareHelper.getShareClient()
                    .share(
                        activity,
                        media,
                        param,
                        listener
                    )
            }
        }
    }
}
