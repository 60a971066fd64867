/*
 * Builds a card fragment where the user picks a recipient name and a greeting, asks its presenter
 * to create a shareable health card, and then supplies a web-page share parameter to the card's
 * bottom share view. On view ready it reads the arguments bundle written by newInstance, fills the
 * name and greeting fields, and asks the presenter for saved names; the presenter answers through
 * the HealthCardShareView callbacks showShareNames, showShareCard and setShareEnabled. Names can
 * be edited in two ways: through ShareNameActivity results under request codes 100 and 101, or
 * through a popup list whose selection state lives in shareNames, initialIndex and selectedIndex.
 * The fragment holds only one PopupWindow at a time, so opening the name list or the start
 * animation first dismisses whatever is showing. The shareType set while a share page is built
 * decides how the share is reported: type 1 in the completion callback, and types 2 and 3 at build
 * time, with the card closed later in onResume.
 */
package com.ralnevex.main.function.aicards.healthknowledge.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.ShareHelper
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.activity.ShareNameActivity
import com.ralnevex.main.function.aicards.healthknowledge.adapter.ShareNameAdapter
import com.ralnevex.main.function.aicards.healthknowledge.entity.HealthCardShareEntity
import com.ralnevex.main.function.aicards.healthknowledge.entity.ShareNameEntity
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteEvent
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteToRefreshEvent
import com.ralnevex.main.function.aicards.healthknowledge.presenter.HealthCardSharePresenter
import com.ralnevex.main.function.aicards.healthknowledge.view.HealthCardShareView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamWebPage
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.widget.ToastUtil
import kotlin.properties.Delegates

/**
 * 健康科普分享卡片
 */
