/*
 * Hosts card fragments in a single container, chosen by the "f" launch code. Codes 20, 31 and 32
 * show a card from the intent extras. Code 1 asks CardSharePresenter to share a card by id, share
 * name and greetings. Each new fragment hides the fragment that was on top before it. Back presses
 * go first to fragments that handle them, then to the back stack, then to the activity. Once state
 * is saved, back presses skip both fragments and the back stack until onResume.
 */
package com.ralnevex.main.function.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDeatailText
import com.ralnevex.main.function.main.contract.CardShareView
import com.ralnevex.main.function.main.fragment.BackPressHandler
import com.ralnevex.main.function.main.fragment.CardContainerFragment
import com.ralnevex.main.function.main.presenter.CardSharePresenter
import com.ralnevex.utils.ListUtils
import com.bumptech.glide.manager.SupportRequestManagerFragment
import org.greenrobot.eventbus.EventBus

class CardContainerActivity : BaseActivity(), CardShareView,
    CardContainerFragment.CardContainerCallback {

    /**
     * 从外部打开推荐卡片的统一入口
     */
    companion object CardLauncher {
        /**
         * Sets "f" to 1, which bindListeners routes to shareCard.
         */
        fun startWithCard(context: Context, cardId: String, cardShareName: String, cardGreetings: String) {
            val intent = Intent(context, CardContainerActivity::class.java)
            intent.putExtra("card_id", cardId)
            intent.putExtra("shareName", cardShareName)
            intent.putExtra("greetings", cardGreetings)
            intent.putExtra("f", 1)
            context.startActivity(intent)
        }

        /**
         * Only the codes 1, 20, 31 and 32 are acted on in bindListeners. Any other type shows
         * nothing.
         */
        fun startWithExtras(context: Context, type: Int, data: Bundle) {
            val intent = Intent(context, CardContainerActivity::class.java)
            intent.putExtra("f", type)
            intent.putExtras(data)
            context.startActivity(intent)
        }
    }

    /**
     * 状态保存标志，状态保存后不再交由 Fragment 和返回栈处理返回事件
     */
    private var mStateSaved = false

    override fun createPresenter(): CardSharePresenter {
        return createPresenter38()
    }

    override fun bindListeners() {
        (mPresenter as? CardSharePresenter)?.run {
            when (intent.getIntExtra("f", 0)) {
                20 -> showCard(intent.extras)
                31 -> showCard(intent.extras)
                32 -> showCard(intent.extras)
                1 -> {
                    // 通过分享形式启动推荐卡片跳转
                    if (intent != null) {
                        // Falls back to "0" when the card_id extra is missing.
                        val card_id = if (intent.getStringExtra("card_id") != null) {
                            intent.getStringExtra("card_id")
                        } else {
                            "0"
                        }
                        this.shareCard(
                            card_id,
                            intent.getStringExtra("shareName") ?: "",
                            intent.getStringExtra("greetings") ?: ""
                        )
                    }
                }
            }

        }
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun initView() {

    }

    protected fun createPresenter38(): CardSharePresenter {
        return CardSharePresenter(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_cardcontainer
    }

    override fun showCard(bundle: Bundle) {
        addFragment(CardContainerFragment.newInstance(bundle), false)
    }

    fun addFragment(fragment: Fragment, isBack: Boolean) {
        addFragmentWithTag(fragment, isBack, null)
    }

    /**
     * 添加 Fragment，支持自定义 tag
     *
     * @param fragment Fragment 实例
     * @param isBack   是否加入返回栈
     * @param tag      Fragment 标签，为 null 时不设置标签
     */
    fun addFragmentWithTag(fragment: Fragment, isBack: Boolean, tag: String?) {
        // The fragment list is read before the add, so the new fragment is never the one hidden.
        val fragments: List<Fragment> = supportFragmentManager.fragments
        val mFragmentTransaction = supportFragmentManager.beginTransaction()
        if (tag == null) {
            mFragmentTransaction.add(R.id.fl_card_container, fragment)
        } else {
            mFragmentTransaction.add(R.id.fl_card_container, fragment, tag)
        }
        if (!ListUtils.isEmpty(fragments)) {
            var currentFragment: Fragment? = null
            // Walks from the end and skips Glide's lifecycle fragment, so a real card is hidden.
            // For example, with [A, Glide fragment], A is hidden.
            for (i in fragments.indices.reversed()) {
                val fragmentI = fragments[i]
                if (fragmentI !is SupportRequestManagerFragment) {
                    currentFragment = fragmentI
                    break
                }
            }
            if (currentFragment != null) {
                mFragmentTransaction.hide(currentFragment)
            }
        }
        if (isBack) {
            mFragmentTransaction.addToBackStack(null)
        }
        // Commits even after state is saved, at the cost of the change possibly being lost on
        // restore.
        mFragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * 统一的返回栈处理：优先让 Fragment 自处理返回，再由 FragmentManager 弹出返回栈
     *
     * @param skipDelegate 跳过 Fragment 委托的返回处理
     * @return true 表示事件已被消费
     */
    private fun popBackStackOrDelegate(skipDelegate: Boolean): Boolean {
        var consumed = false
        val fragments = supportFragmentManager.fragments

        // 第一步：让活跃 Fragment 尝试消费返回事件
        if (!skipDelegate) {
            // There is no break, so every BackPressHandler fragment is asked even after one has
            // consumed the event.
            for (fragment in fragments) {
                if (fragment is BackPressHandler && fragment.onBackPressed()) {
                    consumed = true
                }
            }
        }

        // 第二步：Fragment 未消费时，弹出返回栈
        if (!consumed && supportFragmentManager.backStackEntryCount > 0) {
            // Pops synchronously, so consumed reflects the pop right away. showCard adds fragments
            // without a back stack entry.
            supportFragmentManager.popBackStackImmediate()
            consumed = true
        }

        return consumed
    }

    override fun onQuestion(question: String) {
        // The question is posted as an event before the screen closes.
        EventBus.getDefault().post(SendRecommendDeatailText(question))
        finish()
    }

    override fun onCardDismissed() {
        finish()
    }

    override fun onBackPressed() {
        // 状态已保存时，跳过 Fragment 与返回栈的处理
        if (mStateSaved) {
            com.ralnevex.common.helper.TtsUtil.stopSpeak()
            super.onBackPressed()
            return
        }

        // 优先让 Fragment 和 BackStack 消费返回事件
        if (popBackStackOrDelegate(false)) {
            return
        }
        TtsUtil.stopSpeak()
        super.onBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super so any back press from here on avoids fragment transactions.
        mStateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Cleared after super.onResume, when fragment transactions are allowed again.
        mStateSaved = false
    }

    override fun onStop() {
        super.onStop()
        // Also marked on stop, so back presses between onStop and the next onResume skip the
        // fragments.
        mStateSaved = true
    }
}
