/*
 * Shows a popup with a text message, a close icon and a fill-in button, and reports button taps to
 * a listener as int codes. The constructor inflates the layout and sends clicks from all three
 * clickable views to one onClick. onClick maps the tapped view to TYPE_CLOSE or TYPE_FILLIN.
 */
package com.ralnevex.main.function.main.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.main.R

class PhoneDoctorActivateView(context: Context) : RelativeLayout(context), View.OnClickListener {

    companion object {

        /** 点击关闭 */
        const val TYPE_CLOSE = 101

        /** 点击填写 */
        const val TYPE_FILLIN = 102
    }

    private var mContentTextView: TextView? = null
    private var mCloseImageView: ImageView? = null
    private var mFillinTextView: TextView? = null
    private var mMainView: View? = null

    private var mButtonClickListener: ButtonClickListener? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_phonedoctor_activate, this)
        mMainView = view.findViewById(R.id.rl_phonedoctoractivate)
        mContentTextView = view.findViewById(R.id.tv_content)
        mCloseImageView = view.findViewById(R.id.iv_close)
        mFillinTextView = view.findViewById(R.id.tv_fillin)
        // The root gets this listener too, so taps on the popup body are consumed; onClick then
        // ignores them through its else branch.
        mMainView?.setOnClickListener(this)
        mCloseImageView?.setOnClickListener(this)
        mFillinTextView?.setOnClickListener(this)
    }

    fun setContent(content: String) {
        mContentTextView?.text = content
    }

    fun setButtonClickListener(listener: ButtonClickListener) {
        mButtonClickListener = listener
    }

    /**
     * Matches the clicked view by equality against the saved view references; with no listener
     * set, taps do nothing. For example, tapping the close icon sends 101 and tapping the fill-in
     * text sends 102.
     */
    override fun onClick(v: View?) {
        when (v) {
            mCloseImageView -> {
                mButtonClickListener?.onClick(TYPE_CLOSE)
            }
            mFillinTextView -> {
                mButtonClickListener?.onClick(TYPE_FILLIN)
            }
            else -> {
            }
        }
    }

    /**
     * type is either TYPE_CLOSE or TYPE_FILLIN.
     */
    interface ButtonClickListener {
        fun onClick(type: Int)
    }
}