class HealthKnowledgeInfoCardHolder : CardFragment<BasePresenter<*, *>>(), View.OnClickListener, HealthCardShareView {
    private val mNameTextView: TextView by kooterknife.a.a(this, R.id.tv_sharecard_name)
    private val mContentTextView: TextView by kooterknife.a.a(this, R.id.tv_sharecard_content)
    private val mCommitTextView: TextView by kooterknife.a.a(this, R.id.tv_sharecard_commit)
    private val mNameMoreImageView: ImageView by kooterknife.a.a(this, R.id.iv_sharecard_namemore)
    /**
     * Delegates.notNull throws if this is read before initViews assigns it. The adapter wraps the
     * shareNames list itself, so that list is mutated in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private var mAdapter: ShareNameAdapter by Delegates.notNull()
    //tab是否展示
    private var tabVisible: Boolean = false

    /**
     * Read from the "card_id" argument in onViewReady. While it is null, the commit click and
     * every share report do nothing.
     */
    private var cardId: String? = null
    //分享类型 0:无 1:QQ 2:微信好友 3:微信朋友圈
    private var shareType: Int = 0
    /**
     * Set by showShareCard. While it is null, buildSharePage returns a page with no title, link or
     * thumb, and no report is sent.
     */
    private var shareEntity: HealthCardShareEntity? = null
    /**
     * Holds whichever popup is showing, either the name list or the start animation. dismissPopup
     * resets it to null, so each show call builds a fresh window.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * The name highlighted in the popup list. It is copied into the name field only when the
     * popup's save button is pressed.
     */
    private var selectedName: String? = null
    /**
     * The recipient passed by the caller. When it is non-empty, completion posts
     * ShareCompleteToRefreshEvent and reports under 100097; when it is empty, completion posts
     * ShareCompleteEvent and reports under 100096.
     */
    private var shareName: String? = null
    /**
     * Index of the name last committed to the field, or -1 when nothing matched. Example: names
     * [A, B, C] with field text B give 1. showNamePopup restores the highlight from this index,
     * and save overwrites it with selectedIndex.
     */
    private var initialIndex: Int = -1 //第一次选中的下标
    /**
     * Row currently highlighted in the popup, or -1 until a row is tapped or the popup opens with
     * a matched initialIndex.
     */
    private var selectedIndex: Int = -1 //当前选中的下标
    /**
     * Both lists are filled together in showShareNames in the same order, so an index into one is
     * valid for the other.
     */
    private val shareNames = mutableListOf<ShareNameEntity>() //人名实体列表
    private val shareNameStrings = mutableListOf<String>() //人名String数组
    /**
     * The share view calls this provider for the chosen platform. buildSharePage both builds the
     * page and records shareType as a side effect.
     */
    override val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, socializeMedia -> buildSharePage(socializeMedia) }
    /**
     * Only a 200 code with shareType 1 is handled here. Types 2 and 3 are reported in
     * buildSharePage and closed in onResume instead.
     */
    override val mShareCompleteListener: JaneCardBottomView.ShareCompleteListener? = object : JaneCardBottomView.ShareCompleteListener {
        override fun shareComplete(code: Int) {
            if (code == 200 && shareType == 1) {
                if (shareEntity!=null&&cardId!=null){
                    //分享完成 开始上报
                    (presenter as HealthCardSharePresenter).reportShare(cardId!!, shareEntity!!.shareId.toString(), shareType)
                    if (!TextUtils.isEmpty(shareName)){
                        //分享给别人
                        EventBusUtils.postAsync(ShareCompleteToRefreshEvent())
                    }else{
                        //分享给自己
                        EventBusUtils.postAsync(ShareCompleteEvent())
                    }
                }
                // close runs after a successful type 1 share even when the entity or id was
                // missing and nothing was reported.
                close()
            }
        }
    }
    /**
     * Dismissing the share sheet also dismisses whichever popup is held, whether the name list or
     * the start animation.
     */
    override val mShareDismissListener: JaneCardBottomView.ShareDismissListener? = object : JaneCardBottomView.ShareDismissListener {
        override fun shareDismiss() {
            dismissPopup()
        }
    }
    override fun getCardConfig(): CardFragment.CardConfig = CardFragment.CardConfig(false, false, false, true, false)
    override fun isMoveAnimEnabled(): Boolean = true

    companion object {
        /**
         * onViewReady and showShareNames read the values back under the same key strings, so
         * renaming a key requires changing both sides.
         */
        fun newInstance(cardId: String, cardShareName: String, cardGreetings: String): HealthKnowledgeInfoCardHolder {
            return HealthKnowledgeInfoCardHolder().apply {
                arguments = Bundle().apply {
                    putString("card_id", cardId)
                    putString("shareName", cardShareName)
                    putString("greetings", cardGreetings)
                }
            }
        }
    }

    /**
     * The presenter is always a HealthCardSharePresenter, and the casts to that type elsewhere in
     * the class rely on this.
     */
    override fun createPresenter(): BasePresenter<*, *> {
        return createSharePresenter()
    }

    override fun getContentLayout(): Int = R.layout.fragment_knowledgecard_share

    override fun isTabVisible(): Boolean {
        return tabVisible
    }

    /**
     * The adapter's callback routes row taps to selectName. The adapter must exist before
     * showShareNames calls notifyDataSetChanged on it.
     */
    override fun initViews() {
        super.initViews()
        mNameTextView.setOnClickListener(this)
        mContentTextView.setOnClickListener(this)
        mCommitTextView.setOnClickListener(this)
        mNameMoreImageView.setOnClickListener(this)
        mAdapter = ShareNameAdapter(shareNames) { name, index ->
            selectName(name, index)
        }
    }

    /**
     * The name field gets the passed shareName, or the logged-in user's name when that is empty.
     * The greeting is set only when one was passed.
     */
    override fun onViewReady() {
        super.onViewReady()
        showTitle("")
        showSubtitleRes(R.string.knowledgecard_share_hint1)
        showToastRes(R.string.knowledgecard_share_hint7)

        cardId = arguments!!.getString("card_id")
        shareName= arguments!!.getString("shareName")
        if (!TextUtils.isEmpty(shareName)){
            //分享给别人的话 显示默认名字
            mNameTextView.setText(arguments!!.getString("shareName"))
        }else{
            //如果自己是分享 显示自己名字
            mNameTextView.setText(UserManager.getInstance().user.name)
        }
        if (!TextUtils.isEmpty(arguments!!.getString("greetings"))){
            mContentTextView.setText(arguments!!.getString("greetings"))
        }
        val sharePresent = presenter as HealthCardSharePresenter
        //加载分享名字
        sharePresent.loadShareNames(false)

    }

    /**
     * With isSharedGiven false, the first name replaces the field only when no shareName argument
     * was given; with true, it always does. Each name equal to the field text is then marked
     * selected. Example: field B and names [A, B] select row 1 and set initialIndex to 1. With
     * duplicates, the last match sets initialIndex. An empty list leaves all state untouched.
     */
    override fun showShareNames(names: MutableList<String>, isSharedGiven: Boolean) {
        if (names.isNotEmpty()) {
            if (!isSharedGiven){
                if (TextUtils.isEmpty(arguments!!.getString("shareName"))){
                    mNameTextView.text = names[0]
                }
            }else{
                mNameTextView.text = names[0]
            }

            shareNames.clear()
            //将人名转换成实体 与当前名字相同的设置成选中 其它设置成未选中
            for (i in 0 until names.size) {
                val item = ShareNameEntity(names[i])
                if (TextUtils.equals(names[i], mNameTextView.text.toString())) {
                    item.isSelected = true
                    initialIndex = i
                    selectedName = names[i]
                }
                shareNames.add(item)
            }
            mAdapter.notifyDataSetChanged()

            shareNameStrings.clear()
            shareNameStrings.addAll(names)
        }
    }

    /**
     * The entity is stored before showShareUI because buildSharePage reads it when a platform is
     * picked. The start animation popup replaces any open name list.
     */
    override fun showShareCard(data: HealthCardShareEntity) {
        shareEntity = data
        showShareUI()
        showStartAnim()

    }

    /**
     * Only isClickable on the commit text changes, so while disabled, taps on it never reach
     * onClick.
     */
    override fun setShareEnabled(enabled: Boolean) {
        if (enabled){
            mCommitTextView.isClickable = true
        }else if (!enabled){
            mCommitTextView.isClickable = false
        }
    }

    /**
     * Every tap is dropped when ClickUtil.isClick returns false. Tapping the name or greeting
     * opens ShareNameActivity with the current text and mode 0 or 1; the result arrives in
     * onActivityResult. The arrow opens the popup only after names have loaded. Commit sends both
     * field texts to shareCard, then saves the whole name list together with the current name.
     */
    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        if (v == mNameTextView) {
            startActivityForResult(ShareNameActivity.intentFactory.createIntent(v.context, mNameTextView.text.toString(), 0), 100)
        } else if (v == mContentTextView) {
            startActivityForResult(ShareNameActivity.intentFactory.createIntent(v.context, mContentTextView.text.toString(), 1), 101)
        } else if (v == mNameMoreImageView) {
            if (shareNames.isNotEmpty()) {
                showNamePopup()
            } else {
                ToastUtil.showCustomToast(R.string.knowledgecard_share_hint9)
            }
        } else if (v == mCommitTextView) {
            if (cardId != null) {
                (presenter as HealthCardSharePresenter).apply {
                    shareCard(cardId!!, mNameTextView.text.toString(), mContentTextView.text.toString())
                    //存储 人名
                    saveShareName(shareNameStrings, mNameTextView.text.toString())
                }

            }
        }
    }

    /**
     * 构建分享所需页面
     */
    private fun buildSharePage(platform: SocializeMedia): ShareParamWebPage {
        //上报用的平台类型
        val reportType: Int
        // Platform and report type differ. QQ gives shareType 1 and report 1, WEIXIN gives 2 and
        // 0, WEIXIN_MONMENT gives 3 and 2, and any other platform gives 0 and 0, the same report
        // type as WEIXIN.
        when (platform) {
            SocializeMedia.QQ -> {
                shareType = 1
                reportType = 1
            }

            SocializeMedia.WEIXIN -> {
                shareType = 2
                reportType = 0
            }

            SocializeMedia.WEIXIN_MONMENT -> {
                shareType = 3
                reportType = 2
            }

            else -> {
                shareType = 0
                reportType = 0
            }
        }
        //上报
        val map=HashMap<String,Any>()
        // The report id depends only on whether shareName is empty; the platform travels as the
        // "type" string.
        map.put("type",reportType.toString())
        if (!TextUtils.isEmpty(shareName)){
            //分享给别人
            DataReporter.reportWithExtra(100097,map)
        }else{
            DataReporter.reportWithExtra(100096,map)
        }
        //分享到其它平台
        val shareParam = ShareParamWebPage()
        // The title is "#name#greeting title" built from the current field texts, and the content
        // is the bare title. Each parameter is set only when its source is non-empty.
        shareEntity?.run {
            // title- #人名#寄语 + 标题
            if (!TextUtils.isEmpty(title)) {
                shareParam.setTitle("#" + mNameTextView.text.toString() + "#" + mContentTextView.getText().toString() + " " + title)
            }
            if (!TextUtils.isEmpty(title)) {
                shareParam.setContent(title)
            }
            //网页地址
            if (!TextUtils.isEmpty(link)) {
                shareParam.setTargetUrl(link)
            }
            //图片
            if (!TextUtils.isEmpty(image)) {
                shareParam.setThumb(ShareImage(image))
            }
        }
        // For types 2 and 3, a missing wx api or an uninstalled app resets shareType to 0 and
        // returns the page without reporting. Otherwise the share is reported and the event posted
        // here at build time, because the completion listener only handles type 1.
        when (shareType) {
            2, 3 -> {
                if (MainApplication.HELPER.getMainClient()?.wxApi == null || !MainApplication.HELPER.getMainClient()!!.wxApi!!.isWXAppInstalled) {
                    shareType = 0
                    return shareParam
                }
                //分享微信 上报
                shareEntity?.run {
                    (cardId)?.let {
                        //开始上报
                        (presenter as HealthCardSharePresenter).reportShare(cardId!!, this.shareId.toString(), shareType)
                        if (!TextUtils.isEmpty(shareName)){
                            //分享给别人
                            EventBusUtils.postAsync(ShareCompleteToRefreshEvent())
                        }else{
                            //分享给自己
                            EventBusUtils.postAsync(ShareCompleteEvent())
                        }
                    }
                }
            }
        }
        return shareParam
    }

    protected fun createSharePresenter(): HealthCardSharePresenter {
        return HealthCardSharePresenter(this)
    }

    /**
     * For types 2 and 3, shareType is reset before scheduling, so a later resume does not close
     * the card again. close then runs 100 ms later on the main handler.
     */
    override fun onResume() {
        super.onResume()
        when (shareType) {
            2, 3 -> {
                //微信分享返回后关闭卡片
                shareType = 0
                MainApplication.HELPER.getMainHandler()!!.postDelayed(Runnable {
                    close()
                }, 100)
            }
        }
    }

    /**
     * Clears the previously highlighted row and the initial row, then highlights the tapped row.
     * Example: initialIndex 0 and a tap on row 2 clear row 0 and set row 2 and selectedIndex 2.
     * initialIndex stays 0 until save.
     */
    private fun selectName(name: String, index: Int) {
        //赋值
        selectedName = name
        if (selectedIndex > -1) {
            shareNames[selectedIndex].isSelected = false
        }
        //赋值
        selectedIndex = index
        if (initialIndex > -1) {
            shareNames[initialIndex].isSelected = false
        }
        shareNames[selectedIndex].isSelected = true
        //刷新 列表
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Only RESULT_OK updates a field. The "content" extra replaces the name for code 100 or the
     * greeting for code 101, and a missing extra sets the field to empty text.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    mNameTextView.text = data?.getStringExtra("content")
                }
                101 -> {
                    mContentTextView.text = data?.getStringExtra("content")
                }
            }
        }
    }

    /**
     * dismissPopup resets the field to null, so the null check passes and a new window is built on
     * every call. Unsaved highlights are discarded: the highlight returns to initialIndex, and
     * selectedName is read from shareNameStrings at that index. Height is the real screen height
     * minus the navigation bar when one exists; for example, 2400 minus 120 gives 2280.
     */
    private fun showNamePopup() {
        dismissPopup()
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.pop_knowledgecardshare_name, null, false);
            val mContainerRelativeLayout: RelativeLayout =
                view.findViewById(R.id.rl_pop_knowledgecardshare_name)
            val mRecyclerView: RecyclerView = view.findViewById(R.id.rv_pop_knowledgecardshare_names)
            val mSaveTextView: TextView = view.findViewById(R.id.tv_pop_knowledgecardshare_save)

            mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            mRecyclerView.adapter = mAdapter
            if (selectedIndex > -1) {
                shareNames[selectedIndex].isSelected = false
            }
            selectedIndex = initialIndex
            selectedName = if (initialIndex > -1) shareNameStrings[initialIndex] else null
            if (initialIndex > -1) {
                shareNames[initialIndex].isSelected = true
            }
            mAdapter.notifyDataSetChanged()


            // Tapping the outer container closes the popup without saving the highlighted name.
            mContainerRelativeLayout.setOnClickListener {
                dismissPopup()
            }
            // Save copies the highlighted name into the field and commits its index as
            // initialIndex. With nothing highlighted, it shows a toast and keeps the popup open.
            mSaveTextView.setOnClickListener {
                if (!TextUtils.isEmpty(selectedName)) {
                    mNameTextView.text = selectedName
                    initialIndex = selectedIndex
                    dismissPopup()
                } else {
                    ToastUtil.showCustomToast(getResources().getString(R.string.knowledgecard_share_hint8))
                }
            }

            //popupWindow处理全面屏高度不足问题
            var navigationBarHeight = 0
            if (ScreenUtil.hasNavigationBar(context)) {
                navigationBarHeight = ScreenUtil.getNavigationBarHeight(context);
            }
            val realScreenHeight: Int = ScreenUtil.getRealScreenHeight(context)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, realScreenHeight - navigationBarHeight, true)
            popupWindow?.run {
                isTouchable = true//触摸
                isClippingEnabled = false
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setBackgroundDrawable(BitmapDrawable())
                showAtLocation(activity!!.window.decorView, Gravity.TOP, 0, 0)
            }
        }
    }

    /**
     * Does nothing when no popup is held. Otherwise it dismisses the popup and drops the
     * reference, so the next show builds a new one.
     */
    private fun dismissPopup() {
        if (popupWindow != null) {
            popupWindow?.dismiss()
            popupWindow = null
        }
    }

    /**
     * A non-focusable, wrap-content popup centred on the decor view. It stays until dismissPopup
     * runs, for example from the share dismiss listener or when the name list opens.
     */
    private fun showStartAnim() {
        dismissPopup()
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity).inflate(R.layout.pop_knowledgecard_share_startanim, null, false)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
            popupWindow?.run {
                isTouchable = true//触摸
                isOutsideTouchable = false
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setBackgroundDrawable(BitmapDrawable())
                showAtLocation(activity!!.window.decorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    /**
     * Stops any text-to-speech playback when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        TtsUtil.stopSpeak()
    }
}
