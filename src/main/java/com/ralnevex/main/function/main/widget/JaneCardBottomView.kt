/*
 * Card footer view with like, share, more and close controls whose behaviour comes from an
 * attached CardBottomViewDelegate. Each click handler reads its listener from the current delegate
 * at call time, so attachDelegate decides visibility, style, like state and which callbacks run.
 * With no delegate, like requests and share content fall back to built-in defaults. A like is set
 * on the delegate before the server call and rolled back if that call fails. The view is also
 * ShareHelper's callback: it records the chosen platform, reports shares to the server and starts
 * AwardService, by one path for WeChat (finished in onResume) and another for QQ.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.common.callback.ResponseCallback
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.util.ConnectionChecker
import com.ralnevex.common.util.ViewInflater
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.api.UserApi
import com.ralnevex.main.function.main.entity.CardLikeRequestData
import com.ralnevex.main.function.main.entity.CardLikeResultEntity
import com.ralnevex.main.function.main.entity.CardShareEntity
import com.ralnevex.main.function.main.helper.CardBottomViewDelegate
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareParamText
import com.ralnevex.sparkbutton.SparkButton
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.ToastUtil
import com.orhanobut.logger.Logger
import kooterknife.e
import org.jetbrains.anko.dimen
import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 底部视图
 */
class JaneCardBottomView: LinearLayout, ShareHelper.ShareCallback {

    private val mClose by e<LinearLayout>(R.id.ll_close)
    private val mShare by e<ImageView>(R.id.iv_share)
    private val mLike by e<SparkButton>(R.id.sb_like)
    private val mMore by e<ImageView>(R.id.iv_more)
    /**
     * Platform picked in the most recent share; read by onShareComplete and onResume to decide
     * reporting and the award, and cleared by onResume for WeChat targets.
     */
    private var mShareType: SocializeMedia? = null

    /**
     * 标准尺寸
     */
    private val mIconSize = context.dimen(R.dimen.x40)
    private val mPix6 = context.dimen(R.dimen.x6)
    private val mPix44 = context.dimen(R.dimen.x44)

    /**
     * 接入层
     */
    private val mShareHelper: ShareHelper? = (context as? FragmentActivity)?.let { ShareHelper.create(it, this) }
    /**
     * Source of every listener, visibility flag and like state; replaced only through
     * attachDelegate.
     */
    private var mDelegate: CardBottomViewDelegate? = null
    /**
     * Padding value applied to all four sides of the like and more icons in both styles.
     */
    private var mPix0: Int = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Clears existing children so the inflated layout becomes the only content of this view.
        removeAllViews()
        val padding = resources.getDimensionPixelOffset(R.dimen.x10)
        setPadding(padding, 0, padding, 0)
        gravity = Gravity.CENTER_VERTICAL
        ViewInflater.inflate(this, R.layout.view_jane_card_bottom, true)

