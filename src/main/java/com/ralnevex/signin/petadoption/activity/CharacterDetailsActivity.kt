/*
 * Shows the detail screen for one chosen character and, when the user confirms, sends the adoption
 * through CharacterPresenter. initView reads the "character" extra that createIntent writes into
 * characterIndex. It also wires the confirm button to report an event and call adopt with the
 * user's voice. bindListeners uses that index to reveal one of four layouts, so it needs initView
 * to have run first. When the presenter reports success through showRetry, the activity marks
 * adoption done, starts the main screen, posts FinishPetEvent and closes.
 */
package com.ralnevex.signin.petadoption.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.main.R
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.step.StepStore
import com.ralnevex.signin.petadoption.event.FinishPetEvent
import com.ralnevex.signin.petadoption.presenter.CharacterPresenter
import com.ralnevex.signin.petadoption.view.AdoptionPageView
import com.ralnevex.statistics.DataReporter
import com.ralnevex.utils.sp.SPUtils
import org.greenrobot.eventbus.EventBus

/**
 * 弹出的性格view
 */
class CharacterDetailsActivity : BaseActivity(), AdoptionPageView {
    /**
     * Index taken from the intent extra, expected to be 1 to 4; it stays 0 when the extra is
     * missing, and then no layout is revealed.
     */
    private var characterIndex = 0
    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.br_m_signin_activity_character_details
    }

    override fun bindListeners() {
        // A value outside 1..4, including the default 0, matches no branch and leaves all four
        // layouts with the visibility set in the layout file.
        when (characterIndex) {
            1 -> {
                val xddrLayout = findViewById<RelativeLayout>(R.id.rl_jane_xddr)
                xddrLayout.visibility = View.VISIBLE
            }

            2 -> {
                val ysdrLayout = findViewById<RelativeLayout>(R.id.rl_jane_ysdr)
                ysdrLayout.visibility = View.VISIBLE
            }

            3 -> {
                val sjdrLayout = findViewById<RelativeLayout>(R.id.rl_jane_sjdr)
                sjdrLayout.visibility = View.VISIBLE
            }

            4 -> {
                val kxdrLayout = findViewById<RelativeLayout>(R.id.rl_jane_kxdr)
                kxdrLayout.visibility = View.VISIBLE
            }
        }
    }

    protected fun createCharacterPresenter(): CharacterPresenter {
        return CharacterPresenter(this)
    }

    override fun initView() {
        characterIndex = intent.getIntExtra("character", 0)
        val knowIt = findViewById<TextView>(R.id.tv_selection_know)
        // The report sends a zero-based index, so character 1 goes out as "0". The cast holds
        // because createPresenter returns a CharacterPresenter.
        knowIt.setOnClickListener { v ->
            DataReporter.reportWithExtra(
                100009, mapOf(
                    "character" to (characterIndex - 1).toString()
                )
            )
            (presenter as CharacterPresenter).adopt(UserManager.getInstance().user.voice, characterIndex)
        }
    }

    override fun createPresenter(): BasePresenter<*, *>? {
        return createCharacterPresenter()
    }

    override fun showRetry() {
        // Runs only after a successful adoption. The flag and step are saved before the main
        // screen starts and before finish().
        SPUtils.putBoolean("sp_pet_adoption", true)
        StepStore.setStep(7)
        val client = SigninApplication.getSigninClient()
        client?.startMainActivityAfterLogin(this)
        //领养完成，发送广播
        EventBus.getDefault().post(FinishPetEvent())
        finish()
    }

    companion object {
        fun createIntent(context: Context, character: Int): Intent {
            val intent = Intent(context, CharacterDetailsActivity::class.java)
            intent.putExtra("character", character)
            return intent
        }
    }
}
