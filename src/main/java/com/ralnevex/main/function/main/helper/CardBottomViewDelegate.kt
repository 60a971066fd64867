/*
 * Holds the flags, share key, share/like data and callbacks for a card's bottom bar, and forwards
 * a few calls to a JaneCardBottomView once one is attached. State set through the setters is only
 * stored, and the getters and m-prefixed properties expose it for reading. Calls that reach the
 * view go through a nullable reference. Before setBottomView or after clearBottomView they do
 * nothing, while the stored state stays. setLikedAndRefresh is the one path that both updates like
 * state and tells the view to redraw it.
 */
package com.ralnevex.main.function.main.helper

import android.view.View
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam

class CardBottomViewDelegate {

    private var bottomView: JaneCardBottomView? = null

    private var shareVisible = false

    private var likeVisible = false

    private var closeVisible = false

    private var moreVisible = false

    private var commentVisible = false

    private var liked = false

    private var likeStatusReady = false

    private var shareKey: String? = null

    private var shareTypeData: CardLikeRequestData? = null

    /**
     * Only records the five flags and does not touch the attached view.
     */
    fun setVisibilities(
        shareVisible: Boolean,
        likeVisible: Boolean,
        closeVisible: Boolean,
        moreVisible: Boolean,
        commentVisible: Boolean
    ) {
        this.shareVisible = shareVisible
        this.likeVisible = likeVisible
        this.closeVisible = closeVisible
        this.moreVisible = moreVisible
        this.commentVisible = commentVisible
    }

    /**
     * Updates the stored value without refreshing the view; use setLikedAndRefresh when the bar
     * should redraw.
     */
    fun setLiked(value: Boolean) {
        liked = value
    }

    fun setLikeStatusReady(value: Boolean) {
        likeStatusReady = value
    }

    fun setShareKey(value: String?) {
        shareKey = value
    }

    /**
     * Marks the like status as known before storing it, so by the time refreshLikeStatus runs both
     * isLikeStatusReady and isLiked already return the new state.
     */
    fun setLikedAndRefresh(value: Boolean) {
        likeStatusReady = true
        liked = value
        bottomView?.refreshLikeStatus()
    }

    fun showShareUI() {
        bottomView?.showShareUI()
    }

    /**
     * Forwards to the view only; the stored shareVisible flag returned by isShareVisible is left
     * unchanged.
     */
    fun setShareVisible(visible: Boolean) {
        bottomView?.setShareVisible(visible)
    }

    fun getShareKey() = shareKey

    fun isLiked() = liked

    fun isLikeStatusReady() = likeStatusReady

    fun isShareVisible() = shareVisible

    fun isLikeVisible() = likeVisible

    fun isCloseVisible() = closeVisible

    fun isMoreVisible() = moreVisible

    fun isCommentVisible() = commentVisible

    val mShareTypeData get() = shareTypeData

    fun setShareTypeData(value: CardLikeRequestData?) {
        shareTypeData = value
    }

    val mMoreClickListener get() = moreClickListener

    fun setMoreClickListener(listener: (() -> Unit)?) {
        moreClickListener = listener
    }

    val mShareDismissListener get() = shareDismissListener

    fun setShareDismissListener(listener: JaneCardBottomView.ShareDismissListener?) {
        shareDismissListener = listener
    }

    val mShareCompleteListener get() = shareCompleteListener

    fun setShareCompleteListener(listener: JaneCardBottomView.ShareCompleteListener?) {
        shareCompleteListener = listener
    }

    val mShareContentProvider get() = shareContentProvider

    fun setShareContentProvider(listener: ((ShareHelper, SocializeMedia) -> BaseShareParam?)?) {
        shareContentProvider = listener
    }

    val mShareClickListener get() = shareClickListener

    fun setShareClickListener(listener: ((JaneCardBottomView.ShareCallback) -> Unit)?) {
        shareClickListener = listener
    }

    val mLikeRequestHandler get() = likeRequestHandler

    fun setLikeRequestHandler(listener: ((CardLikeRequestData) -> Unit)?) {
        likeRequestHandler = listener
    }

    val mLikeDataProvideListener get() = likeDataProvideListener

    fun setLikeDataProvideListener(listener: (() -> CardLikeRequestData)?) {
        likeDataProvideListener = listener
    }

    val mCloseClickListener get() = closeClickListener

    fun setCloseClickListener(listener: (() -> Unit)?) {
        closeClickListener = listener
    }

    /**
     * Keeps a strong reference to the view until clearBottomView is called.
     */
    fun setBottomView(view: JaneCardBottomView) {
        bottomView = view
    }

    fun clearBottomView() {
        bottomView = null
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
     */
    fun setBottomVisible(visible: Boolean) {
        bottomView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun onResume() {
        bottomView?.onResume()
    }

    fun reset() {
    }

    /**
     * Callback slots filled by the setters above; each starts null and is only stored here for
     * whoever reads the matching m-prefixed property.
     */
    private var moreClickListener: (() -> Unit)? = null
    private var shareDismissListener: JaneCardBottomView.ShareDismissListener? = null
    private var shareCompleteListener: JaneCardBottomView.ShareCompleteListener? = null
    private var shareContentProvider: ((ShareHelper, SocializeMedia) -> BaseShareParam?)? = null
    private var shareClickListener: ((JaneCardBottomView.ShareCallback) -> Unit)? = null
    private var likeRequestHandler: ((CardLikeRequestData) -> Unit)? = null
    private var likeDataProvideListener: (() -> CardLikeRequestData)? = null
    private var closeClickListener: (() -> Unit)? = null
}
