/*
 * A card screen that gathers four profile values (birthday, sex, height and weight) and hands them
 * to TodayCateringInfoPresenter. initViews asks the presenter to load data, and the loaded entity
 * arrives through showCateringInfo, which picks a step and inflates one editable row per field.
 * Each row opens a picker activity or a popup. The choice is written both into cateringInfo and
 * into the row's TextView, which is found through inputViews by request code. The confirm button
 * either moves from step one to step two, or in step two submits the entity once all four values
 * are set.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.core.widget.NestedScrollView

import com.ralnevex.common.ext.inflate2 as inflate
import com.ralnevex.common.ext.isNull
import com.ralnevex.common.ext.notNull
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.activity.NumberPickerActivity
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity
import com.ralnevex.main.function.health.huofar.presenter.TodayCateringInfoPresenter
import com.ralnevex.main.function.health.huofar.view.CateringInfoView
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.settings.activity.BirthdayActivity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.device.ScreenUtil

import kooterknife.bindView

import org.jetbrains.anko.sdk25.coroutines.onClick

/**
 * 信息设置card fragment
 */
class TodayCateringInfoSettingCardFragment : CardFragment<TodayCateringInfoPresenter>(), CateringInfoView {

    /**
     * STEP_ONE means some values were loaded and some are missing, and confirming shows a summary.
     * STEP_TWO means the next confirm submits.
     */
    private enum class Step {
        STEP_ONE, STEP_TWO
    }

    /**
     * Shared row layout for all four fields. Each inflated copy has content, title and change
     * TextViews.
     */
    @LayoutRes
    private val editItemLayoutId = R.layout.item_today_catering_info_setting_edit
    private val confirmedContent: TextView by bindView(R.id.confirmedContent)
    private val question1Container: LinearLayout by bindView(R.id.question1Container)
    private val question2Container: LinearLayout by bindView(R.id.question2Container)
    private val scrollView: NestedScrollView by bindView(R.id.scrollView)
    private val confirmedContainer: LinearLayout by bindView(R.id.confirmedContainer)
    private val editableItemContainer: LinearLayout by bindView(R.id.editableItemContainer)
    private val confirmContainer: LinearLayout by bindView(R.id.confirmContainer)
    private val back: ImageView by bindView(R.id.back)
    private val title: TextView by bindView(R.id.title)
    private val confirm: TextView by bindView(R.id.confirm)

    /**
     * Reassigned on every showCateringInfo, so a reload discards any step the user had reached.
     */
    private var currentStep = Step.STEP_ONE

    /**
     * Working copy of the values. showCateringInfo replaces it with the loaded entity, then
     * pickers and the sex popup mutate it in place until confirmInput submits it.
     */
    private var cateringInfo = TodayCateringInfoEntity(null, null, null, null)

    /**
     * Maps a key to its row's content TextView: 303 birthday, 304 sex, 305 height, 306 weight.
     * Adding a row again overwrites the entry, and the map is cleared whenever rows are removed so
     * results never land in detached views.
     */
    private val inputViews = HashMap<Int, TextView>()

    /**
     * The loading indicator is shown over the scroll container rather than the whole card.
     */
    override fun getLoadingTargetView(): View? {
        return getScrollContainer()
    }

    override fun getContentLayout(): Int = R.layout.fragment_today_catering_info_setting

    override fun initViews() {
        showTitleRes(R.string.today_catering_title)
        showSubtitleRes(R.string.today_catering_desc)
        // hideLoading is overridden to press back, so this button leaves the screen, but only when
        // ClickUtil.isClick() returns true.
        back.onClick {
            if (ClickUtil.isClick()) {
                hideLoading()
            }
        }
        title.setText(R.string.today_catering_info_title)
        // Data is loaded after the listeners are attached, so showCateringInfo always finds the
        // views ready.
        confirm.onClick {
            confirmInput()
        }
        //需要重新加载数据
        (presenter as TodayCateringInfoPresenter).loadData()
    }

