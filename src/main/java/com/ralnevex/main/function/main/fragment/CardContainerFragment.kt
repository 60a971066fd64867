/*
 * Hosts one card at a time in a framed container, with a header, a voice-alarm toggle, a bottom
 * action bar and a marquee, and keeps a back stack of cards shown earlier. A bundle comes in
 * through newInstance or showJaneCard and is handed to the presenter. showSuccess, a non-empty
 * showFailure, pushCard and replaceCard each lead to replaceCardFragment. That method removes the
 * card under FRAGMENT_TAG and commits the new one, after a 300 ms delay when a card was already
 * showing. Back presses go to child fragments first and then pop the stack. The hosting context
 * must implement CardContainerCallback, and EventBus subscriptions span initViews to onDestroy.
 */
package com.ralnevex.main.function.main.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.ralnevex.common.base.fragment.BaseFragment
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.VoiceAlarmHelper
import com.ralnevex.main.function.main.contract.BundleView
import com.ralnevex.main.function.main.event.MarqueeUpdateEvent
import com.ralnevex.main.function.main.event.VoiceAlarmStatusChangedEvent
import com.ralnevex.main.function.main.helper.CardBottomViewDelegate
import com.ralnevex.main.function.main.helper.CardBundleFactory
import com.ralnevex.main.function.main.helper.ShareImageBuilder
import com.ralnevex.main.function.main.presenter.BundlePresenter
import com.ralnevex.main.function.main.widget.GoodsMarqueeView
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.log.FileLog

import java.util.Stack

import kooterknife.bindView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk25.coroutines.onClick

