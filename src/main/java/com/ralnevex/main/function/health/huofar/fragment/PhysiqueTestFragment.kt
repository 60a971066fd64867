/*
 * A physique questionnaire shown as a horizontal card list, with answer picks, commit and back
 * presses handed to the presenter and the presenter's results drawn back onto the views.
 * onViewReady starts loadData, which leads to showQuestions filling the adapter. Adapter callbacks
 * feed saveAnswer and scrolling, and the presenter answers through showStepAt, updateAnswer and
 * the dialog methods. Back presses are held until closePage sets closing, and the "target"
 * argument decides which fragment hideLoading5 opens next.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.helper.DialogHelper
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.PhysiqueTestQuestionAdapter
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity
import com.ralnevex.main.function.health.huofar.presenter.PhysiqueTestPresenter
import com.ralnevex.main.function.health.huofar.view.PhysiqueTestView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.vplm.GalleryLayoutManager
import com.ralnevex.widget.dialog.MDialog
import org.jetbrains.anko.sdk25.coroutines.onClick

class PhysiqueTestFragment : CardFragment<PhysiqueTestPresenter>(), PhysiqueTestView {


    private val mProgressView: LinearLayout by kooterknife.a.a(this, R.id.progressView)
    private val mCommit: TextView by kooterknife.a.a(this, R.id.commit)
    private val mRecyclerView: RecyclerView by kooterknife.a.a(this, R.id.recyclerView)
    private val mCurrentQuestionNum: TextView by kooterknife.a.a(this, R.id.currentQuestionNum)
    private val mTotalQuestionNum: TextView by kooterknife.a.a(this, R.id.totalQuestionNum)

    /**
     * Kept so showChoiceAt can skip opening a second dialog while this one is still showing.
     */
    private var dialog: MDialog? = null

    /**
     * Set only by closePage; onBackPressed lets the press through to super only once it is true.
     */
    private var closing = false

    private val cardEnabled = true

    companion object {
        /**
         * The target lands in the arguments under "target"; hideLoading5 opens the catering
         * fragment only when it is 100, so the default 0 leads to the details fragment.
         */
        fun newInstance(target:Int = 0): PhysiqueTestFragment {
            return PhysiqueTestFragment().apply {
                arguments = bundleOf("target" to target)
            }
        }
    }


    /**
     * Starts empty; showQuestions clears it and loads the whole list each time.
     */
    private val adapter = PhysiqueTestQuestionAdapter(ArrayList())

    private val layoutManager = object : GalleryLayoutManager(GalleryLayoutManager.a(MainApplication.HELPER.application, 0)
            .u(-30f)
            .s(1f)
            .t(0.5f)
            .ay(true)
            .bL(1)) {
        // Ignores both the child and the offset and always returns 0f.
        override fun a(child: View?, offsetPosition: Float): Float {
            return 0f
        }


    }

    override fun getContentLayout(): Int = R.layout.fragment_physique_test_card

    override fun createPresenter(): PhysiqueTestPresenter = PhysiqueTestPresenter(this)

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.huofar_title_physique_jane)
        showSubtitleRes(R.string.huofar_voicehint_3)
        showToastRes(R.string.huofar_voicehint_2)
        // With no item animator, the range refreshes from showStepAt redraw in place without
        // change animations.
        mRecyclerView.itemAnimator = null
        mRecyclerView.layoutManager = layoutManager
        com.ralnevex.vplm.b().attachToRecyclerView(mRecyclerView)
        mRecyclerView.adapter = adapter
        adapter.setListener(object : PhysiqueTestQuestionAdapter.PhysiqueTestListener {
            override fun onSelected2(entity: PhysiqueTestQuestionEntity, selectedResult: Set<Int>, position: Int) {
                (mPresenter as PhysiqueTestPresenter).saveAnswer(entity, selectedResult, position)
            }

            // Snaps to the last card with zero offset rather than smooth scrolling.
            override fun onLastItemReached() {
                layoutManager.scrollToPositionWithOffset(adapter.itemCount - 1, 0)
            }

            override fun scrollToPosition(position: Int) {
                showStage(position)
            }

        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only an idle list hands its settled position to the adapter to schedule. Any
                // drag or fling cancels pending callbacks, so a scheduled action cannot fire
                // mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val currPos = layoutManager.currentPosition
                    adapter.scheduleScroll(currPos)
                } else {
                    adapter.clearPendingCallbacks()
                }
            }
        })


        mCommit.onClick {
            (mPresenter as PhysiqueTestPresenter).submit()
        }
    }


    /**
     * Loading waits until the view is ready, so showQuestions finds the adapter already attached
     * to the list.
     */
    override fun onViewReady() {
        super.onViewReady()
        (mPresenter as PhysiqueTestPresenter).loadData()
    }

    /**
     * Replaces rather than appends, and the total label shows the new list size.
     */
    override fun showQuestions(questions: List<PhysiqueTestQuestionEntity>, firstUnAnswerIndex: Int) {
        adapter.cleanData()
        adapter.addDataAndNotify(questions)
        mTotalQuestionNum.text = questions.size.toString()
    }

    override fun showStage(position: Int) {
        mRecyclerView.smoothScrollToPosition(position)
    }

    /**
     * Refreshes rows 0 through position inclusive. With 10 items, position 3 refreshes rows 0–3.
     * Position 10 equals itemCount, one past the last row, so the range is clipped to rows 0–9.
     */
    override fun showStepAt(position: Int) {
        adapter.setExpandedPosition(position)
        if (adapter.itemCount == position) {
            adapter.notifyItemRangeChanged(0, position)
        } else {
            adapter.notifyItemRangeChanged(0, position + 1)
        }
    }

    override fun updateAnswer(current: Int, total: Int) {
        // The label shows current minus one, so current 5 displays 4. When current passes total,
        // for example 11 of 10, the progress row hides and commit shows. Commit is not hidden
        // again in the other branch.
        mCurrentQuestionNum.text = (current -1).toString()
        if (current > total) {
            mProgressView.visibility = View.GONE
            mCommit.visibility = View.VISIBLE
        } else {
            mProgressView.visibility = View.VISIBLE
        }
    }

    override fun showChoiceAt(stage: Int) {
        // Returns when the fragment has no context. Confirming saves progress and refreshes; the
        // cancel button does nothing.
        if (context == null) {
            return
        }
        if (dialog != null && dialog!!.isShowing) {
            return
        }
        dialog = DialogHelper.showMessageDialog(context, getString(R.string.huofar_exit_physique_test_msg, stage), "是的", View.OnClickListener { (mPresenter as PhysiqueTestPresenter).saveProgressAndRefresh() }, "取消", View.OnClickListener { })
    }

    /**
     * The first back press never closes the fragment; it only asks the presenter to check
     * progress. Back passes through only after closePage has set closing.
     */
    override fun onBackPressed(): Boolean {
        if (closing) {
            return super.onBackPressed()
        } else {
            (mPresenter as PhysiqueTestPresenter).checkProgress()
            return true
        }
    }

    override fun closePage() {
        // closing must be set before close() so any back handling it triggers reaches super
        // instead of calling checkProgress again.
        closing = true
        close()
    }

    override fun showProgress(progress: HuofarPhysiqueTestProgressEntity) {
        // astage is the saved answer count, and the stage shown is the next question unless every
        // card is answered. With 10 cards, 4 answers gives 5 and 10 answers gives 10. Continue
        // restores that progress; retest calls onStop on the presenter.
        val astage = progress.answers.size()
        val stage = if (astage < adapter.itemCount) astage + 1 else astage
        DialogHelper.showMessageDialog(context, getString(R.string.huofar_restore_physique_test_msg, stage), getString(R.string.goon), View.OnClickListener { (mPresenter as PhysiqueTestPresenter).restoreProgress(progress) }, getString(R.string.retest), View.OnClickListener { (mPresenter as PhysiqueTestPresenter).onStop() })
    }

    override fun hideLoading5() {
        // target is null when there are no arguments, so only an explicit 100 goes to the catering
        // fragment.
        var target = arguments?.getInt("target")
        if (arguments != null && target == 100) {
            startFragment(TodayCateringFragment.newInstance())
        } else {
            startFragment(PhysiqueDetailsFragment.newInstance())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isMoveAnimEnabled(): Boolean {
        return cardEnabled
    }

}