    /**
     * 展示饮食信息
     */
    override fun showCateringInfo(data: TodayCateringInfoEntity) {
        confirmContainer.visibility = View.VISIBLE
        // Rows and their map entries are cleared first, so a second load does not stack duplicate
        // rows.
        this.inputViews.clear()
        this.editableItemContainer.removeAllViews()
        this.cateringInfo = data
        // Three cases. All four present gives STEP_TWO with question1 and four filled rows to
        // review. None present gives STEP_TWO with question2 and four empty rows. A mix gives
        // STEP_ONE with rows for the present values only. Example: birthday and sex set, height
        // and weight null, gives STEP_ONE with two rows.
        if (!data.birthday.isNullOrEmpty() && !data.sex.isNullOrEmpty() && data.height.notNull() && data.weight.notNull()) {
            //全部页面需要确认一边
            currentStep = Step.STEP_TWO
            question1Container.visibility = View.VISIBLE
            addBirthdayItem(data.birthday)
            addSexItem(data.sex)
            addHeightItem(data.height)
            addWeightItem(data.weight)
        } else if (data.birthday.isNullOrEmpty() && data.sex.isNullOrEmpty() && data.height.isNull() && data.weight.isNull()) {
            currentStep = Step.STEP_TWO
            question2Container.visibility = View.VISIBLE

            addBirthdayItem(data.birthday)
            addSexItem(data.sex)
            addHeightItem(data.height)
            addWeightItem(data.weight)
        } else {
            currentStep = Step.STEP_ONE
            question1Container.visibility = View.VISIBLE
            if (!data.birthday.isNullOrEmpty()) {
                addBirthdayItem(data.birthday)
            }
            if (!data.sex.isNullOrEmpty()) {
                addSexItem(data.sex)
            }
            if (data.height.notNull()) {
                addHeightItem(data.height)
            }
            if (data.weight.notNull()) {
                addWeightItem(data.weight)
            }
        }
    }

    /**
     * Leaving the screen stands in for hiding a loader, so any caller of hideLoading closes this
     * card.
     */
    override fun hideLoading() {
        activity?.onBackPressed()
    }


    private fun confirmInput() {
        // In STEP_TWO all four values must be present for updateInfo to be called, otherwise only
        // a toast appears and nothing is sent.
        if (currentStep == Step.STEP_TWO) {
            if (cateringInfo.weight.notNull() && cateringInfo.height.notNull() && !cateringInfo.sex.isNullOrEmpty() && !cateringInfo.birthday.isNullOrEmpty()) {
                (presenter as TodayCateringInfoPresenter).updateInfo(cateringInfo)
            } else {
                Toast.makeText(requireActivity(),"请完善信息", Toast.LENGTH_SHORT).show()
            }
        } else {
            // Step one to two: the rows are rebuilt. Known values move into the read-only summary
            // and missing ones become empty editable rows. Example: birthday and sex known gives
            // two summary lines plus empty height and weight rows.
            currentStep = Step.STEP_TWO
            question2Container.visibility = View.VISIBLE
            confirmedContainer.visibility = View.VISIBLE
            editableItemContainer.removeAllViews()
            inputViews.clear()
            val sb = StringBuilder()
            if (!cateringInfo.birthday.isNullOrEmpty()) {
                sb.append(getString(R.string.today_catering_info_birthday)).append(cateringInfo.birthday).appendln()
            } else {
                addBirthdayItem(cateringInfo.birthday)
            }
            if (!cateringInfo.sex.isNullOrEmpty()) {
                // Sex codes match "M" or "F" ignoring case, and any other non-empty code gives an
                // empty label after the prefix.
                sb.append(getString(R.string.today_catering_info_sex)).append(if ("M".equals(cateringInfo.sex, true)) getString(R.string.myphone_sex_men) else if ("F".equals(cateringInfo.sex, true)) getString(R.string.myphone_sex_woman) else "").appendln()
            } else {
                addSexItem(cateringInfo.sex)
            }
            if (cateringInfo.height.notNull()) {
                // Height is truncated, not rounded, so 172.6 appears as 172. Weight below works
                // the same way.
                sb.append(getString(R.string.today_catering_info_height)).append(getString(R.string.today_catering_info_height_value, cateringInfo.height!!.toInt())).appendln()
            } else {
                addHeightItem(cateringInfo.height)
            }
            if (cateringInfo.weight.notNull()) {
                sb.append(getString(R.string.today_catering_info_weight)).append(getString(R.string.today_catering_info_weight_value, cateringInfo.weight!!.toInt())).appendln()
            } else {
                addWeightItem(cateringInfo.weight)
            }
            // appendln adds a separator after every entry, so the final character is removed to
            // avoid a blank trailing line in the summary.
            sb.apply {
                //如果最后一个
                if (endsWith(System.getProperty("line.separator")!!)) {
                    deleteCharAt(lastIndex)
                }
            }
            confirmedContent.text = sb
        }
    }


