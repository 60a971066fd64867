/*
 * Renders a download list in a RecyclerView: one row per DLEntity, plus a single footer row placed
 * after the last entry. onCreateViewHolder picks the layout from getItemViewType, and
 * onBindViewHolder fills only app rows. AppViewHolder.bind sets the texts and icon, then chooses
 * which of three widgets to show from the entity's status: the download button, the no-memory
 * label or the progress bar. Taps are not handled here. They are passed to the shared onClick
 * lambda with the item, its adapter position and a number telling which widget was tapped.
 */
package com.ralnevex.main.function.aicards.downloadapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ralnevex.entity.DLEntity
import com.ralnevex.imageloader.GlideImageLoader
import com.ralnevex.main.R
import com.ralnevex.widget.progressbar.DLProgressBar

import kooterknife.bindView
import kotlinx.android.extensions.LayoutContainer

/**
 * The onClick callback is handed to every AppViewHolder. It receives the tapped entity, its
 * position and the tap source.
 */
class DownloadAppAdapter(
    private val list: List<DLEntity>,
    private val onClick: (DLEntity, Int, Int) -> Unit,
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object Factory

    /**
     * These view-type ids only need to differ from each other. getItemViewType returns them and
     * onCreateViewHolder tests them.
     */
    private val TYPE_ITEM = 1
    private val TYPE_FOOTER = 2

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_FOOTER) {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_downloadapp_footer, parent, false)
            return FooterViewHolder(view)
        }
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_downloadapp, parent, false)
        return AppViewHolder(view, onClick)
    }

    /**
     * The extra 1 is the footer. With three entries the count is 4: positions 0 to 2 are apps and
     * position 3 is the footer.
     */
    override fun getItemCount(): Int {
        return list.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only the slot one past the last entry is the footer. An empty list therefore still
            // shows a footer at position 0.
            position == list.size -> TYPE_FOOTER
            else -> TYPE_ITEM
        }
    }

    /**
     * Footer holders are skipped because they have nothing to bind. Position is safe to index with
     * here, since the footer position never reaches list[position].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AppViewHolder) {
            val item: DLEntity = list[position]
            holder.bind(position, item)
        }
    }

    class AppViewHolder(override val containerView: View,
                        private val onClick: (DLEntity, Int, Int) -> Unit, ): RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Views are recycled, so every branch below overwrites the visibility and text it uses.
         * Otherwise a row would keep stale state from the entry it last showed.
         */
        fun bind(position: Int, item: DLEntity) {
            // Only the first row shows the top divider.
            mTopLine.visibility = if (position == 0) View.VISIBLE else View.GONE
            // Rows are numbered from 1, so position 0 displays "1".
            mTvIndex.text = "${position + 1}"

            // Null fields are cleared to an empty string rather than left alone, so a reused row
            // never shows another app's name or size.
            if (null != item.appName) {
                mTvAppName.text = item.appName
            } else {
                mTvAppName.text = ""
            }
            if (null != item.appSize) {
                mTvAppSize.text = item.appSize
            } else {
                mTvAppSize.text = ""
            }
            if (null != item.appIcon) {
                // The default icon is passed as both the placeholder and the error image, so a
                // failed or slow load looks the same as a missing icon.
                GlideImageLoader.loadRoundedCorners(containerView.context,
                    item.appIcon, R.mipmap.br_icon_def_circular_plus, R.mipmap.br_icon_def_circular_plus, 16, mIvAppIcon
                )
            } else {
                // Clearing first cancels any load still pending for this ImageView. Without it, an
                // earlier request could later replace the default icon.
                Glide.clear(mIvAppIcon)
                mIvAppIcon.setImageResource(R.mipmap.br_icon_def_circular_plus)
            }

            // 按下载状态码切换按钮与进度条；点击进度条回调类型 2，点击下载按钮回调类型 1
            when (item.status) {
                // Statuses 4 and 5 show the same label and behave the same way.
                4 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress,
                        containerView.context.getString(R.string.downloadapp_status_waiting_net))
                    mDLProgress.setOnClickListener {
                        onClick.invoke(item, position, 2)
                    }
                }
                3 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress,
                        containerView.context.getString(R.string.downloadapp_status_waiting))
                    mDLProgress.setOnClickListener {
                        onClick.invoke(item, position, 2)
                    }
                }
                5 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress,
                        containerView.context.getString(R.string.downloadapp_status_waiting_net))
                    mDLProgress.setOnClickListener {
                        onClick.invoke(item, position, 2)
                    }
                }
                // While downloading, the label shows the progress as a whole number. The tap
                // listener is removed, so taps on the bar do nothing in this state.
                2 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress,
                        String.format(containerView.context
                            .getString(R.string.downloadapp_status_downloading), item.progress.toInt()))
                    mDLProgress.setOnClickListener(null)
                }
                // The bar is forced to 100 whatever the item's stored progress is.
                1 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(100,
                        containerView.context.getString(R.string.downloadapp_status_install))
                    mDLProgress.setOnClickListener {
                        onClick.invoke(item, position, 2)
                    }
                }
                8 -> {
                    mTvDownload.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.VISIBLE
                    mDLProgress.setProgress(item.progress,
                        containerView.context.getString(R.string.downloadapp_status_open))
                    mDLProgress.setOnClickListener {
                        onClick.invoke(item, position, 2)
                    }
                }
                // Only the no-memory label is shown here. Neither the button nor the bar is
                // visible.
                6 -> {
                    mTvDownload.visibility = View.GONE
                    mDLProgress.visibility = View.GONE
                    mTvNoMemory.visibility = View.VISIBLE
                }
                // The error and default states reuse the same button and only swap its text,
                // colour and background.
                7 -> {
                    mTvDownload.visibility = View.VISIBLE
                    mTvNoMemory.visibility = View.GONE
                    mDLProgress.visibility = View.GONE
                    mTvDownload.text = containerView.context.getString(R.string.downloadapp_status_error)
                    mTvDownload.setTextColor(ContextCompat
                        .getColor(containerView.context, R.color.color_fea419))
                    mTvDownload.setBackgroundResource(R.drawable.br_bg_btn_downloadapp_error)
                }
                else -> {
                    mTvDownload.visibility = View.VISIBLE
                    mDLProgress.visibility = View.GONE
                    mTvNoMemory.visibility = View.GONE
                    mTvDownload.text = containerView.context.getString(R.string.downloadapp_download)
                    mTvDownload.setTextColor(ContextCompat
                        .getColor(containerView.context, R.color.br_color_00b6ff))
                    mTvDownload.setBackgroundResource(R.drawable.br_bg_btn_downloadapp)
                }
            }

            // This listener is set on every bind, whatever the status. It is invoked only while
            // the button is visible.
            mTvDownload.setOnClickListener {
                onClick.invoke(item, position, 1)
            }
        }

        /**
         * These views are looked up lazily from the row through bindView. The ids must exist in
         * item_downloadapp.
         */
        private val mTvIndex: TextView by bindView(R.id.tv_index)

        private val mTvAppName: TextView by bindView(R.id.tv_appname)

        private val mTvAppSize: TextView by bindView(R.id.tv_appsize)

        private val mTvDownload: TextView by bindView(R.id.tv_download)

        private val mTvNoMemory: TextView by bindView(R.id.tv_nomemory)

        private val mIvAppIcon: ImageView by bindView(R.id.iv_appicon)

        private val mTopLine: View by bindView(R.id.v_topline)

        private val mDLProgress: DLProgressBar by bindView(R.id.dlpb_progress)
    }

    /**
     * The footer holder only wraps the inflated footer layout and is never bound.
     */
    class FooterViewHolder(private val containerView: View): RecyclerView.ViewHolder(containerView)
}
