/*
 * Share board shown in a full-height PopupWindow: a tappable backdrop layout holds an optional
 * caller view and a grid of three fixed share targets. The popup is built once on first show and
 * reused, with each show replaying an enter animation on the bottom view. Backdrop taps dismiss
 * it, every dismissal is forwarded to the board's dismiss listener, and release tears it all down.
 */
package com.ralnevex.common.helper

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.FragmentActivity
import com.ralnevex.main.R
import com.ralnevex.socialize.share.ui.shareboard.BaseShareBoard
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.utils.device.ScreenUtil

class ShareBoardPopup(
    context: FragmentActivity,
    private var mAnchorView: View?,
    private var contentView: View?,
    dismissListener: BaseShareBoard.OnShareBoardDismissListener,
    itemClickListener: AdapterView.OnItemClickListener
) : BaseShareBoard(context, dismissListener, itemClickListener), View.OnClickListener {

    private var popupWindow: PopupWindow? = null
    private var bottomView: View? = null
    private var contentLayout: RelativeLayout? = null
    private var gridView: GridView? = null
    private var enterAnimation: Animation? = null

    override fun show() {
        createPopup()
        // On the first call createPopup has already shown the window at the top of the decor view,
        // so this branch only runs on later calls after a dismissal, anchoring at the bottom of
        // mAnchorView.
        if (!popupWindow!!.isShowing)
        {
            popupWindow!!.showAtLocation(mAnchorView, Gravity.BOTTOM, 0, 0)
        }
        startEnterAnimation()
    }

    /**
     * Loads the animation once, then reattaches and restarts it on each show so the bottom view
     * animates every time the board appears.
     */
    private fun startEnterAnimation() {
        if (enterAnimation == null) {
            enterAnimation =
                AnimationUtils.loadAnimation(getActivity(), R.anim.br_lib_share_socialize_shareboard_animation_in)
        }
        bottomView?.animation = enterAnimation
        enterAnimation!!.start()
    }

    override fun dismiss() {
        popupWindow?.dismiss()
    }

    override fun release() {
        dismiss()
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        super.release()
        mAnchorView = null
        popupWindow = null
        gridView = null
        enterAnimation = null
    }

    private fun createPopup() {
        // Guard that makes construction happen once per popup; release clears the window, so a
        // later show builds a fresh one.
        if (popupWindow != null) {
            return
        }
        val activity: FragmentActivity = getActivity()
        val context: Context = activity

        /* 创建GridView */
        gridView = GridBuilder.createGridView(context, itemClickListener)
        // Fixes three columns, overriding the AUTO_FIT set in createGridView, one per share item.
        gridView!!.numColumns = 3
        val inflater: LayoutInflater = LayoutInflater.from(context)
        // Inflated with no parent, so the attach flag has no effect and the layout's own root is
        // returned, which must be a RelativeLayout for the cast below.
        val view: View = inflater.inflate(
            R.layout.br_view_share_jane,
            null, true
        )/* 把GridView放进contentLayout中 */
        contentLayout = view as RelativeLayout
        // Clicks land here only when no child consumes them, and onClick dismisses only for this
        // view, so this acts as a backdrop tap to close.
        contentLayout!!.setOnClickListener(this)
        contentView?.let {
            contentLayout!!.findViewById<FrameLayout>(R.id.fl_content)!!.addView(
                contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val shareContainer = contentLayout!!.findViewById<RelativeLayout>(R.id.share_container)
        bottomView = contentLayout!!.findViewById(R.id.bottomView)
        shareContainer!!.addView(gridView)
        // Height is the real screen height less the navigation bar when one exists, e.g. 2400 -
        // 120 = 2280 px; with no bar it is the full screen height.
        val navHeight = if (ScreenUtil.hasNavigationBar(context))
            ScreenUtil.getNavigationBarHeight(context)
        else
            0
        /* 创建popup window */
        popupWindow = PopupWindow(
            contentLayout, ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.getRealScreenHeight(context) - navHeight, true
        )
        popupWindow!!.isOutsideTouchable = true
        // Clipping is turned off only above API 21, letting the window extend past the normal
        // screen bounds there.
        if (Build.VERSION.SDK_INT > 21) {
            popupWindow!!.isClippingEnabled = false
        }
        popupWindow!!.animationStyle = -1
        popupWindow!!.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        popupWindow!!.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        // Set after the first showAtLocation; forwards every dismissal, including backdrop taps
        // and release, to the board's dismiss listener.
        popupWindow!!.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                getDismissListener()?.onDismiss()
            }
        })
    }

    companion object GridBuilder {
        /**
         * Fixed share targets and their icons; every grid gets these same three items in this
         * order.
         */
        private val shareMediaItems = arrayOf(
            BaseShareBoard.ShareItem(SocializeMedia.WEIXIN).apply { iconId = R.mipmap.br_ic_fen_wx },
            BaseShareBoard.ShareItem(SocializeMedia.WEIXIN_MONMENT).apply { iconId = R.mipmap.br_ic_fen_py },
            BaseShareBoard.ShareItem(SocializeMedia.QQ).apply { iconId = R.mipmap.br_ic_fen_qq }
        )

        private fun createGridView(
            context: Context,
            listener: AdapterView.OnItemClickListener
        ): GridView {
            val gridView = GridView(context)
            val adapter = ShareItemAdapter(
                context,
                0,
                shareMediaItems,
                this,
                context,
                listener
            )
            gridView.numColumns = GridView.AUTO_FIT //自动分列
            gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH //自动填充列宽
            gridView.columnWidth =
                context.resources.getDimensionPixelSize(R.dimen.br_lib_share_socialize_shareboard_size) //列宽
            gridView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            gridView.setSelector(R.drawable.br_lib_share_socialize_selector_item_background)
            gridView.adapter = adapter
            gridView.onItemClickListener = listener
            return gridView
        }

        private class ShareItemAdapter(
            context: Context,
            resource: Int,
            objects: Array<BaseShareBoard.ShareItem>,
            private val outer: GridBuilder,
            private val appContext: Context,
            private val clickListener: AdapterView.OnItemClickListener
        ) : ArrayAdapter<BaseShareBoard.ShareItem>(context, resource, objects) {


            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Inflates a new item view on every call, ignoring convertView, and clears its
                // background.
                val convertView = LayoutInflater.from(parent.context).inflate(
                    R.layout.br_item_jane_socialize_shareboard, parent, false
                )!!
                convertView.background = null
                val imageView =
                    convertView.findViewById<View>(R.id.bili_socialize_shareboard_image) as ImageView
                val textView =
                    convertView.findViewById<View>(R.id.bili_socialize_shareboard_pltform_name) as TextView
                val item = getItem(position)
                imageView.setImageResource(item!!.iconId)
                textView.text = item.title
                return convertView
            }

        }
    }

    override fun onClick(v: View) {
        if (v == contentLayout) {
            dismiss()
        }
    }
}