    /**
     * 生日item
     */
    private fun addBirthdayItem(birthday: String?) {
        // The row is added to the container explicitly at the end of this method, after its texts
        // and listener are set.
        val view = editableItemContainer.inflate(editItemLayoutId)
        val content = view.findViewById<TextView>(R.id.content)
        val title = view.findViewById<TextView>(R.id.title)
        val change = view.findViewById<TextView>(R.id.change)
        change.text = getString(if (!birthday.isNullOrEmpty()) R.string.today_catering_info_modify else R.string.today_catering_info_select)
        // A present birthday is parsed and re-formatted through the same EN_YYYY_MM_DD_SDF
        // formatter before display.
        val birthdayText = if (birthday.isNullOrEmpty()) "" else TimeUtils.date2String(TimeUtils.string2Date(birthday, TimeUtils.EN_YYYY_MM_DD_SDF.get()), TimeUtils.EN_YYYY_MM_DD_SDF.get())
        title.setText(R.string.today_catering_info_birthday)
        content.text = birthdayText
        view.onClick {
            if (!ClickUtil.isClick()) {
                return@onClick
            }
            try {
                // Reads cateringInfo.birthday, not the parameter, so a later pick is preselected.
                // "1985-07-03" splits into 1985, 7, 3. A null birthday (via !!) or a non-numeric
                // part throws, and the catch opens the picker at 1960-01-01.
                val birthdayArray = cateringInfo.birthday!!.split("-").dropLastWhile { it.isEmpty() }.toTypedArray()
                if (birthdayArray.size == 3) {
                    startActivityForResult(BirthdayActivity.newIntent(activity, birthdayArray[0].toInt(), birthdayArray[1].toInt(), birthdayArray[2].toInt(), BirthdayActivity.FLAG_NONE), 303)
                } else {
                    startActivityForResult(BirthdayActivity.newIntent(activity, 1960, 1, 1, BirthdayActivity.FLAG_NONE), 303)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                startActivityForResult(BirthdayActivity.newIntent(activity, 1960, 1, 1, BirthdayActivity.FLAG_NONE), 303)
            }
        }
        // 303 doubles as the request code, so onActivityResult finds this TextView directly.
        inputViews[303] = content
        editableItemContainer.addView(view)
    }


    /**
     * 性别item
     */
    private fun addSexItem(sex: String?) {
        val view = editableItemContainer.inflate(editItemLayoutId)
        val content = view.findViewById<TextView>(R.id.content)
        val title = view.findViewById<TextView>(R.id.title)
        val change = view.findViewById<TextView>(R.id.change)
        change.text = getString(if (!sex.isNullOrEmpty()) R.string.today_catering_info_modify else R.string.today_catering_info_select)
        // A null or unknown code leaves the content blank while the change label says select.
        val sexText = if ("M".equals(sex, true)) getString(R.string.myphone_sex_men) else if ("F".equals(sex, true)) getString(R.string.myphone_sex_woman) else ""
        title.text = getString(R.string.today_catering_info_sex)
        content.text = sexText
        view.onClick {
            if (!ClickUtil.isClick()) {
                return@onClick
            }
            showSexSelectPop()
        }
        // 304 is never used as a request code. Only showSexSelectPop writes through this key.
        inputViews[304] = content
        editableItemContainer.addView(view)
    }


    private fun showSexSelectPop() {
        val popContent = editableItemContainer.inflate(R.layout.pop_today_catering_info_sex)
        val man = popContent.findViewById<View>(R.id.man)
        val woman = popContent.findViewById<View>(R.id.woman)
        val cancel = popContent.findViewById<View>(R.id.cancel)
        // Full-width, focusable popup whose height is the real screen height minus the navigation
        // bar, when one exists.
        val window = PopupWindow(popContent, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getRealScreenHeight(context) - (if (ScreenUtil.hasNavigationBar(context)) ScreenUtil.getNavigationBarHeight(context) else 0), true)
        man.onClick {
            // Both choices update the entity and the row label, then dismiss through the cancel
            // handler rather than calling dismiss directly.
            cateringInfo.sex = "M"
            inputViews[304]?.setText(getString(R.string.myphone_sex_men))
            cancel.callOnClick()
        }
        woman.onClick {
            cateringInfo.sex = "F"
            inputViews[304]?.setText(getString(R.string.myphone_sex_woman))
            cancel.callOnClick()
        }
        cancel.onClick {
            window.dismiss()
        }
        window.isTouchable = true
        // Clipping is turned off only above Lollipop, letting the popup extend past the normal
        // window bounds.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            window.isClippingEnabled = false
        }
        window.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        window.setBackgroundDrawable(BitmapDrawable())
        // Shown at the top-left of the activity's decor view.
        window.showAtLocation(activity?.window?.decorView, Gravity.TOP, 0, 0)
    }


