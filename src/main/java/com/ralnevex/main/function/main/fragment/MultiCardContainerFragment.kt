/*
 * Shows several card fragments in a looping, scaled ViewPager and passes container requests up to
 * the parent fragment when that parent is a CardContainerView. onViewReady builds the cards from
 * the fragment arguments, and the fragment closes itself through the parent when none are built.
 * The page-change listener, onStart and canGoBack share currentPosition, userScrolled and
 * pageInitialized. Each time the page changes, the old card's pending select is cleared before the
 * new card is selected. Without a CardContainerView parent, the forwarding methods do nothing and
 * the queries fall back to null or true.
 */
package com.ralnevex.main.function.main.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ralnevex.common.base.fragment.BaseFragment
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.adapter.CardPagerAdapter
import com.ralnevex.main.function.main.helper.CardBottomViewDelegate
import com.ralnevex.main.function.main.helper.CardBundleFactory
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.main.function.main.widget.LoopViewPager
import com.ralnevex.main.function.main.widget.ScalePagerTransformer
import com.ralnevex.statistics.DataReporter
import kooterknife.bindView
import org.jetbrains.anko.dimen

class MultiCardContainerFragment : BaseFragment<HealthCheckPresenter>(), CardContainerFragment.CardSelectable,
        CardContainerView {


    private val mViewPager by bindView<LoopViewPager>(R.id.viewPager)
    private val mViewPagerContainer by bindView<LinearLayout>(R.id.ll_view_pager_container)
    private var adapter: CardPagerAdapter? = null

    // 用户滑动切换卡片
    private var userScrolled = false

    // 当前选中的卡片位置
    private var currentPosition = -1
    // 是否是第一次展示页面（从外部push进来）
    private var pageInitialized = true

    companion object {
        fun newInstance(bundle: Bundle): MultiCardContainerFragment {
            val fragment = MultiCardContainerFragment()
            // Copies the caller's mappings, so later changes to the caller's bundle do not reach
            // this fragment's arguments.
            fragment.arguments = Bundle(bundle)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_jane_multi_card_container
    }

    override fun selectFragment(selected: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 卡片创建之前，提前移除已有fragment，防止叠加
        if (savedInstanceState != null) {
            // Only runs on recreation. Tags starting with "android:switcher:" are the ones
            // FragmentPagerAdapter gives its pages, and these restored cards would otherwise stack
            // under the new ones.
            var hasRemove = false
            for (fragment in childFragmentManager.fragments) {
                val tag = fragment.tag
                if (fragment is CardFragment<*> && tag != null) {
                    if (tag.startsWith("android:switcher:")) {
                        hasRemove = true
                        childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
                    }
                }
            }

            if (hasRemove) {
                // Runs the removals right away, so the old cards are gone before onViewReady
                // attaches a new adapter.
                childFragmentManager.executePendingTransactions()
            }
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // 退出时使用自定义转场动画
        if (!enter) {
            // Only the exit transition is customised; entering uses the default from super.
            var a: Animation? = AnimationUtils.loadAnimation(context,
                    R.anim.br_card_container_out)
            return a
        }
        return super.onCreateAnimation(transit, enter, nextAnim)
    }

    @SuppressLint("NewApi", "ClickableViewAccessibility")
    override fun onViewReady() {

        // 分发touch事件到viewPager，避免点击多卡容器区域时，viewPager未响应点击
        mViewPagerContainer.setOnTouchListener { _, event -> mViewPager.dispatchTouchEvent(event) }

        mViewPager.setOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // 只上报用户滑动切换fragment的事件
                if (!userScrolled && !pageInitialized && currentPosition != position) {
                    DataReporter.reportFunc(100056)
                    userScrolled = true
                }

                // currentPosition still holds the old page here, so the outgoing card is cleared
                // before the incoming one is selected.
                adapter?.getCardFragment(currentPosition)?.clearPendingSelect()
                pageInitialized = false
                currentPosition = position
                adapter?.getCardFragment(currentPosition)?.let {
                    it.selectFragmentByViewPager()
                }
            }
        })

        val transformer = ScalePagerTransformer()
        // ViewPager keeps this many pages alive on each side, so with up to 20 cards on either
        // side of the current one, no card fragment is destroyed while swiping.
        mViewPager.offscreenPageLimit = 20
        mViewPager.pageMargin = requireActivity().dimen(R.dimen.x30)
        // The transformer receives the same margin that the pager uses between pages.
        transformer.setPageMargin(mViewPager.pageMargin)
        mViewPager.setPageTransformer(true, transformer)

        val cards = CardBundleFactory.createCardFragments(arguments)
        // Returning here leaves adapter null and currentPosition at -1, so onStart does nothing
        // and canGoBack returns true.
        if (cards.isEmpty()) {
            close()
            return
        }

        // Reset so that a recreated view can report a user swipe again.
        userScrolled = false
        adapter = CardPagerAdapter(childFragmentManager, cards.toTypedArray())
        mViewPager.adapter = adapter

        // posotion默认为0
        currentPosition = 0
    }

    override fun onStart() {
        super.onStart()
        adapter?.let {
            // The range check rules out -1 and stale positions. Unlike the listener's call, this
            // one passes true.
            if (currentPosition > -1 && currentPosition < it.count) {
                it.getCardFragment(currentPosition)?.selectFragmentByViewPager(true)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun canGoBack(): Boolean {
        // Whether back is allowed depends on the current card's isTabVisible; it defaults to true
        // when there is no adapter or card.
        if (currentPosition >= 0) {
            return adapter?.getCardFragment(currentPosition)?.isTabVisible() ?: true
        }
        return true
    }

    override fun close() {
        // Does nothing unless the parent is a CardContainerView, so in that case an empty card
        // list leaves this fragment open.
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.close()
        }
    }

    override fun pushCard(fragment: CardFragment<*>) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.pushCard(fragment)
        }
    }

    override fun replaceCard(fragment: CardFragment<*>) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.replaceCard(fragment)
        }
    }

    override fun changeCardInfo(title: String?, content: String?) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.changeCardInfo(title, content)
        }
    }

    override fun setDefaultAnim(anim: JaneCardHeaderView.JaneCardAnim) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.setDefaultAnim(anim)
        }
    }

    override fun askQuestion(question: String) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.askQuestion(question)
        }
    }

    override fun setTitleClickListener(listener: View.OnClickListener) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.setTitleClickListener(listener)
        }
    }

    /**
     * Returns null when no CardContainerView parent can capture the view.
     */
    override fun captureShareBitmap(shareView: View): Bitmap? {
        val parent = parentFragment
        if (parent is CardContainerView) {
            return parent.captureShareBitmap(shareView)
        }
        return null
    }

    override fun attachBottomDelegate(bottomActionDelegate: CardBottomViewDelegate) {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.attachBottomDelegate(bottomActionDelegate)
        }
    }

    /**
     * Reports the recycler as visible when there is no CardContainerView parent to ask.
     */
    override fun isRecyclerVisible(): Boolean {
        val parent = parentFragment
        if (parent is CardContainerView) {
            return parent.isRecyclerVisible()
        }
        return true
    }

    override fun onCardDismissed() {
        val parent = parentFragment
        if (parent is CardContainerView) {
            parent.onCardDismissed()
        }
    }
}
