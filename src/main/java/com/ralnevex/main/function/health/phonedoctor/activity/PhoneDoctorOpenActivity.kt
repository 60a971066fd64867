/*
 * Shows the phone doctor service screen and lets the user apply for it. initView reads the type-2
 * record from VipServiceStore, keeps its status, end date, phone and type, and picks one of three
 * panels: the input form, the under-review panel or the opened panel. Submit checks the name and
 * an 18-character ID, then opens a confirm popup. The popup's confirm button is routed back
 * through onClick to the presenter's requestPhoneDoctor. The showAuditState and showOpenedState
 * callbacks dismiss the shared popupWindow and switch panels.
 */
package com.ralnevex.main.function.health.phonedoctor.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.common.helper.ConfigCache
import com.ralnevex.main.function.health.phonedoctor.presenter.PhoneDoctorPresenter
import com.ralnevex.main.function.health.phonedoctor.view.PhoneDoctorView
import com.ralnevex.main.function.main.helper.VipServiceStore
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.device.ScreenUtil
import com.ralnevex.widget.ToastUtil
import kotlin.properties.Delegates
import kooterknife.c

/**
 * 电话医生开通页面
 */
class PhoneDoctorOpenActivity : BaseActivity(), View.OnClickListener,
    PhoneDoctorView {


    /**
     * Copied from the store record's type and sent with the request. It stays 0 when no record
     * exists.
     */
    private var serviceType = 0
    private var endDate: String? = null
    private var phone: String? = null
    private val mTvTitle: TextView by c(R.id.tv_title)
    private val mBack: LinearLayout by c(R.id.ll_back_left)
    private val mTvEffectiveTime: TextView by c(R.id.tv_effective_time)
    private val mRlInputInfo: RelativeLayout by c(R.id.rl_input_info)
    private val mTvPhoneNum: TextView by c(R.id.tv_phone_num)
    private val mEtName: EditText by c(R.id.et_name)
    private val mEtNum: EditText by c(R.id.et_num)
    private val mTvSubmit: TextView by c(R.id.tv_submit)
    private val mRlContentName: RelativeLayout by c(R.id.rl_content_6)
    private val mRlContentNum: RelativeLayout by c(R.id.rl_content_7)
    private val mRlCallDoctorNo: RelativeLayout by c(R.id.rl_call_doctor_no)
    private val mRlCallDoctorYes: RelativeLayout by c(R.id.rl_call_doctor_ok)
    private val mRlInspect: RelativeLayout by c(R.id.rl_inspect)
    private val mIvDoctorPhoto: ImageView by c(R.id.iv_doctor_photo)
    /**
     * Stays 0 when there is no type-2 record, so the input form is shown. Values 0 and 3 show the
     * form, 1 the review panel and 2 the opened panel. Any other value shows none of them.
     */
    private var status: Int? = 0
    /**
     * Assigned each time showConfirmPopup builds a popup. The notNull delegate throws if it is
     * read before that first assignment.
     */
    private var mTvConfirm: TextView by Delegates.notNull<TextView>()

    /**
     * Kept as a field so the cancel button and both view callbacks can dismiss it.
     */
    private var popupWindow: PopupWindow? = null

    override fun createPresenter(): PhoneDoctorPresenter {
        return PhoneDoctorPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_doctor_open
    }

    override fun initView() {

        val vipService2=VipServiceStore.getVipServiceByType(2)
        vipService2?.let {
            status = it.status
            endDate = it.data.endDate
            phone = it.data.phone
            serviceType = it.type

            mTvTitle.text = getString(R.string.bubble_voic_phonedoctor)

            // Status 0 shows the account's own phone. Any other status shows the phone stored on
            // the service record.
            mTvPhoneNum.text = if (status == 0) UserManager.getInstance().user.phone else phone
            mTvEffectiveTime.text = getString(R.string.phone_doctor_end_time) + endDate
        }

        when (status) {
            0 -> {
                mRlInputInfo.visibility = View.VISIBLE
                KeyboardUtil.showSoftInputSelect(mEtName, 500)
            }
            1 -> {
                mRlInspect.visibility = View.VISIBLE
                mRlCallDoctorNo.visibility = View.VISIBLE
            }
            2 -> {
                mIvDoctorPhoto.visibility = View.VISIBLE
                mRlCallDoctorYes.visibility = View.VISIBLE
            }
            3 -> {
                mRlInputInfo.visibility = View.VISIBLE
                KeyboardUtil.showSoftInputSelect(mEtName, 500)
            }
        }

        mBack.setOnClickListener(this)
        mTvSubmit.setOnClickListener(this)
        mRlCallDoctorNo.setOnClickListener(this)
        mRlCallDoctorYes.setOnClickListener(this)
    }

    override fun bindListeners() {
        // Both listeners ignore the hasFocus flag, so the most recent focus callback on either
        // field sets both backgrounds. The row of the field that fired gets br_btn_phone_doctor,
        // and the other row gets the _ok drawable.
        mEtName.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            mRlContentName.setBackgroundResource(R.drawable.br_btn_phone_doctor)
            mRlContentNum.setBackgroundResource(R.drawable.br_btn_phone_doctor_ok)
        }
        mEtNum.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            mRlContentName.setBackgroundResource(R.drawable.br_btn_phone_doctor_ok)
            mRlContentNum.setBackgroundResource(R.drawable.br_btn_phone_doctor)
        }

    }


    override fun onClick(v: View?) {
        // The ClickUtil.isClick() check gates every branch below, including the popup's confirm
        // button.
        if (!ClickUtil.isClick()) return
        // Both fields are read on every click, so a confirm sends the text as it stands at that
        // moment.
        val name = mEtName.text.toString()
        val phoneNum = mEtNum.text.toString()

        when (v) {
            mBack -> finish()
            mTvSubmit -> {
                if (!isValidName(name)) {
                    ToastUtil.showToast(getString(R.string.phone_check_name))
                } else if (mEtNum.length() < 18 || mEtNum.length() > 18) {
                    ToastUtil.showToast(getString(R.string.phone_check_id))
                } else {
                    // The popup shows the logged-in user's phone, not the phone from the service
                    // record.
                    showConfirmPopup(UserManager.getInstance().user.phone, name, phoneNum)
                }
            }
            mRlCallDoctorNo -> ToastUtil.showToast(getString(R.string.phone_audit))
            // Dials only when ConfigCache.getPdPhone() returns non-null. It is called once for the
            // check and again for the number.
            mRlCallDoctorYes -> if (ConfigCache.getPdPhone() != null) dialPhone(ConfigCache.getPdPhone())
            mTvConfirm -> (presenter as PhoneDoctorPresenter).requestPhoneDoctor(serviceType, name, phoneNum)
        }
    }


    /**
     * Leaves the same panels visible as status 1 does in initView.
     */
    override fun showAuditState() {
        popupWindow?.dismiss()
        popupWindow = null
        mRlInputInfo.visibility = View.GONE
        mIvDoctorPhoto.visibility = View.GONE
        mRlCallDoctorYes.visibility = View.GONE
        mRlInspect.visibility = View.VISIBLE
        mRlCallDoctorNo.visibility = View.VISIBLE
    }


    /**
     * Leaves the same panels visible as status 2 does in initView.
     */
    override fun showOpenedState() {

        popupWindow?.dismiss()
        popupWindow = null
        mRlInputInfo.visibility = View.GONE
        mRlInspect.visibility = View.GONE
        mRlCallDoctorNo.visibility = View.GONE
        mIvDoctorPhoto.visibility = View.VISIBLE
        mRlCallDoctorYes.visibility = View.VISIBLE
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in. It does not place the call itself.
     */
    private fun dialPhone(phoneNumber: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_DIAL
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }


    /**
     * Allows 2 to 15 characters, where the middle dot counts. The name is Latin letters or CJK
     * characters in U+4E00–U+9FA5, optionally followed by groups that start with U+00B7 and
     * contain only CJK. For example, "张三" and "Tom·张" pass, "张·Tom" fails, and "A" fails on
     * length.
     */
    private fun isValidName(name: String): Boolean {
        val length = name.length
        if (2 > length || 15 < length) return false
        return Regex("^[a-zA-Z\u4e00-\u9fa5]+(\u00b7[\u4e00-\u9fa5]+)*$").matches(name)
    }


    private fun showConfirmPopup(phoneNumber: String, name: String, id: String) {
        // Removes any previous popup before a new view is inflated, so only one is ever showing.
        popupWindow?.dismiss()
        popupWindow = null
        if (popupWindow == null) {
            val popView =
                LayoutInflater.from(this).inflate(R.layout.pop_phone_doctor, null, false)
            val popLayout = popView.findViewById<RelativeLayout>(R.id.rl_pop_phone_doctor)
            val tvDoctorContent = popView.findViewById<TextView>(R.id.tv_doctor_content)
            val tvIdContent = popView.findViewById<TextView>(R.id.tv_id_content)
            val tvCancel = popView.findViewById<TextView>(R.id.tv_cancel)
            mTvConfirm = popView.findViewById(R.id.tv_confirm)
            tvDoctorContent.text = phoneNumber
            tvIdContent.text = "$name $id"
            // The no-op listener makes taps on the root layout do nothing.
            popLayout.setOnClickListener { }
            tvCancel.setOnClickListener { v ->
                popupWindow?.dismiss()
                popupWindow = null
            }
            // Sends confirm clicks to this activity's onClick, which matches them against
            // mTvConfirm.
            mTvConfirm.setOnClickListener(this)
            //初始化popupwindow
            val navigationBarHeight =
                if (ScreenUtil.hasNavigationBar(this)) ScreenUtil.getNavigationBarHeight(
                    this
                ) else 0
            // Full width, with height equal to the real screen height minus the navigation bar.
            // For example, 2400 − 120 gives 2280. The final true makes the popup focusable so the
            // soft keyboard can reach it.
            popupWindow = PopupWindow(
                popView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getRealScreenHeight(this) - navigationBarHeight,
                true
            )
            popupWindow?.apply {
                isTouchable = true
                // Turning clipping off lets the popup extend past the screen bounds.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) isClippingEnabled = false
                softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                setBackgroundDrawable(BitmapDrawable())
                // Anchored to the decor view at the top, shifted down by the x30 dimension
                // converted to whole pixels.
                showAtLocation(
                    window.decorView,
                    Gravity.TOP,
                    0,
                    MainApplication.HELPER.application.resources.getDimension(R.dimen.x30).toInt()

                )

            }
        }
    }

    companion object {
        /**
         * The intent carries no extras. The activity gets its state from VipServiceStore instead.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, PhoneDoctorOpenActivity::class.java)
            return intent
        }
    }

}
