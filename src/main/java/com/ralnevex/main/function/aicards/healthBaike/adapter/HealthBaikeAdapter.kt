/*
 * Shows a mixed list of doctor entries, expert answer entries and a trailing footer in a
 * RecyclerView, and picks each row layout from the runtime class of its element. getItemViewType
 * maps an element to one of three type codes. onCreateViewHolder inflates the layout for that
 * code, and onBindViewHolder casts the element back to its class and passes it to that holder's
 * bindItem. An element of any other class gets the footer layout and is never bound. A tap on an
 * answer row goes to the onClick callback given at construction.
 */
package com.ralnevex.main.function.aicards.healthBaike.adapter

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.main.function.main.widget.BrImageSpan
import com.ralnevex.utils.CommonUtil
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData
import kooterknife.bindView
import kotlinx.android.extensions.LayoutContainer

class HealthBaikeAdapter(val list : List<Any>, private val onClick : (HealthJsonData.ExpertAnswerItemData) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The three codes must stay distinct, because onCreateViewHolder and onBindViewHolder tell the
     * row kinds apart only by comparing against them.
     */
    private var TYPE_DOCTOR = 0
    private val TYPE_VIDEO = 1
    private val TYPE_FOOTER = 2

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the element, so the cast below always matches the holder
        // built for that same class; footer positions match neither branch and are left unbound.
        val itemType = getItemViewType(position)
        if (itemType == TYPE_DOCTOR) {
            val item = list[position] as HealthJsonData.DoctorItemData
            (holder as DoctorViewHolder).bindItem(position, item)
        } else if (itemType == TYPE_VIDEO) {
            val item = list[position] as HealthJsonData.ExpertAnswerItemData
            (holder as VideoViewHolder).bindItem(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder : RecyclerView.ViewHolder
        if (viewType == TYPE_DOCTOR) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_doctor, parent, false)
            holder = DoctorViewHolder(view)
        } else if (viewType == TYPE_VIDEO) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_health_baike_video, parent, false)
            holder = VideoViewHolder(view, onClick)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_health_baike_doctor_list_footer, parent, false)
            holder = FooterViewHolder(view)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        // Class checks decide the row kind; an element of any other class, such as the plain Any
        // placeholder the presenter appends, becomes a footer.
        return if (item is HealthJsonData.DoctorItemData) TYPE_DOCTOR
        else if (item is HealthJsonData.ExpertAnswerItemData) TYPE_VIDEO
        else TYPE_FOOTER
    }

    /**
     * Row for one expert answer: cover image, title with a leading icon, play count, and a click
     * that reports the item.
     */
    class VideoViewHolder(override val containerView: View, private val onClick: (HealthJsonData.ExpertAnswerItemData) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val ivImg: ImageView by bindView(R.id.iv_img)
        private val tvTitle: TextView by bindView(R.id.tv_title)
        private val tvPlayNumber: TextView by bindView(R.id.tv_play_number)

        fun bindItem(item: HealthJsonData.ExpertAnswerItemData) {
            // A null or empty URL skips the remote load and shows the default image resource
            // directly.
            if (!TextUtils.isEmpty(item.imgUrl)) {
                GlideImageLoader.loadCenterCropBitmap(containerView.context, item.imgUrl, R.mipmap.br_default_expert_list, R.mipmap.br_default_expert_list, ivImg)
            } else {
                GlideImageLoader.loadResource(containerView.context, R.mipmap.br_default_expert_list, ivImg)
            }
            val ss = SpannableStringBuilder()
            // The "- " prefix reserves character 0, which the span below replaces with the icon,
            // leaving one space before the title.
            ss.append("- ").append(item.title)
            val drawable = ContextCompat.getDrawable(
                containerView.context,
                R.mipmap.br_ic_health_baike_doctor_title_icon
            )!!
            // The image span sizes the icon from these bounds, so they are set to the drawable's
            // natural width and height.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            ss.setSpan(
                BrImageSpan(drawable),
                0,
                1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvTitle.text = ss
            // A negative play count clears the text; zero and above go through
            // CommonUtil.formatCount and are inserted into the play_number_label pattern.
            tvPlayNumber.text = if (item.playtimes < 0) {
                null
            } else {
                val pattern = containerView.context.getString(R.string.play_number_label)
                val content = CommonUtil.formatCount(item.playtimes)
                String.format(pattern, content)
            }
            // The listener is set again on each bind, so a recycled row reports the item it
            // currently shows.
            containerView.setOnClickListener {
                onClick(item)
            }
        }
    }

    /**
     * The footer row has no data to bind; its layout is static.
     */
    class FooterViewHolder(private val containerView: View) : RecyclerView.ViewHolder(containerView)


    class DoctorViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        private val vLine: View by bindView(R.id.v_line)
        private val ivHead: ImageView by bindView(R.id.iv_head_img)
        private val tvName: TextView by bindView(R.id.tv_name)
        private val tvHospital: TextView by bindView(R.id.tv_hospital)
        private val tvDepartment: TextView by bindView(R.id.tv_department)
        private val tvIntroduction: TextView by bindView(R.id.tv_introduction)

        fun bindItem(position : Int, item: HealthJsonData.DoctorItemData) {
            // The separator is hidden only at adapter position 0, so the first row shows none and
            // every later doctor row shows it.
            vLine.visibility = if (position != 0) View.VISIBLE else View.GONE
            GlideImageLoader.loadCircle(containerView.context, item.head, R.mipmap.br_ic_health_baike_doctor_head, R.mipmap.br_ic_health_baike_doctor_head, ivHead)
            // Name and duty are joined with one space; when doctorDuty is null only the name
            // shows.
            val nameSb = StringBuilder(item.doctorName)
            item.doctorDuty?.let {
                nameSb.append(" ").append(it)
            }
            tvName.text = nameSb
            tvHospital.text = item.hospital
            tvDepartment.text = item.department
            tvIntroduction.text = item.introduction
        }

    }
}
