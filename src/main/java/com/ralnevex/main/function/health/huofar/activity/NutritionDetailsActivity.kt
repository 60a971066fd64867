/*
 * Shows a nutrition detail screen. `start` puts a type and an id into the launch intent,
 * `bindListeners` reads them back and asks the presenter to load, and `showNutritionDetail` fills
 * a two-column grid adapter and sets the title. A scroll listener turns the total vertical scroll
 * into an alpha from 0 to 1 that fades in the header and switches the status bar style. After data
 * arrives, `updateTitleVisibility` can clear the shared `titleFadeEnabled` flag, which the
 * listener checks on every scroll.
 */
package com.ralnevex.main.function.health.huofar.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.ext.runIfNetworkAvailable as runBlock
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.NutritionDetailsAdapter
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity
import com.ralnevex.main.function.health.huofar.presenter.NutritionDetailPresenter as NutritionDetailsPresenter
import com.ralnevex.main.function.health.huofar.view.NutritionDetailView
import com.ralnevex.ui.statusbar.StatusBarUtil2
import kooterknife.bindView
import org.jetbrains.anko.sdk25.coroutines.onClick

class NutritionDetailsActivity : BaseActivity(), NutritionDetailView {

    companion object {

        /**
         * 滑动多长距离完成透明度变化
         */
        val scrollRange = MainApplication.HELPER.getApplication().resources.getDimensionPixelOffset(R.dimen.x300)

        fun start(context: Context?, type: Int, id: Long) {
            // The intent is only sent if `runBlock` runs the block and the context is non-null;
            // otherwise the call does nothing. The extra keys must match the ones read in
            // `bindListeners`.
            runBlock {
                context?.let {
                    with(Intent(it, NutritionDetailsActivity::class.java)) {
                        putExtra("key_id", id)
                        putExtra("key_type", type)
                        it.startActivity(this)
                    }
                }
            }
        }
    }

    lateinit var mGridLayoutManager: GridLayoutManager

    var adapter: NutritionDetailsAdapter? = null
        private set

    val mRecyclerView: RecyclerView by bindView(R.id.recyclerView)
    private val mTarget: RelativeLayout by bindView(R.id.target)

    /**
     * 是否允许标题通过滑动做透明度变化
     */
    private var titleFadeEnabled = true

    val mTvTitle: TextView by bindView(R.id.tv_title)
    val mDivider: View by bindView(R.id.divider)
    private val mTitleBg: View by bindView(R.id.title_bg)
    private val mIvBack: View by bindView(R.id.iv_back)

    override fun initView() {

        mIvBack.onClick { finish() }

        // 初始化布局管理器，分列显示
        mGridLayoutManager = GridLayoutManager(this, 2)
        mGridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // When there is no adapter yet, every position takes both spans, so each item fills a
            // whole row.
            override fun getSpanSize(position: Int): Int = adapter?.getSpanSize(position) ?: 2
        }
        mRecyclerView.layoutManager = mGridLayoutManager


