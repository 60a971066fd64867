/*
 * Base class for a card screen hosted inside a card container. It inflates the subclass's content
 * layout into a CardView and wires a CardBottomViewDelegate with the like, share, close and more
 * callbacks taken from the overridable properties. Title, subtitle, close, navigation, animation
 * and bitmap capture are forwarded to the parent fragment, but only when that parent is a
 * CardContainerView. A selection that arrives before the fragment is added is stored in
 * pendingSelect and replayed once the view is inflated. Clone instances also register on EventBus,
 * so suggestion data can be synced into their bound suggest view.
 */
package com.ralnevex.main.function.main.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.cardview.widget.CardView
import com.ralnevex.common.util.ViewInflater
import com.ralnevex.common.base.fragment.BaseFragment
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.VoiceAlarmHelper
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.event.SyncFakeCardSuggestDataEvent
import com.ralnevex.main.function.main.fragment.CardContainerFragment.CardSelectable
import com.ralnevex.main.function.main.helper.CardBottomViewDelegate
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.SuggestCardQuestionView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.labo.kaji.fragmentanimations.MoveAnimation
import kooterknife.bind
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply getContentLayout and may override the open callback properties; each property
 * is read once per view creation in onViewInflated.
 */
abstract class CardFragment<T: BasePresenter<*, *>>: BaseFragment<T>(), CardSelectable , BackPressHandler {

    protected final override fun getLayoutId() = R.layout.fragment_jane_card

    private val headView: View by bind(R.id.v_head)
    private val cardView: CardView by bind(R.id.cardView)
    /**
     * Read in onViewInflated. Its flags are passed to setVisibilities in the order canLike,
     * canShare, hasMore, showShare, which differs from the order of the CardConfig constructor;
     * canSuggest is not passed.
     */
    open fun getCardConfig() = CardConfig()
    /**
     * The default close action calls close(), which does nothing unless the parent is a
     * CardContainerView.
     */
    open val mCloseClickListener: (() -> Unit)? = { close() }
    open val cardLikeDataProvider: (()->CardLikeRequestData)? = null
    open val mShareContentProvider: ((ShareHelper, SocializeMedia) -> BaseShareParam?)? = null
    open val mShareTypeData: CardLikeRequestData? = null
    open fun isLikeAllowed() = false
    open val mLikeRequestHandler: ((CardLikeRequestData)->Unit)? = null
    open val mShareCompleteListener: JaneCardBottomView.ShareCompleteListener? = null
    open val mShareDismissListener: JaneCardBottomView.ShareDismissListener? = null
    open val mShareClickListener: ((shareCallback: JaneCardBottomView.ShareCallback) -> Unit)? = null

    /**
     * cardHelper is created once per fragment instance and so outlives each view; it is reset here
     * before the base class tears the view down.
     */
    override fun onDestroyView() {
        cardHelper.reset()
        super.onDestroyView()
    }

    /**
     * Back navigation follows tab visibility, so a subclass that hides the tab also reports that
     * it cannot go back.
     */
    override fun canGoBack(): Boolean {
        return isTabVisible()
    }

    protected override fun onViewInflated(rootView: View) {
        super.onViewInflated(rootView)
        try {
            // If inflation throws, cardView may have no child, getChildAt(0) then yields null, and
            // createShareBitmap returns null by default.
            ViewInflater.inflate(cardView, getContentLayout(), true)
        } catch (e: Exception) {
            // ignore inflation errors
        }
        // The header is shown only when the card sits in a MultiCardContainerFragment.
        if (parentFragment is MultiCardContainerFragment) {
            headView.visibility = View.VISIBLE
        }
        mContentView = cardView.getChildAt(0)
        val cardConfig = getCardConfig()
        cardHelper.setVisibilities(cardConfig.canLike, cardConfig.canShare, cardConfig.hasMore, cardConfig.showShare, isLikeAllowed() )
        cardHelper.setCloseClickListener(mCloseClickListener)
        cardHelper.setLikeDataProvideListener(cardLikeDataProvider)
        cardHelper.setLikeRequestHandler(mLikeRequestHandler)
        cardHelper.setShareClickListener(mShareClickListener)
        cardHelper.setShareContentProvider(mShareContentProvider)
        cardHelper.setShareCompleteListener(mShareCompleteListener)
        cardHelper.setShareDismissListener(mShareDismissListener)
        cardHelper.setShareTypeData(mShareTypeData)
        // The more button always routes to onCardClosed, which subclasses may override.
        cardHelper.setMoreClickListener({ onCardClosed() })
        // Replays a selection requested through selectFragmentByViewPager while the fragment was
        // not yet added.
        if (pendingSelect) {
            selectFragment()
        }
    }

