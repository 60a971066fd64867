/*
 * Turns each MessageEntity in the caller's mutable list into an item_message row. The caller
 * changes that list and then calls notify methods to refresh it. Each holder keeps the click
 * callback it was given when created. bind fills in the text, the new marker and the bottom
 * footer, then sets a click listener that reports the position and entity from that bind.
 */
package com.ralnevex.main.function.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.R

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_message.*

class MessageAdapter(
    private val list: MutableList<MessageEntity>,
    private val onClick: (Int, MessageEntity) -> Unit
) :
    RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        return MessageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_message, parent, false),
            onClick
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        // The list size is passed so the holder can tell whether it is the last row.
        holder.bind(position, list.get(position), list.size)
    }

    class MessageViewHolder(
        override val containerView: View,
        private val onClick: (
            Int, MessageEntity
        ) -> Unit
    ) :
        RecyclerView.ViewHolder(
            containerView
        ),
        LayoutContainer {
        fun bind(position: Int, msg: MessageEntity, size: Int) {
            tv_message_item_content.text = msg.content
            tv_message_item_time.text = msg.messageDate
            // A null isNew counts as not new and hides the marker.
            if ((msg.isNew ?: false)) iv_message_item_new.visibility =
                View.VISIBLE else iv_message_item_new.visibility = View.GONE
            // the bottom footer is shown only under the last item
            if (position == size - 1) ll_message_bottom.visibility =
                View.VISIBLE else ll_message_bottom.visibility = View.GONE
            // The listener is replaced on every bind and keeps that bind's position. A row bound
            // at 2 reports 2 until it is bound again, which is why callers redraw rows with notify
            // calls.
            containerView.setOnClickListener {
                onClick.invoke(position, msg)
            }
        }

    }
}
