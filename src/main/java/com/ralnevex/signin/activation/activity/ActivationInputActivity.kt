/*
 * Runs a two-stage entry screen on a single EditText. In stage 0 the user types a 12-digit
 * activation code, grouped with spaces as they type. In stage 1 they type a recommender ID, which
 * may be required or optional. onClick checks the input and passes it, with the latest location,
 * to ActivationPresenter. The presenter reports back through the ActivationView methods:
 * setInputEnabled moves to stage 1, setProgressVisible reopens submission and
 * showActivationSuccess leaves the screen. The back icon and the hardware back key return from
 * stage 1 to stage 0 and put the saved code back in the field.
 */
package com.ralnevex.signin.activation.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Selection
import android.text.Spannable
import android.text.method.NumberKeyListener
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.helper.DialogHelper
import com.ralnevex.common.helper.LocationHelper
import com.ralnevex.common.helper.SimpleTextWatcher
import com.ralnevex.main.R
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.healthdata.usersync.HealthUserSync
import com.ralnevex.router.entity.LocationEntity
import com.ralnevex.signin.SigninApplication
import com.ralnevex.signin.activation.presenter.ActivationPresenter
import com.ralnevex.signin.activation.view.ActivationView
import com.ralnevex.signin.step.StepStore
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.method.AlphabetReplaceMethod
import kooterknife.c

class ActivationInputActivity : BaseActivity(), View.OnClickListener, ActivationView {
    private var step: Int = 0 //0 表示激活码输入阶段，1 表示推荐人输入阶段
    /**
     * Length seen by the previous onTextChanged call, so a space is added only when the text grew
     * and not when deleting back down to a group length.
     */
    private var previousLength: Int = 0
    /**
     * Code with spaces removed, saved when stage 0 is submitted; later used for the stage 1
     * requests and to refill the field on return.
     */
    private var activationCode: String? = null
    /**
     * Refreshed on each OK press when LocationHelper has a fix; otherwise the earlier value,
     * possibly null, is sent.
     */
    private var location: LocationEntity? = null

    private val mIvActivationBack: ImageView by c(R.id.iv_activation_back)
    private val mTvTitle: TextView by c(R.id.tv_title)
    private val mTvTip: TextView by c(R.id.activation_code_tip)
    private val mTvDes: TextView by c(R.id.activation_code_desc)
    private val mEtActivationCode: EditText by c(R.id.et_activation_code)
    private val mTvActivationCodeOk: TextView by c(R.id.tv_activation_code_ok)

    /**
     * Cleared just before an activation request so repeated taps don't resend; only
     * setProgressVisible sets it again.
     */
    private var canSubmitActivation = true

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isStatusBarLight(): Boolean {
        return false
    }

    override fun createPresenter(): BasePresenter<*, *> {
        return newActivationPresenter()
    }

    protected fun newActivationPresenter(): ActivationPresenter {
        return ActivationPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.br_m_signin_activity_activation_input
    }

    override fun initView() {
        mIvActivationBack.setOnClickListener(this)
        mEtActivationCode.setOnClickListener(this)
        mTvActivationCodeOk.setOnClickListener(this)
    }

    /**
     * Lengths at which a space goes in before the last typed character. Typing "12345" gives "1234
     * 5", and "1234 56789" (length 10) becomes "1234 5678 9". The watcher runs in both stages.
     */
    private val groupLengths = arrayOf(5, 10, 15, 20)
    @SuppressLint("SetTextI18n")
    override fun bindListeners() {
        // 预加载位置信息
        LocationHelper.getInstance().requestLocation(SigninApplication.application)

        // 14 characters holds 12 digits plus the two group spaces.
        mEtActivationCode.filters = arrayOf(InputFilter.LengthFilter(14))
        mEtActivationCode.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The setText call fires this listener again, but the new length (6, 11 and so on)
                // is not in groupLengths, so no second space is added.
                if (previousLength < s.length && groupLengths.contains(s.length)) {
                    mEtActivationCode.setText(s.toString().substring(0, s.length - 1) + " " + s.toString().substring(s.length - 1))
                    val editable = mEtActivationCode.text
                    // Moves the caret to the end so typing goes on after the inserted character.
                    Selection.setSelection(editable as Spannable, editable.length)
                }
                previousLength = s.length
                // When the recommender is optional in stage 1, the button stays enabled even with
                // empty text, as setInputEnabled left it.
                if (step == 0 || recommendRequired) {
                    refreshSubmitEnabledState()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        mEtActivationCode.transformationMethod = AlphabetReplaceMethod()
    }

    private fun refreshSubmitEnabledState() {
        // Enabled only when the field holds some non-whitespace text.
        mTvActivationCodeOk.isEnabled = mEtActivationCode.text.trim().isNotEmpty()
    }

    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        if (v == mIvActivationBack) {
            if (step == 1) {
                step--
                showActivationCodeInput()
            } else {
                finish()
            }
        } else if (v == mTvActivationCodeOk) {
            LocationHelper.getInstance().latestLocation?.let { location = LocationEntity(it.province, it.city, it.district, it.longitude, it.latitude) }
            if (step == 0) {
                // 激活码输入
                activationCode = mEtActivationCode.text.toString().trim().replace(" ", "")
                if (canSubmitActivation) {
                    activationCode?.let {
                        // The 14-character filter allows at most 12 digits, so only a full
                        // 12-digit code gets past this check.
                        if (it.length < 12) {
                            ToastUtil.showToast(resources.getString(R.string.br_m_signin_activation_code_error))
                            return
                        }
                        canSubmitActivation = false
                        (presenter as ActivationPresenter).activateCard(it, location)
                    }
                }
            } else {
                // 推荐人输入
                val recommendPerson = mEtActivationCode.text.toString().trim().replace(" ", "")
                if (recommendRequired && recommendPerson.isEmpty()) {
                    ToastUtil.showToast(resources.getString(R.string.br_m_signin_recommend_person_error1))
                    return
                }
                // Accepts 2 to 20 characters after removing spaces. An empty value reaches this
                // line only when the recommender is optional.
                if (recommendPerson.isNotEmpty() && (recommendPerson.length < 2 || recommendPerson.length > 20)) {
                    ToastUtil.showToast(resources.getString(R.string.br_m_signin_recommend_person_error2))
                    return
                }

                // Stage 1 does not check the flag before sending; it only clears it.
                canSubmitActivation = false
                // Nothing is sent if no code was saved. An empty recommender goes straight to
                // activate with blank fields.
                activationCode?.let {
                    if (recommendPerson.isNotEmpty()) {
                        (presenter as ActivationPresenter).verifyJobNumber(it, recommendPerson, location)
                    } else {
                        (presenter as ActivationPresenter).activate(it, "", "", location)
                    }
                }
            }
        }
    }