        // Each listener only forwards to a private handler, which consults the delegate when the
        // click happens.
        mMore.onClick {
            onMoreClick()
        }
        mLike.onClick {
            onLikeClick()
        }
        mShare.setOnClickListener {
            onShareClick()
        }
        mClose.setOnClickListener {
            onCloseClick()
        }
    }

    /**
     * 设置为标准样式
     */
    private fun applyNormalCardStyle() {
        // Normal style: like, more and share all become square mIconSize icons, like and more get
        // transparent backgrounds, and the large like images are used.
        mLike.layoutParams = mLike.layoutParams.apply {
            width = mIconSize
            height = mIconSize
        }
        mLike.setPadding(mPix0, mPix0, mPix0, mPix0)
        mLike.setActiveImage(R.mipmap.br_ic_jane_card_like_press)
        mLike.setInactiveImage(R.mipmap.br_ic_jane_card_like_normal)
        mLike.setBackgroundColor(Color.TRANSPARENT)
        mMore.layoutParams = mMore.layoutParams.apply {
            width = mIconSize
            height = mIconSize
        }
        mMore.setPadding(mPix0, mPix0, mPix0, mPix0)
        mMore.setBackgroundColor(Color.TRANSPARENT)
        mShare.layoutParams = mShare.layoutParams.apply {
            width = mIconSize
            height = mIconSize
        }
        mShare.setImageResource(R.drawable.br_ic_jane_card_share)
    }

    /**
     * 设置成健康卡片样式
     */
    private fun applyHealthCardStyle() {
        // Health style: like and more become mPix44 squares, more gets mPix6 padding over a
        // background drawable, and share widens to the x282 dimension at mPix44 height.
        mLike.layoutParams = mLike.layoutParams.apply {
            width = mPix44
            height = mPix44
        }
        mLike.setPadding(mPix0, mPix0, mPix0, mPix0)
        mLike.setActiveImage(R.mipmap.br_ic_jane_card_like_little_press)
        mLike.setInactiveImage(R.mipmap.br_ic_jane_card_like_little_normal)
        mLike.setBackgroundColor(Color.TRANSPARENT)
        mMore.layoutParams = mMore.layoutParams.apply {
            width = mPix44
            height = mPix44
        }
        mMore.setPadding(mPix6, mPix6, mPix6, mPix6)
        mMore.setBackgroundResource(R.drawable.br_bg_health_card_icon)
        mShare.layoutParams = mShare.layoutParams.apply {
            width = context.dimen(R.dimen.x282)
            height = mPix44
        }
        mShare.setImageResource(R.drawable.br_ic_jane_health_card_share)
    }

    // ==========================
    // 更多点击 请注意，外部不应该直接设置该目标值
    // ==========================
    private val mMoreClickListener: (() -> Unit)?
        get() = mDelegate?.mMoreClickListener

    private fun onMoreClick() {
        mMoreClickListener?.invoke()
    }

    // ==========================
    // 点亮数据请求依赖
    // ==========================
    private val mLikeDataProvideListener: (() -> CardLikeRequestData)?
        get() = mDelegate?.mLikeDataProvideListener

    // ==========================
    // 点亮事件者
    // ==========================
    private fun onLikeClick() {
        // Without a data provider no request can be built, so the click ends with a failure toast
        // before any state changes.
        if (mLikeDataProvideListener == null) {
            Toast.makeText(context, R.string.jane_card_bottom_like_data_fail, Toast.LENGTH_SHORT)?.show()
            return
        }
        //网络不可用！
        if (!ConnectionChecker.isConnected(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        // Once the like state is known and already liked, a second tap only shows a hint, with no
        // animation and no request.
        if (mDelegate?.isLikeStatusReady() == true && mDelegate?.isLiked() == true) {
            ToastUtil.showCustomToast(R.string.likeclick_hint)
            return
        }
        // The button is animated and checked before the request, so the UI shows the like at once.
        mLike.playAnimation()
        mLike.setChecked(true)
        // When the status is not yet ready but the delegate already reports liked, the click stops
        // after the animation, so no second request is sent.
        if (mDelegate?.isLiked() == true) {
            return
        }
        // Marking liked before the request blocks repeated taps; the default handler reverts it on
        // failure.
        mDelegate?.apply {
            setLiked(true)
        }
        val data = mLikeDataProvideListener?.invoke()
        mLikeRequestHandler.invoke(data!!)
    }

    /**
     * Default like request, used when the delegate supplies no handler.
     */
    private val mDefaultLikeRequestHandler: (CardLikeRequestData) -> Unit = { data: CardLikeRequestData ->
        val likedDelegate = mDelegate
        UserApi.clickCardLike(
            data.type,
            data.content,
            object : ResponseCallback<BaseEntity<CardLikeResultEntity>?>() {
                // Failure rolls back the like on the delegate captured when the request started;
                // the button is unchecked only if the view is still bound to that delegate,
                // because it may have been attached to another card since.
                override fun onFail(code: Int, msg: String?) {
                    likedDelegate?.setLiked(false)
                    if (mDelegate == likedDelegate) {
                        mLike.setChecked(false)
                    }
                }

                override fun onSuccess(response: BaseEntity<CardLikeResultEntity>?) {
                    // The award service starts only when the response succeeds and its result flag
                    // is true.
                    if (null != response && response.isSuccess && null != response.result && response.result?.result!!) {
                        AwardService.start(MainApplication.HELPER.application)
                    }
                }
            })
    }
    // ==========================
    // 点亮请求依赖
    // ==========================
    private val mLikeRequestHandler: (CardLikeRequestData) -> Unit
        get() {
            // A handler from the delegate takes priority; otherwise the default server request is
            // used.
            return mDelegate?.mLikeRequestHandler ?: mDefaultLikeRequestHandler
        }

    // ==========================
    // 分享事件者
    // ==========================

    class ShareCallback(private val mShareHelper: ShareHelper?, private val mAnchor: JaneCardBottomView) {
        /**
         * Does nothing when mShareHelper is null, which happens when the view's context is not a
         * FragmentActivity.
         */
        fun handleShare() {
            mShareHelper?.show(mAnchor)
        }
    }

    /**
     * When set, the delegate decides whether to share by calling handleShare on the callback it
     * receives.
     */
    private val mShareClickListener: ((ShareCallback) -> Unit)?
        get() = mDelegate?.mShareClickListener

    private fun onShareClick() {
        val handler = mShareClickListener
        if (handler != null) {
            handler.invoke(mShareCallback)
        } else {
            // 直接出分享UI
            mShareCallback.handleShare()
        }
    }

    //显示分享Ui
    fun showShareUI() {
        // Opens the share UI directly, bypassing any delegate share click listener.
        mShareCallback.handleShare()
    }

    /**
     * 设置分享视图可见性
     */
    fun setShareVisible(isVisible: Boolean) {
        mShare.visibility = if (isVisible) VISIBLE else GONE
    }


    /**
     *  分享结果的回调
     */
    interface ShareCompleteListener {
        fun shareComplete(code: Int)
    }

    private val mShareCompleteListener: ShareCompleteListener?
        get() = mDelegate?.mShareCompleteListener


    interface ShareDismissListener {
        fun shareDismiss()
    }

    private val mShareDismissListener: ShareDismissListener?
        get() = mDelegate?.mShareDismissListener
    // ==========================
    // 分享内容提供者
    // ==========================
    private val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam?
        get() = mDelegate?.mShareContentProvider ?: mDefaultShareContentProvider
    /**
     * Fallback used when the delegate supplies no share content: a plain text parameter.
     */
    private val mDefaultShareContentProvider = { _: ShareHelper, _: SocializeMedia ->
        ShareParamText("", "")
    }
    /**
     * Declared after mShareHelper so the helper is already initialized when it is captured here.
     */
    private val mShareCallback = ShareCallback(mShareHelper, this)
    override fun getShareContent(helper: ShareHelper, target: SocializeMedia): BaseShareParam? {
        mShareType = target
        // For WeChat targets the share is reported as soon as content is requested, before the
        // outcome is known; the WeChat award is started later in onResume.
        if (target == SocializeMedia.WEIXIN || target == SocializeMedia.WEIXIN_MONMENT) {
            sendShareSuccess()
        }
        return mShareContentProvider.invoke(helper, target)
    }
    // ==========================
    // 分享状态
    // ==========================

    override fun onShareStart(helper: ShareHelper) {
        Logger.d("分享开始")
    }

    /**
     * Passes every result code to the delegate's listener, then handles the QQ path.
     */
    override fun onShareComplete(helper: ShareHelper, type: SocializeMedia, code: Int) {
        if (mShareCompleteListener != null) {
            mShareCompleteListener?.shareComplete(code)
        }

        //qq分享在这里
        if (code == 200 && mShareType != null) {
            if (mShareType == SocializeMedia.QQ) {
                sendShareSuccess()
            }
        }
    }

    override fun onDismiss(helper: ShareHelper) {
        if (mShareDismissListener != null) {
            mShareDismissListener?.shareDismiss()
        }

    }

    /**
     * Type sent when a share is reported; when the delegate gives null, nothing is reported.
     */
    private val mShareTypeData: CardLikeRequestData?
        get() = mDelegate?.mShareTypeData


    private val mCloseClickListener: (() -> Unit)?
        get() = mDelegate?.mCloseClickListener

    private fun onCloseClick() {
        mCloseClickListener?.invoke()
    }

    /**
     * @param canLike 点赞按钮是否存在
     * @param canShare 分享按钮是否存在
     * @param hasMore 更多按钮是否存在
     */
    fun config(canLike: Boolean = false, canShare: Boolean = false, hasMore: Boolean = false, showShare: Boolean = false) {
        // Each flag maps to VISIBLE or GONE, so hidden buttons take no space in the row.
        mLike.visibility = if (canLike) VISIBLE else GONE
        // 只有可分享且强制显示的时候才显示分享按钮
        mShare.visibility = if (showShare && canShare) VISIBLE else GONE
        mMore.visibility = if (hasMore) VISIBLE else GONE
    }

    /**
     * Delegates to the share helper; does nothing when the helper could not be created.
     */
    fun reset() {
        mShareHelper?.reset()
    }

    /**
     * Rebinding is skipped for the same delegate instance, so repeated calls leave state
     * untouched.
     */
    fun attachDelegate(delegate: CardBottomViewDelegate) {
        // 相同的对象不用处理了
        if (mDelegate == delegate) {
            return
        }
        // 同步延续状态
        mDelegate?.apply {
            // When the old and new delegates have the same non-null share key, like readiness and
            // state carry over, so a card shown again keeps its like; with a differing or null key
            // the new delegate keeps its own state.
            val shareKey = getShareKey()
            if (null != shareKey && shareKey == delegate.getShareKey()) {
                delegate.setLikeStatusReady(isLikeStatusReady())
                delegate.setLiked(isLiked())
            }
        }
        // 解除之前的绑定
        refreshLikeStatus()
        // The old delegate is told to drop its reference to this view before the new one is
        // stored.
        mDelegate?.clearBottomView()
        //绑定到新的
        mDelegate = delegate
        config(delegate.isShareVisible(), delegate.isLikeVisible(), delegate.isCloseVisible(), delegate.isMoreVisible())
        // isCommentVisible selects the health card style; otherwise the normal style is applied.
        if (delegate.isCommentVisible()) {
            applyHealthCardStyle()
        }else {
            applyNormalCardStyle()
        }
        // Here the checked state follows isLiked directly, whether or not the status is ready.
        mLike.setChecked(delegate.isLiked())
        // Registering last lets the delegate reach a view that is already fully configured.
        delegate.setBottomView(this)
    }

    /**
     * 刷新点赞状态
     */
    fun refreshLikeStatus() {
        // Until the delegate reports its like status ready, the button shows unchecked whatever
        // isLiked returns.
        if ( mDelegate?.isLikeStatusReady() == true) {
            mLike.setChecked(mDelegate?.isLiked() ?: false)
        }else {
            mLike.setChecked(false)
        }
    }

    /**
     * 从微信分享返回之后，已安装微信时处理分享奖励
     */
    fun onResume() {
        // Only WeChat targets are handled here, since the QQ award goes through onShareComplete
        // and the share report.
        when (mShareType) {
            SocializeMedia.WEIXIN,
            SocializeMedia.WEIXIN_MONMENT -> {

                // Cleared first so the award starts at most once per WeChat share, even if
                // onResume runs again.
                mShareType = null
                val main = MainApplication.HELPER.getMainClient()
                if (null != main) {
                    val wxApi = main.wxApi
                    // The award needs a main client whose WeChat API reports the app installed;
                    // otherwise nothing happens.
                    if (null != wxApi && wxApi.isWXAppInstalled()) {
                        AwardService.start(MainApplication.HELPER.application)
                    }
                }
            }
            else -> {
            }
        }
    }

    /*
     * 上报分享成功
     */
    private fun sendShareSuccess() {
        val shareData = mShareTypeData
        // Reporting needs share data from the delegate and an available network; without either,
        // the share is not reported.
        if (null != shareData && NetWorkUtils.isAvailable(context)) {
            UserApi.shareCard(shareData.type, object : ResponseCallback<BaseEntity<CardShareEntity>?>() {
                override fun onFail(code: Int, msg: String?) {

                }

                override fun onSuccess(response: BaseEntity<CardShareEntity>?) {
                    // Only a QQ share with status 1 in the result starts the award here; WeChat
                    // reports still reach the server, but their award comes from onResume.
                    if (null != response && response.isSuccess && null != response.result && response.result?.status!! == 1
                        && mShareType == SocializeMedia.QQ) {
                        AwardService.start(MainApplication.HELPER.application)
                    }
                }
            })
        }
    }

}