    override fun onStart() {
        super.onStart()
        // Every start pushes this card's animation to the parent again.
        setDefaultAnim(cardAnim)
    }

    protected fun isClone(): Boolean {
        // Returns false when there are no arguments or the key is absent.
        return arguments?.getBoolean("is_clone", false) ?: false
    }

    fun setBottomVisible(visible: Boolean) {
        cardHelper.setBottomVisible(visible)
    }

    fun showShareUI() {
        cardHelper.showShareUI()
    }

    @LayoutRes
    abstract fun getContentLayout(): Int

    open fun onCardClosed() {

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writing a fixed entry first means the bundle passed to the base class is never empty.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE")
        super.onSaveInstanceState(outState)
    }

    open fun isMoveAnimEnabled() = true

    /**
     * With move animations, entering uses direction 1 and exiting uses direction 2, both lasting
     * 300 ms. On exit, a check posted after 400 ms detaches a destroyed view in case
     * onAnimationEnd does not do so.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        if (isMoveAnimEnabled()) {
            if (!enter) {//退出
                MainApplication.HELPER.mainHandler.postDelayed(Runnable {
                    if (isViewDestroyed) {
                        detachFromParent()
                    }
                }, 400)
            }
            val moveAnimation = MoveAnimation.create(if (enter) 1 else 2, enter, 300)
            moveAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    animListener?.onAnimStart()
                }

                override fun onAnimationEnd(animation: Animation?) {
                    animListener?.onAnimEnd()
                    if (!enter) {
                        if (isViewDestroyed) {
                            detachFromParent()
                        }
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {
                    animListener?.onAnimRepeat()
                }
            })
            return moveAnimation
        }
        // Without a tracked animation, the listener receives start and end immediately, so callers
        // still see a complete cycle.
        val animation = super.onCreateAnimation(transit, enter, nextAnim)
        animListener?.onAnimStart()
        animListener?.onAnimEnd()
        return animation
    }

    /**
     * 手动关闭当前卡片的方法
     */
    fun close() {
        parentFragment?.let {
            if (it is CardContainerView) {
                (it as CardContainerView).close()
            }
        }
    }

    /**
     * Unlike close, this asks the container to dismiss through onCardDismissed. It is a no-op when
     * the parent is not a container.
     */
    fun closeToRoot() {
        parentFragment?.let {
            if (it is CardContainerView) {
                (it as CardContainerView).onCardDismissed()
            }
        }
    }


    /**
     * With replace true the container swaps out the current card; with false it pushes the new
     * card on top. The call is ignored when this fragment is not added or has no container parent.
     */
    fun startFragment(fragment: CardFragment<*>, replace: Boolean = true) {
        if (isAdded) {
            parentFragment?.let {
                if (it is CardContainerView) {
                    if (replace) {
                        (it as CardContainerView).replaceCard(fragment)
                    } else {
                        (it as CardContainerView).pushCard(fragment)
                    }
                }
            }
        }
    }



    fun showToastRes(@StringRes contentRes: Int) {
        showToast(getString(contentRes))
    }

    /**
     * Content is only spoken through TTS, and only when VoiceAlarmHelper reports voice alarm as
     * enabled; otherwise the call has no effect.
     */
    fun showToast(content: String) {
        if (isSpeakEnabled()) {
            TtsUtil.startSpeakAlways(MainApplication.HELPER.application, content)
        }
    }

    fun isSpeakEnabled() = VoiceAlarmHelper.isVoiceAlarmEnabled

    fun showTitleRes(@StringRes title: Int) {
        showTitle(getString(title))
    }

    fun showSubtitleRes(@StringRes title: Int) {
        showSubtitle(getString(title))
    }

