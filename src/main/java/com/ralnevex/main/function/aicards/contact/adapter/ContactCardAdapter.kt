/*
 * Renders each contact phone as a row showing its one-based number, the phone number and an icon
 * chosen by phone type, with a top line shown only on the first row. The click listener is
 * attached once per holder when it is created and reads adapterPosition at tap time, so a recycled
 * holder reports the row it currently shows.
 */
package com.ralnevex.main.function.aicards.contact.adapter

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.ext.inflate2 as inflate
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.contact.ContactCardFragment
import org.jetbrains.anko.sdk25.coroutines.onClick

class ContactCardAdapter(
    private val mData: List<ContactCardFragment.ContactPhone>,
    val clickCallback: (position: Int) -> Unit
) : RecyclerView.Adapter<ContactCardAdapter.PhoneViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhoneViewHolder {
        val viewHolder = PhoneViewHolder(parent.inflate(R.layout.item_contact_card))
        viewHolder.itemView.onClick {
            clickCallback(viewHolder.adapterPosition)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: PhoneViewHolder, position: Int) {
        // Only the first row shows the top line, so the list gets a single leading line.
        holder.topLine.visibility = if (position == 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.index.text = (position + 1).toString()
        val phone = mData[position]
        holder.phone.text = phone.phone
        // "home" and "work" have their own icons; "mobile", "other" and any other type get the
        // mobile icon.
        holder.icon.setImageResource(when (phone.type) {
            "home" -> {
                R.mipmap.br_icon_home
            }
            "work" -> {
                R.mipmap.br_icon_work
            }
            else -> {
                R.mipmap.br_icon_mobile
            }
        })

    }

    /**
     * Holds the four views of item_contact_card, looked up by id.
     */
    class PhoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topLine: View by kooterknife.a.a(this, R.id.topLine)
        val index: TextView by kooterknife.a.a(this, R.id.index)
        val phone: TextView by kooterknife.a.a(this, R.id.phone)
        val icon: ImageView by kooterknife.a.a(this, R.id.icon)
    }
}