    /**
     * Sets voice to 1 and saves the user, then records step 7, notifies the health sync and opens
     * UserInformationActivity. finish() keeps back from returning here.
     */
    override fun showActivationSuccess() {
        val user = UserManager.getInstance().getUser()
        user.voice = 1
        UserManager.getInstance().saveUser()
        StepStore.setStep(7)
        HealthUserSync.notifyActivated()
        startActivity(UserInformationActivity.createIntent(this, 0, true))
        finish()
    }

    override fun setProgressVisible(visible: Boolean) {
        // Copies the progress visibility straight into the submit flag.
        canSubmitActivation = visible
    }

    private var recommendRequired = true
    /**
     * Presenter callback that enters stage 1. It clears the field, raises the length limit to 24
     * and limits key input to ASCII letters and digits.
     */
    override fun setInputEnabled(recommendRequired: Boolean) {
        step = 1
        this.recommendRequired = recommendRequired
        mEtActivationCode.inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mEtActivationCode.filters = arrayOf(InputFilter.LengthFilter(24))
        mEtActivationCode.keyListener = object : NumberKeyListener() {
            override fun getAcceptedChars(): CharArray {
                return this@ActivationInputActivity.acceptedChars.toCharArray()
            }

            override fun getInputType(): Int {
                return InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
        }
        mTvTitle.text = resources.getString(R.string.br_m_signin_recommend_person_msg)
        mTvTip.text = resources.getString(R.string.br_m_signin_recommend_person_tip)
        mTvDes.text = resources.getString(R.string.br_m_signin_recommend_person_des)
        mTvActivationCodeOk.text = resources.getString(R.string.br_m_signin_click_active)
        mEtActivationCode.setText("")
        if (recommendRequired) {
            mEtActivationCode.hint = resources.getString(R.string.br_m_signin_recommend_person_hint1)
        } else {
            mEtActivationCode.hint = resources.getString(R.string.br_m_signin_recommend_person_hint2)
            // An empty optional recommender is valid, so OK is enabled at once.
            mTvActivationCodeOk.isEnabled = true
        }
    }

    /**
     * Characters allowed from the keyboard in stage 1; grouping spaces come from setText, not from
     * key input.
     */
    private val acceptedChars = "1234567890qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM"

    private fun showActivationCodeInput() {
        // Puts back the numeric input type and the 14-character limit before refilling the field.
        mEtActivationCode.inputType = InputType.TYPE_CLASS_NUMBER
        mEtActivationCode.filters = arrayOf(InputFilter.LengthFilter(14))
        mTvTitle.text = resources.getString(R.string.br_m_signin_activation_code_msg)
        mTvTip.text = resources.getString(R.string.br_m_signin_how_get_activation_code_tip)
        mTvDes.text = resources.getString(R.string.br_m_signin_how_get_activation_code_desc)
        mTvActivationCodeOk.text = resources.getString(R.string.br_m_signin_click_next)
        // Adds a space after each group of four, turning "123456789012" into "1234 5678 9012 ",
        // and the 14-character filter set above caps the result. A null code leaves the field
        // empty.
        activationCode.let {
            mEtActivationCode.setText(it?.replace("(.{4})".toRegex(), "$1 "))
        }
        val editable = mEtActivationCode.text
        Selection.setSelection(editable as Spannable, editable.length)
        mEtActivationCode.hint = resources.getString(R.string.br_m_signin_input_activation_code)
        // Enabled whatever text was restored.
        mTvActivationCodeOk.isEnabled = true
    }

    override fun showMessage(msg: String) {
        // Single-button message dialog whose button listener does nothing.
        DialogHelper.showMessage(this, msg, resources.getString(R.string.br_sure), DoNothingClickListener.getInstance())
    }

    override fun onDestroy() {
        // Releases the location helper used by bindListeners and hides the keyboard before the
        // base teardown.
        LocationHelper.getInstance().close()
        //隐藏键盘
        KeyboardUtil.hideSoftInput(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event != null
                && event.action == KeyEvent.ACTION_DOWN) {
            // Matches the back icon. In stage 1 it returns to code entry and returns false without
            // calling super.
            if (step == 1) {
                step--
                showActivationCodeInput()
                return false
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
