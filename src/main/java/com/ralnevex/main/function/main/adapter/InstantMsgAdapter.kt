/*
 * Binds reminder messages into a list. Each row shows an icon picked from the message type next to
 * the message text.
 */
package com.ralnevex.main.function.main.adapter

import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.main.R
import com.ralnevex.main.function.main.entity.InstantMsgEntity
import com.ralnevex.widget.adapter.RecycleViewAdapter
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder

class InstantMsgAdapter(private val list: List<InstantMsgEntity>) :
    RecycleViewAdapter<InstantMsgEntity>(R.layout.item_instant_reminder_msg, list) {

    override fun convert(
        holder: BaseViewHolder?,
        entity: InstantMsgEntity?
    ) {
        // When the holder or the entity is null, nothing is set on the row.
        if (holder != null) {
            val ivIcon = holder.getView(R.id.iv_icon) as ImageView
            val tvContent = holder.getView(R.id.tv_content) as TextView

            if (entity != null) {
                // The icon is set as the view's background, not as its image source.
                ivIcon.setBackgroundResource(getIconRes(entity.type))
                tvContent.text = entity.content
            }
        }
    }

    // Maps the message type to its icon; unknown types fall back to the share icon.
    private fun getIconRes(type: Int): Int {
        // For example, type 3 gives the like icon, while type 0 or 5 falls to the else branch and
        // gets the share icon.
        return when (type) {
            1 -> {
                R.mipmap.br_ic_instant_msg_share
            }

            2 -> {
                R.mipmap.br_ic_instant_msg_activation
            }

            3 -> {
                R.mipmap.br_ic_instant_msg_like
            }

            4 -> {
                R.mipmap.br_ic_instant_msg_customer
            }

            else -> {
                R.mipmap.br_ic_instant_msg_share
            }
        }
    }
}