    /**
     * Title and subtitle are sent separately through named arguments, so each call changes only
     * one field of the card info.
     */
    fun showTitle(title: String) {
        val f = parentFragment
        if (f is CardContainerView) {
            (f as CardContainerView).changeCardInfo(title = title)
        }
    }

    fun showSubtitle(title: String?) {
        val f = parentFragment
        if (f is CardContainerView) {
            (f as CardContainerView).changeCardInfo(content = title)
        }
    }


    private fun setDefaultAnim(anim: JaneCardHeaderView.JaneCardAnim) {
        val f = parentFragment
        if (f is CardContainerView) {
            (f as CardContainerView).setDefaultAnim(anim)
        }
    }

    /**
     * A tag click stops any ongoing speech before the container handles the question. Registration
     * is guarded because this may run more than once, and EventBus rejects registering the same
     * subscriber twice.
     */
    fun bindSuggestView(suggestView: SuggestCardQuestionView) {
        suggestView.onTagClickListener = {
            val f = parentFragment
            if (f is CardContainerView) {
                TtsUtil.stopSpeak()
                (f as CardContainerView).askQuestion(it)
            }
        }
        if (isClone()) {
            this.suggestView = suggestView
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        }
    }

    private var suggestView: SuggestCardQuestionView? = null

    /**
     * Delivered on the main thread. Only clones that have bound a suggest view forward the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncFakeCardSuggestDataEvent(event: SyncFakeCardSuggestDataEvent) {
        if (isClone()) {
            suggestView?.let {suggestView ->
                suggestView.onSyncDataEvent((event))
            }
        }
    }

    fun setCardClickListener(onClickListener: View.OnClickListener) {
        parentFragment?.let {
            if (it is CardContainerView) {
                (it as CardContainerView).setTitleClickListener(onClickListener)
            }
        }
    }

    /**
     * Defaults to the inflated content view and returns null when there is no view or no container
     * parent.
     */
    fun createShareBitmap(view: View? = mContentView): Bitmap? {
        val f = parentFragment
        return if (view != null && f is CardContainerView) {
            (f as CardContainerView).captureShareBitmap(view)
        } else null
    }

    /**
     * Set by selectFragmentByViewPager before the fragment is added, and cleared by selectFragment
     * or clearPendingSelect.
     */
    private var pendingSelect = false
    val cardHelper = CardBottomViewDelegate()
    private var mContentView: View? = null

    open fun isTabVisible() = true

    /**
     * Overrides must call this, because it clears pendingSelect, attaches cardHelper to the
     * container and reapplies the card animation. When hosted in MainActivity, voice visibility is
     * refreshed from isTabVisible.
     */
    @CallSuper
    override fun selectFragment(select: Boolean) {
        activity?.let {
            if (it is MainActivity) {
                it.refreshVoiceVisibility(isTabVisible())
            }
        }
        pendingSelect = false
        registerHelper()
        setDefaultAnim(cardAnim)
    }

    /**
     * Selects now if added; otherwise the request waits for onViewInflated.
     */
    fun selectFragmentByViewPager(select: Boolean = false) {
        if (isAdded) {
            selectFragment(select)
        } else {
            pendingSelect = true
        }
    }

    fun clearPendingSelect() {
        pendingSelect = false
    }

    /**
     * The bottom delegate is attached only when the parent is a CardContainerView; any other
     * parent leaves it unattached.
     */
    private fun registerHelper() {
        parentFragment?.let {
            (it as? CardContainerView)?.let {

                it.attachBottomDelegate(cardHelper)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Forwards the resume to the bottom delegate after the base class resumes.
        cardHelper.onResume()
    }

    open val cardAnim: JaneCardHeaderView.JaneCardAnim
        get() = JaneCardHeaderView.JaneCardAnim.NORMAL

    /**
     * Returning false leaves the back press unconsumed for other handlers.
     */
    override fun onBackPressed(): Boolean {
        return false
    }


    /**
     * Every option defaults to off except showShare.
     */
    data class CardConfig(val hasMore: Boolean=false, val canLike: Boolean=false,
                          val canSuggest: Boolean=false, val canShare: Boolean=false,
                          val showShare: Boolean=true)

    interface AnimationStateListener {
        fun onAnimStart()

        fun onAnimEnd()

        fun onAnimRepeat()
    }

    val animListener: AnimationStateListener? = null

    companion object {
    }
}
