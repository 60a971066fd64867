/*
 * Renders a screen-sized share image: a stretched background, the fragment's header, and the card
 * container's content drawn at full length onto a white panel with rounded corners.
 * createShareBitmap picks one of three paths from the target view's type. A RecyclerView has every
 * item rebuilt and measured through its adapter. A vertical LinearLayout or a RelativeLayout with
 * a ScrollView child has that child expanded to its full content height, and any other view is
 * drawn as laid out. Each path is followed twice, first to work out how far the content overflows
 * the container and then to draw it, so the measuring and drawing branches must stay in step.
 * Views must already be laid out, since their sizes are read directly.
 */
package com.ralnevex.main.function.main.helper

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.graphics.withTranslation
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.util.DensityUtil2
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.utils.device.ScreenUtil

/**
 * 构建分享图片
 */
object ShareImageBuilder {

    /**
     * Returns a new bitmap as wide as the screen and as tall as the screen plus any content
     * overflow. The fragment must be attached, because its context is force-unwrapped.
     */
    fun createShareBitmap(targetView: View, cardContainerFragment: CardContainerFragment): Bitmap {
        var contentView = targetView
        val isRecyclerView = targetView is RecyclerView
        var isItemScrollView = false

        // A ScrollView with a child is swapped for that child, so the child's full measured height
        // is used. A LinearLayout counts only when vertical, and either layout takes the expanded
        // path only if one of its direct children is a ScrollView.
        if (!isRecyclerView) {
            //最底层内容布局种包含 ScrollView
            if (contentView is ScrollView && contentView.childCount > 0) {
                contentView = contentView.getChildAt(0)
            } else if (contentView is LinearLayout && contentView.orientation == LinearLayout.VERTICAL) {
                isItemScrollView = hasScrollChild(contentView)
            } else if (contentView is RelativeLayout) {
                isItemScrollView = hasScrollChild(contentView)
            }
        }
        val containerHeight = cardContainerFragment.getCardContainerView().height
        // Adds up each child's vertical margins plus its height. For a ScrollView it uses the
        // inner child's measured height, so content scrolled out of view is counted.
        val extraHeight = if (isItemScrollView && contentView is LinearLayout) {
            var expandHeight = 0
            for (i in 0 until contentView.childCount) {
                val childView = contentView.getChildAt(i)
                val linearParams = childView.layoutParams as LinearLayout.LayoutParams
                expandHeight += (linearParams.topMargin + linearParams.bottomMargin)
                //可滑动
                if (childView is ScrollView) {
                    // An empty ScrollView adds only its own margins.
                    if (childView.childCount > 0) {
                        val scrollChildView = childView.getChildAt(0)
                        val params = scrollChildView.layoutParams as ViewGroup.MarginLayoutParams
                        expandHeight += (params.topMargin + params.bottomMargin)
                        expandHeight += scrollChildView.measuredHeight
                    }
                } else {
                    expandHeight += childView.height
                }
            }
            //可滑动是取内容区域高度
            expandHeight
        } else if (isItemScrollView && contentView is RelativeLayout) {
            var expandHeight = 0
            for (i in 0 until contentView.childCount) {
                val childView = contentView.getChildAt(i)
                val relativeParams = childView.layoutParams as RelativeLayout.LayoutParams
                expandHeight += (relativeParams.topMargin + relativeParams.bottomMargin)
                //可滑动
                if (childView is ScrollView) {
                    if (childView.childCount > 0) {
                        val scrollChildView = childView.getChildAt(0)
                        val params = scrollChildView.layoutParams as ViewGroup.MarginLayoutParams
                        expandHeight += (params.topMargin + params.bottomMargin)
                        expandHeight += scrollChildView.measuredHeight
                    }
                } else {
                    expandHeight += childView.height
                }
            }
            //可滑动是取内容区域高度
            expandHeight
        } else if (isRecyclerView && contentView is RecyclerView) {
            measureRecyclerHeight(contentView)
        } else {
            // Fallback: the view's current measured height, which for a ScrollView's child is its
            // full content height.
            contentView.measuredHeight
        }
        // Only the overflow beyond the visible container makes the image taller. With a container
        // of 1200 and content of 1500 the extra is 300 pixels; with content of 1000 it is 0 and
        // the image is exactly screen-sized.
        val viewHeightExtend = if (containerHeight >= extraHeight) {
            0
        } else {
            extraHeight - containerHeight
        }
        val context = cardContainerFragment.context!!
        val shareHeight = viewHeightExtend + ScreenUtil.getScreenHeight(context)
        val screenWidth = ScreenUtil.getScreenWidth(context)
        // ARGB_8888 uses four bytes per pixel, so a 1080 by 2700 image takes about 11.7 MB.
        val shareBitmap = Bitmap.createBitmap(screenWidth, shareHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(shareBitmap)
        //背景图
        val bitmap = BitmapFactory.decodeResource(context.resources, R.mipmap.br_m_signin_bg)
        // Scales the background on each axis separately so it fills the whole image, stretching it
        // if the aspect ratios differ. It is recycled straight after drawing, since only the
        // pixels copied onto shareBitmap are kept.
        val matrix = Matrix().apply {
            setScale(
                screenWidth.toFloat() / bitmap.width,
                shareHeight.toFloat() / bitmap.height
            )
        }
        canvas.drawBitmap(bitmap, matrix, null)
        bitmap.recycle()

        //头部内容绘制
        cardContainerFragment.getHeaderView().draw(canvas)

        //内容区域绘制
        val containerWidth = cardContainerFragment.getCardContainerView().width
        // The content panel keeps the container's width and grows by the same overflow as the full
        // image, so both extend together.
        val contentBitmap =
            Bitmap.createBitmap(containerWidth, containerHeight + viewHeightExtend, Bitmap.Config.ARGB_8888)

        val contentCanvas = Canvas(contentBitmap)
        val cornerRadius = DensityUtil2.dimenF(context, R.dimen.x16)
        // Filled white first, so transparent parts of the drawn views show as white inside the
        // rounded panel.
        contentCanvas.drawColor(Color.WHITE)

        if (isRecyclerView && contentView is RecyclerView) {
            drawRecyclerContent(contentView, contentCanvas)
        }else if (isItemScrollView && contentView is LinearLayout) {
            //有滑动的区域内容
            for (i in 0 until contentView.childCount) {
                // Children are stacked by moving the canvas down for the top margin, then the
                // view, then the bottom margin. withTranslation applies the left margin only for
                // one draw and then restores the canvas, while plain translate calls build up.
                val childView = contentView.getChildAt(i)
                if (childView.visibility == View.VISIBLE) {
                    val linearParams = childView.layoutParams as LinearLayout.LayoutParams
                    contentCanvas.translate(0f, linearParams.topMargin.toFloat())
                    if (childView is ScrollView) {
                        // The ScrollView's child is drawn in place of the ScrollView, so its full
                        // height is rendered rather than the scrolled viewport. Its params are
                        // cast to FrameLayout params, the type a ScrollView gives its children.
                        val scrollChildView = childView.getChildAt(0)
                        val scrollParams = scrollChildView.layoutParams as FrameLayout.LayoutParams
                        contentCanvas.translate(0f, scrollParams.topMargin.toFloat())
                        contentCanvas.withTranslation(scrollParams.leftMargin.toFloat()) {
                            scrollChildView.draw(this)
                        }
                        contentCanvas.translate(0f, scrollChildView.measuredHeight.toFloat())
                        contentCanvas.translate(0f, scrollParams.bottomMargin.toFloat())
                    } else {
                        contentCanvas.withTranslation(linearParams.leftMargin.toFloat()) {
                            childView.draw(this)
                        }
                        contentCanvas.translate(0f, childView.measuredHeight.toFloat())
                    }
                    contentCanvas.translate(0f, linearParams.bottomMargin.toFloat())
                }
            }
        } else if (isItemScrollView && contentView is RelativeLayout) {
            //有滑动的区域内容
            for (i in 0 until contentView.childCount) {
                val childView = contentView.getChildAt(i)
                // Invisible and gone children are skipped along with their margins.
                if (childView.visibility == View.VISIBLE) {
                    val relativeParams = childView.layoutParams as RelativeLayout.LayoutParams
                    contentCanvas.translate(0f, relativeParams.topMargin.toFloat())
                    if (childView is ScrollView) {
                        val scrollChildView = childView.getChildAt(0)
                        val scrollParams = scrollChildView.layoutParams as FrameLayout.LayoutParams
                        contentCanvas.translate(0f, scrollParams.topMargin.toFloat())
                        contentCanvas.withTranslation(scrollParams.leftMargin.toFloat()) {
                            scrollChildView.draw(this)
                        }
                        contentCanvas.translate(0f, scrollChildView.measuredHeight.toFloat())
                        contentCanvas.translate(0f, scrollParams.bottomMargin.toFloat())
                    } else {
                        contentCanvas.withTranslation(relativeParams.leftMargin.toFloat()) {
                            childView.draw(this)
                        }
                        contentCanvas.translate(0f, childView.measuredHeight.toFloat())
                    }
                    contentCanvas.translate(0f, relativeParams.bottomMargin.toFloat())
                }
            }
        } else {
            //内容没有滑动布局
            val params = contentView.layoutParams
            // Only the left margin is applied; a view without margin params is drawn at the
            // panel's origin.
            if (params is ViewGroup.MarginLayoutParams) {
                contentCanvas.withTranslation(params.leftMargin.toFloat()) {
                    contentView.draw(this)
                }
            } else {
                contentView.draw(contentCanvas)
            }
        }
        //绘制圆角layer
        val paint = Paint().apply {
            // Using the content bitmap as a shader lets drawRoundRect paint it clipped to rounded
            // corners. CLAMP only stretches edge pixels, which the rect never reaches because it
            // matches the bitmap's size.
            isAntiAlias = true
            shader = BitmapShader(contentBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val statusBarHeight = DensityUtil2.dimenF(context, R.dimen.x290)
        // Offsets the panel by a fixed horizontal inset and vertical distance taken from dimension
        // resources, below the header drawn at the origin.
        canvas.translate(
            DensityUtil2.dimenF(context, R.dimen.x20),
            statusBarHeight
        )
        canvas.drawRoundRect(
            RectF(0f, 0f, contentBitmap.width.toFloat(), contentBitmap.height.toFloat()),
            cornerRadius, cornerRadius, paint
        )
        return shareBitmap
    }

    /**
     * 判断布局下是否含有ScrollView
     */
    private fun hasScrollChild(viewGroup: ViewGroup): Boolean {
        // Checks direct children only, so a ScrollView nested one level deeper gives false.
        for (i in 0 until viewGroup.childCount) {
            if (viewGroup.getChildAt(i) is ScrollView) {
                return true
            }
        }
        return false
    }


    /**
     * Draws every adapter item, not just the ones on screen, stacking them with their vertical
     * margins and shifting each right by the RecyclerView's left padding plus its left margin.
     */
    private fun drawRecyclerContent(recyclerView: RecyclerView, contentCanvas: Canvas) {
        forEachViewHolder(recyclerView) { viewHolder ->
            val childView = viewHolder.itemView
            val params = childView.layoutParams as RecyclerView.LayoutParams
            contentCanvas.translate(0f, params.topMargin.toFloat())
            contentCanvas.withTranslation(recyclerView.paddingLeft + params.leftMargin.toFloat()) {
                childView.draw(this)
            }
            contentCanvas.translate(0f, childView.measuredHeight.toFloat())
            contentCanvas.translate(0f, params.bottomMargin.toFloat())
        }
    }

    /**
     * Total height of all items including vertical margins, the same distance drawRecyclerContent
     * moves through, so the panel fits the drawn items.
     */
    private fun measureRecyclerHeight(recyclerView: RecyclerView): Int {
        var itemsHeight = 0
        forEachViewHolder(recyclerView) { viewHolder ->
            val params = viewHolder.itemView.layoutParams as RecyclerView.LayoutParams
            itemsHeight += (params.topMargin + params.bottomMargin)
            itemsHeight += viewHolder.itemView.measuredHeight
        }
        return itemsHeight
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun forEachViewHolder(
        recyclerView: RecyclerView,
        action: (RecyclerView.ViewHolder) -> Unit
    ) {
        // With no adapter the action never runs, which gives a height of zero and an empty white
        // panel. The as? cast checks only the class, so the holder type is assumed.
        val adapter = recyclerView.adapter as? RecyclerView.Adapter<RecyclerView.ViewHolder> ?: return
        val recycledViewPool = recyclerView.recycledViewPool
        val itemSpace = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        // For each position, takes a pooled holder of the same view type or creates one, binds it,
        // then measures it at exactly the inner width with unbounded height so the item takes its
        // natural height.
        repeat(adapter.itemCount) { index ->
            val viewType = adapter.getItemViewType(index)
            val viewHolder = recycledViewPool.getRecycledView(viewType) ?: adapter.createViewHolder(recyclerView, viewType)
            adapter.onBindViewHolder(viewHolder, index)
            viewHolder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(itemSpace, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // Laying out at the origin gives the item real bounds, so draw renders it at its
            // measured size.
            viewHolder.itemView.layout(
                0,
                0,
                viewHolder.itemView.measuredWidth,
                viewHolder.itemView.measuredHeight
            )
            action(viewHolder)
            // Returning the holder to the pool lets later items of the same view type reuse it
            // instead of creating new ones.
            recycledViewPool.putRecycledView(viewHolder)
        }
    }
}