class CardContainerFragment : BaseFragment<BundlePresenter>(),
        BundleView,
        BackPressHandler,
        CardContainerView {

    companion object {
        private val TAG = CardContainerFragment::class.java.simpleName
        /**
         * Every card is placed and looked up under this one tag, so findFragmentByTag yields the
         * current card or null.
         */
        private const val FRAGMENT_TAG = "CARD_FRAGMENT"

        /**
         * The bundle becomes the fragment's arguments and is shown with a cleared back stack once
         * the view is ready.
         */
        fun newInstance(params: Bundle): CardContainerFragment {
            val fragment = CardContainerFragment()
            fragment.arguments = params
            return fragment
        }
    }

    override fun useEventBus(): Boolean {
        return true
    }

    private val mHeader: JaneCardHeaderView by bindView(R.id.header)

    private val mCardContainer: FrameLayout by bindView(R.id.fl_card_container)

    private val mIvTts: ImageView by bindView(R.id.iv_tts)

    private val mBottomView: JaneCardBottomView by bindView(R.id.bottomView)

    private val mGoodsMarqueeView: GoodsMarqueeView by bindView(R.id.goodsMarqueeView)

    /**
     * Implemented by the hosting context; onAttach throws for any other host, and questions and
     * dismissals are forwarded to it.
     */
    interface CardContainerCallback {
        fun onQuestion(question: String)
        fun onCardDismissed()
    }

    /**
     * Implemented by cards with their own selection: selectFragment runs once the card's
     * transaction commits, and canGoBack feeds canClose.
     */
    interface CardSelectable {
        fun selectFragment(rightToLeft: Boolean = false)
        fun canGoBack(): Boolean
    }

    private var callback: CardContainerCallback? = null
    /**
     * Holds cards that were replaced with isPush set; onBackPressed pops them to restore the
     * previous card.
     */
    private val backStack = Stack<Fragment>()

    /**
     * Resolved once, on first use, to the side margin given to single cards; the multi-card
     * container gets no margin.
     */
    private val marginLazy: Lazy<Int> = lazy {
        MainApplication.HELPER.getApplication().resources.getDimensionPixelOffset(R.dimen.x20)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_card_container
    }

    protected fun createCardPresenter(): BundlePresenter {
        return BundlePresenter(this)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Remove restored card fragments that were added by a pager adapter
            var needExecuteTransaction = false
            for (childFragment in childFragmentManager.fragments) {
                val fragTag = childFragment.tag
                if (childFragment is CardFragment<*> &&
                        fragTag != null &&
                        fragTag.startsWith("android:switcher:")) {
                    needExecuteTransaction = true
                    childFragmentManager.beginTransaction()
                            .remove(childFragment)
                            .commitAllowingStateLoss()
                }
            }
            // A single executePendingTransactions after the loop applies all queued removals
            // before the view is built.
            if (needExecuteTransaction) {
                childFragmentManager.executePendingTransactions()
            }
        }
    }

    /**
     * On exit, schedules closeDelayed 400 ms later, which runs only if the view still exists by
     * then; entering uses the default animation.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        return if (!enter) {
            MainApplication.HELPER.getMainHandler().postDelayed({ if (isViewReady) {
                closeDelayed()
            } }, 400)
            val outTemp = AnimationUtils.loadAnimation(context, R.anim.br_card_container_out)
            outTemp.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationStart(animation: Animation?) {}
            })
            outTemp
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null) {
            // A host without CardContainerCallback throws, so callback is set from attach until
            // onDetach.
            if (context is CardContainerCallback) {
                callback = context
            } else {
                throw RuntimeException(
                        context.toString() + " must implement ICardContainerFragmentInteractionCallback")
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    @SuppressLint("NewApi", "ClickableViewAccessibility")
    override fun onViewReady() {
        // The icon reflects the current alarm setting, and each tap flips the setting and the icon
        // together.
        mIvTts.setImageResource(if (VoiceAlarmHelper.isVoiceAlarmEnabled()) R.mipmap.br_icon_login_shengyin else R.mipmap.br_icon_login_jingyin)
        mIvTts.onClick {
            if (VoiceAlarmHelper.isVoiceAlarmEnabled()) {
                VoiceAlarmHelper.setVoiceAlarmEnabled(false)
                mIvTts.setImageResource(R.mipmap.br_icon_login_jingyin)
            } else {
                VoiceAlarmHelper.setVoiceAlarmEnabled(true)
                mIvTts.setImageResource(R.mipmap.br_icon_login_shengyin)
            }
        }
        // The initial bundle clears the back stack and is shown with appendDateTime false.
        arguments?.let {
            showJaneCard(it, true, false)
        }
    }

    override fun createPresenter(): BundlePresenter? {
        return createCardPresenter()
    }

    /**
     * clearStack drops all history before showing; without a presenter the error is logged and the
     * container closes itself.
     */
    fun showJaneCard(params: Bundle, clearStack: Boolean, appendDateTime: Boolean) {
        if (clearStack) {
            backStack.clear()
        }
        if (mPresenter != null) {
            (mPresenter as BundlePresenter).showResult(params, appendDateTime)
        } else {
            FileLog.e(TAG, "showJaneCardFragment # mPresenter is null !!!")
            close()
        }
    }

    /**
     * A multi-card result switches the header to recycler mode and shows the bundle in a
     * MultiCardContainerFragment.
     */
    override fun showSuccess(bundle: Bundle, isPush: Boolean) {
        mHeader.showRecyclerHeaderView()
        replaceCardFragment(MultiCardContainerFragment.newInstance(bundle), isPush)
    }

    /**
     * Builds card fragments from the bundle and shows only the first, setting the header's like
     * state from it; an empty list closes the container.
     */
    override fun showFailure(bundle: Bundle, isPush: Boolean) {
        val fragments = CardBundleFactory.createCardFragments(bundle)
        if (fragments.size > 0) {
            mHeader.showCardHeaderView((fragments[0] as CardFragment<*>).isLikeAllowed())
            replaceCardFragment(fragments[0], isPush)
        } else {
            close()
        }
    }

    /**
     * Margins are set before the replace so the new card is laid out with them: zero for the
     * multi-card container, and the x20 dimension on both sides otherwise.
     */
    private fun replaceCardFragment(cardFragment: Fragment, isPush: Boolean) {
        removeCardFragment(isPush) {
            // This body may run 300 ms later, so it is skipped when the fragment is no longer
            // added by then.
            if (isAdded) {
                val layoutParams =
                        mCardContainer.layoutParams as RelativeLayout.LayoutParams
                if (cardFragment is MultiCardContainerFragment) {
                    layoutParams.leftMargin = 0
                    layoutParams.rightMargin = 0
                } else {
                    layoutParams.leftMargin = marginLazy.value
                    layoutParams.rightMargin = marginLazy.value
                }
                mCardContainer.layoutParams = layoutParams
                val fragmentManager = childFragmentManager
                fragmentManager.beginTransaction()
                        .replace(mCardContainer.id, cardFragment, FRAGMENT_TAG)
                        .runOnCommit {
                            if (cardFragment is CardSelectable) {
                                cardFragment.selectFragment()
                            }
                        }
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * With a current card, removes it now and posts function 300 ms later, so the new card appears
     * after the removal; with no card, function runs immediately.
     */
    private fun removeCardFragment(isPush: Boolean, function: (() -> Unit)?) {
        val oldFragment =
                childFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        if (oldFragment != null) {
            if (function != null) {
                MainApplication.HELPER.getMainHandler().postDelayed(
                        FunctionRunnable(function),
                        300
                )
            }
            childFragmentManager.beginTransaction()
                    .remove(oldFragment)
                    .commitAllowingStateLoss()
            if (isPush) {
                // Stack.search returns -1 when the fragment is absent, so each fragment is stacked
                // at most once. For example, with A showing and B pushed the stack is [A], and
                // pushing from A again does not add a second A.
                if (backStack.search(oldFragment) < 0) {
                    backStack.push(oldFragment)
                }
            }
        } else {
            function?.invoke()
        }
    }

    /**
     * Runs once the exit animation has played while this container stays: the cards it held are
     * released.
     */
    private fun closeDelayed() {
        backStack.clear()
        removeCardFragment(false, null)
    }

    fun getCardFragment(): Fragment? {
        return childFragmentManager.findFragmentByTag(FRAGMENT_TAG)
    }

    /**
     * A push keeps the current card on the back stack.
     */
    override fun pushCard(fragment: CardFragment<*>) {
        mHeader.showCardHeaderView(fragment.isLikeAllowed())
        replaceCardFragment(fragment, true)
    }

    /**
     * A replace discards the current card instead of stacking it.
     */
    override fun replaceCard(fragment: CardFragment<*>) {
        mHeader.showCardHeaderView(fragment.isLikeAllowed())
        replaceCardFragment(fragment, false)
    }

    /**
     * Used when popping back to a multi-card container; it uses replace, so the popped entry is
     * not stacked again.
     */
    private fun showRecycler(multiCardFragment: MultiCardContainerFragment) {
        mHeader.showRecyclerHeaderView()
        replaceCardFragment(multiCardFragment, false)
    }

    /**
     * Closing goes through the activity's back handling, run on the UI thread via CommonUtil.
     */
    override fun close() {
        CommonUtil.runOnUIThread({ activity?.onBackPressed() })
    }

    /**
     * A null argument leaves the corresponding header field unchanged.
     */
    override fun changeCardInfo(title: String?, content: String?) {
        if (content != null) {
            mHeader.content = content
        }
        if (title != null) {
            mHeader.title = title
        }
    }

    override fun setTitleClickListener(listener: View.OnClickListener) {
        mHeader.onTitleClick = {
            listener.onClick(it)
        }
    }

    override fun setDefaultAnim(anim: JaneCardHeaderView.JaneCardAnim) {
        mHeader.defaultAnim = anim
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateMarquee(event: MarqueeUpdateEvent) {
        mGoodsMarqueeView.updateMarquee()
    }

    /**
     * Children are asked from the last added first, and the first that handles the press ends the
     * search. Then the back stack is popped: popping A while B shows calls replaceCard(A), so B is
     * dropped rather than stacked. Returning false lets the activity handle the press.
     */
    override fun onBackPressed(): Boolean {
        for (fragment in childFragmentManager.fragments.reversed()) {
            if (fragment is BackPressHandler && (fragment as BackPressHandler).onBackPressed()) {
                return true
            }
        }
        if (!backStack.empty()) {
            val targetFragment = backStack.pop()
            if (targetFragment is CardFragment<*>) {
                replaceCard(targetFragment as CardFragment<*>)
            } else if (targetFragment is MultiCardContainerFragment) {
                showRecycler(targetFragment as MultiCardContainerFragment)
            }
            return true
        }
        return false
    }

    override fun askQuestion(question: String) {
        if (callback != null) {
            callback!!.onQuestion(question)
        }
    }

    fun getCardContainerView(): FrameLayout {
        return mCardContainer
    }

    fun getHeaderView(): JaneCardHeaderView {
        return mHeader
    }

    override fun captureShareBitmap(shareView: View): Bitmap {
        return ShareImageBuilder.createShareBitmap(shareView, this)
    }

    override fun attachBottomDelegate(bottomActionDelegate: CardBottomViewDelegate) {
        mBottomView.attachDelegate(bottomActionDelegate)
    }

    /**
     * Returns the current card's canGoBack answer when it implements CardSelectable, and true for
     * any other card or for none.
     */
    fun canClose(): Boolean {
        val curFragment =
                childFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        return if (curFragment is CardSelectable) {
            (curFragment as CardSelectable).canGoBack()
        } else {
            true
        }
    }

    /**
     * The isRegistered guard keeps repeated initViews calls from registering twice; onDestroy
     * undoes the registration.
     */
    override fun initViews() {
        super.initViews()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVoiceAlarmStatusChanged(event: VoiceAlarmStatusChangedEvent) {
        if (event.open) {
            mIvTts.setImageResource(R.mipmap.br_icon_login_shengyin)
        } else {
            mIvTts.setImageResource(R.mipmap.br_icon_login_jingyin)
        }
    }

    /**
     * True only when the multi-card container is the current card and is not also kept on the back
     * stack.
     */
    override fun isRecyclerVisible(): Boolean {
        val curFragment = childFragmentManager.findFragmentByTag(
                FRAGMENT_TAG
        )
        return (curFragment is MultiCardContainerFragment
                && backStack.search(curFragment) < 0)
    }

    /**
     * Forwarded to the host; nothing happens while detached.
     */
    override fun onCardDismissed() {
        callback?.onCardDismissed()
    }
}