    /**
     * 身高item
     */
    private fun addHeightItem(height: Double?) {
        val view = editableItemContainer.inflate(editItemLayoutId)
        val content = view.findViewById<TextView>(R.id.content)
        val title = view.findViewById<TextView>(R.id.title)
        val change = view.findViewById<TextView>(R.id.change)
        change.text = getString(if (height.notNull()) R.string.today_catering_info_modify else R.string.today_catering_info_select)
        title.text = getString(R.string.today_catering_info_height)
        // A null height gives empty content. Otherwise the value is truncated to an int before
        // formatting.
        val heightText = if (height.isNull()) "" else getString(R.string.today_catering_info_height_value, height!!.toInt())
        content.text = heightText
        view.onClick {
            if (!ClickUtil.isClick()) {
                return@onClick
            }
            // The number picker is bounded to 100–230 with the unit "cm" and preselects the
            // current height, which may be null. Its result returns under request 305.
            val intent = NumberPickerActivity.newIntent(activity, 100.0, 230.0, cateringInfo.height, "cm")
            startActivityForResult(intent, 305)
        }
        inputViews[305] = content
        editableItemContainer.addView(view)
    }

    /**
     * 体重item
     */
    private fun addWeightItem(weight: Double?) {
        val view = editableItemContainer.inflate(editItemLayoutId)
        val content = view.findViewById<TextView>(R.id.content)
        val title = view.findViewById<TextView>(R.id.title)
        val change = view.findViewById<TextView>(R.id.change)
        change.text = getString(if (weight.notNull()) R.string.today_catering_info_modify else R.string.today_catering_info_select)
        title.setText(R.string.today_catering_info_weight)
        val weightText = if (weight.isNull()) "" else getString(R.string.today_catering_info_weight_value, weight!!.toInt())
        content.text = weightText
        view.onClick {
            if (!ClickUtil.isClick()) {
                return@onClick
            }
            // Weight uses a 30–150 range with the unit "kg" and returns under request 306.
            val intent = NumberPickerActivity.newIntent(activity, 30.0, 150.0, cateringInfo.weight, "kg")
            startActivityForResult(intent, 306)
        }
        inputViews[306] = content
        editableItemContainer.addView(view)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed picker leaves both the entity and the row text unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            303 -> {
                // The birthday string is shown exactly as returned, without the re-formatting
                // applied when rows are built.
                val birthday = data?.getStringExtra("birthday")
                cateringInfo.birthday = birthday
                inputViews[requestCode]?.text = birthday
            }
            305 -> {
                // The value is read from the "ksv" extra, defaulting to 0.0 when that extra is
                // absent. The !! throws only if no Intent came back.
                val height = data?.getDoubleExtra("ksv", 0.0)!!
                cateringInfo.height = height
                inputViews[requestCode]?.text = getString(R.string.today_catering_info_height_value, height.toInt())
            }
            306 -> {
                val weight = data?.getDoubleExtra("ksv", 0.0)!!
                cateringInfo.weight = weight
                inputViews[requestCode]?.text = getString(R.string.today_catering_info_weight_value, weight.toInt())
            }
        }
    }

    /**
     * The presenter receives this fragment as its CateringInfoView, which is how showCateringInfo
     * gets called back.
     */
    override fun createPresenter(): TodayCateringInfoPresenter {
        return TodayCateringInfoPresenter(this)
    }

    fun getScrollContainer(): NestedScrollView {
        return scrollView
    }


    companion object Factory {

        /**
         * Returns a new instance each call, and no arguments are attached.
         */
        fun createFragment(): TodayCateringInfoSettingCardFragment {
            return TodayCateringInfoSettingCardFragment()
        }
    }

    override fun onDestroyView() {
        // Only delegates. The bound views and inputViews are not released here.
        super.onDestroyView()
    }
}