        adapter = NutritionDetailsAdapter(this, resources.getDimensionPixelSize(R.dimen.x40))
        mRecyclerView.adapter = adapter
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // This cast only holds while the RecyclerView is driven by the GridLayoutManager
                // set above.
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                val spanIndex = layoutParams.spanIndex
                val adapterPosition = layoutParams.viewAdapterPosition
                // The adapter gets both the position and the column index so it can give left and
                // right items different horizontal offsets.
                adapter?.applyColumnSpacing(outRect, adapterPosition, spanIndex)
            }
        })
        // 监听滑动
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            // These fields live in the listener, so they persist across scroll events for as long
            // as the list exists.
            private var scrollY = 0
            private var alpha: Float = 0f
            private var lastAlpha: Float = 0f

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Once fading is disabled, alpha stays 0 and `scrollY` stops accumulating, so the
                // header remains transparent.
                if (!titleFadeEnabled) {
                    alpha = 0f
                } else {
                    scrollY += dy
                    // Example: with `scrollRange` 300 px and `scrollY` 150, alpha is 0.5. Any
                    // `scrollY` of 300 or more caps alpha at 1.
                    alpha = if (scrollY < scrollRange) {
                        scrollY.toFloat() / scrollRange
                    } else {
                        1f
                    }
                }
                // Views and the status bar are only touched when the alpha actually changes.
                if (alpha != lastAlpha) {
                    lastAlpha = alpha
                    updateHeaderAlpha(alpha)
                }
            }
        })
    }


    /**
     * Above alpha 0.5 the status bar is set with the light flag true, so the style flips halfway
     * through the fade.
     */
    private fun updateHeaderAlpha(alpha: Float) {
        if (alpha > 0.5) {
            StatusBarUtil2.setStatusBarColor(this, android.R.color.transparent, true)
        } else {
            StatusBarUtil2.setStatusBarColor(this, android.R.color.transparent, false)
        }

        mTitleBg.alpha = alpha
        mDivider.alpha = alpha
        // The title does not fade; it snaps fully visible only once alpha is above 0.95.
        mTvTitle.alpha = if (alpha > 0.95) 1f else 0f

    }

    override fun bindListeners() {
        // Missing extras fall back to id -1 and type 1.
        val id = intent.getLongExtra("key_id", -1L)
        val type = intent.getIntExtra("key_type", 1)
        (presenter as NutritionDetailsPresenter).loadNutritionDetail(type, id)
    }

    override fun createPresenter(): NutritionDetailsPresenter =
            NutritionDetailsPresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_nutrition_details

    override fun getLoadingTargetView(): View = mTarget

    override fun getStatusBarColor(): Int = android.R.color.transparent

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun showEmpty() {
        super.showEmpty()
        // Resets the header to fully transparent, whatever the current scroll position.
        updateHeaderAlpha(0f)
    }

    override fun showNutritionDetail(result: NutritionDetailEntity) {
        mTvTitle.text = result.name

        adapter?.fillFromEntity(result)
        // Posting defers the check until after layout, so visible positions and view heights are
        // measured.
        mRecyclerView.post {
            updateTitleVisibility()
        }
    }

    /**
     * 内容只比一屏略高（不足滑动距离）时，关闭标题透明度变化
     */
    private fun updateTitleVisibility() {

        val findLastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition()
        val findLastCompletelyVisibleItemPosition = mGridLayoutManager.findLastCompletelyVisibleItemPosition()

        // -1 means the layout manager has no laid-out children to measure.
        if (findLastVisibleItemPosition == -1 || findLastCompletelyVisibleItemPosition == -1) {
            return
        }

        var itemAllHeight = 0
        val itemCount = mGridLayoutManager.itemCount

        // Only runs when the last item is visible but cut off, meaning the content overflows the
        // list by some amount.
        if (findLastVisibleItemPosition == itemCount - 1 &&
                findLastVisibleItemPosition != findLastCompletelyVisibleItemPosition) {

            val height = mRecyclerView.height

            var rowIndex = -1
            var rowHeight = 0
            // Adds up each row's tallest item, margins included, with rows grouped by
            // `getSpanGroupIndex`. Example: half-width items of 100 px and 120 px in the same row
            // add 120 px.
            for (i in 0..findLastVisibleItemPosition) {
                val findViewByPosition = mGridLayoutManager.findViewByPosition(i)!!

                var itemHeight = findViewByPosition.height

                val layoutParams = findViewByPosition.layoutParams
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    val marginLayoutParams = layoutParams
                    itemHeight += marginLayoutParams.bottomMargin + marginLayoutParams.topMargin
                }
                val row = mGridLayoutManager.spanSizeLookup.getSpanGroupIndex(i, mGridLayoutManager.spanCount)
                if (row != rowIndex) {
                    itemAllHeight += rowHeight
                    rowIndex = row
                    rowHeight = 0
                }
                rowHeight = maxOf(rowHeight, itemHeight)
            }
            itemAllHeight += rowHeight
            // This is how far the content overflows the list. Example: height 1000 and
            // `itemAllHeight` 1100 give 100. With `scrollRange` 300, that lies in 1 until 300, so
            // fading is turned off.
            val blankHeight = itemAllHeight - (height)
            if (blankHeight in 1 until scrollRange) {
                titleFadeEnabled = false
            }
        }
    }
}
