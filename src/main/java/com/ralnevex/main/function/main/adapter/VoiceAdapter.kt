/*
 * Binds voice chat lines into a list, with each row's text ending in either an arrow icon or an
 * ellipsis depending on status. A row tap reports its position to mOnClick. The v_send marker
 * shows only on the entry whose time equals the value mSendTimeListener returns at bind time. The
 * adapter starts with a null list.
 */
package com.ralnevex.main.function.main.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ralnevex.main.R
import com.ralnevex.main.function.main.entity.VoiceEntity
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class VoiceAdapter(
    private val mSendTimeListener: () -> Long?,
    private val mOnClick: (Int) -> Unit
) : RecycleViewAdapter<VoiceEntity>(R.layout.item_voice, null) {

    /**
     * Left empty because all binding happens in the overload that receives the position.
     */
    protected override fun convert(viewHolder: BaseViewHolder, entity: VoiceEntity) {
    }

    protected override fun convert(holder: BaseViewHolder, entity: VoiceEntity, position: Int) {
        val tvContent = holder.getView(R.id.tv_content) as TextView
        val lyContent = holder.getView(R.id.ly_content) as View

        // The position is kept in the view's tag and read back on click, so the callback gets the
        // position from this holder's latest bind.
        lyContent.tag = position
        lyContent.setOnClickListener {
            mOnClick.invoke(it.tag as Int)
        }
        val builder = SpannableStringBuilder()

        // Status 1: still in progress, shown with an ellipsis instead of the arrow icon.
        if (entity.status != 1) {
            // The dash is a placeholder character that the image span then covers. For example,
            // content "Hi" becomes "Hi -" and the span runs from index 3 to 4.
            builder.append(entity.content).append(" -")
            val drawable = ContextCompat.getDrawable(
                tvContent.context,
                R.mipmap.br_ic_voice_chat_arrow
            )
            if (drawable != null) {
                // Bounds give the drawable its intrinsic size for drawing. If the drawable cannot
                // be loaded, the dash stays as plain text.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                builder.setSpan(
                    BrImageSpan(drawable),
                    builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            builder.append(entity.content).append("...")
        }
        tvContent.text = builder

        val vSend = holder.getView(R.id.v_send) as View
        // The listener is called once per bind, so rows already bound keep their marker state
        // until they are bound again.
        vSend.visibility = if (entity.time != mSendTimeListener())
            View.GONE else View.VISIBLE
    }
}
