/*
 * Runs a four-step sign-up guide: name entry, gender choice, birthday picker, then a scrolling
 * health-archive questionnaire, with one panel visible at a time. showGuideStep switches panels
 * and saves the step and answers to SPUtils under the guide_* keys, so onActivityCreated can
 * reopen at the saved step. The presenter loads health tags and calls showTags, which builds the
 * questionnaire. Answers go into the archive entity and selectedTags, either through the Next
 * button or through adapter taps routed to selectArchiveItem. The final Next calls
 * commitHealthData, and complete() then clears the saved progress and signals that the guide is
 * finished.
 */
package com.ralnevex.main.function.healthdata.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.ralnevex.common.base.fragment.BaseFragment
import com.ralnevex.common.helper.SimpleTextWatcher
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.healthdata.userinfo.UserInfoArchiveAdapter as ArchiveAdapter
import com.ralnevex.main.function.healthdata.callback.HealthTagView
import com.ralnevex.main.function.healthdata.entity.ArchiveEntity
import com.ralnevex.main.function.healthdata.event.UserInfoStepEvent
import com.ralnevex.main.function.healthdata.presenter.HealthDataPresenter2
import com.ralnevex.main.function.healthdata.usersync.HealthUserSync
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.router.entity.HealthTagEntity
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.CommonUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.KeyboardUtil
import com.ralnevex.utils.filter.ChineseAndEnglishFilter
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.widget.ToastUtil
import com.ralnevex.widget.pickwidget.bean.Data
import com.ralnevex.widget.pickwidget.parser.DataParser
import kotlinx.android.synthetic.main.fragment_user_info.*
import kotlin.properties.Delegates

class UserInformationFragment : BaseFragment<HealthDataPresenter2>(), View.OnClickListener, HealthTagView {

    /**
     * Loaded in onActivityCreated and played on the chosen gender view when leaving the gender
     * step; its end listener switches to the birthday panel.
     */
    private var slideAnimation: Animation? = null
    /**
     * Comes from the birthday picker or from saved progress; it is unwrapped with !! at commit, so
     * step 3 must have set it first.
     */
    private var birthday: String? = null
    /**
     * Index into archiveData of the question now shown as current; the final commit happens once
     * it reaches the last index.
     */
    private var scrollPosition = 0
    /**
     * Values of Data.id that recordArchiveChoice maps onto archive fields; questions with an id of
     * 6 or more are treated as tag lists instead.
     */
    private val smokingTagId = 1
    private val drinkingTagId = 2
    private val sleepTagId = 3
    private val dietTagId = 4
    private val dietExtTagId = 5
    /**
     * Empty until a gender is picked, then "M" or "F"; the gender Next button refuses to advance
     * while it is empty.
     */
    private var sex = ""
    /**
     * Rewritten on every edit of et_name, and only saved to guide_name when the length and
     * matchName checks pass.
     */
    private var name = ""
    private var archive = ArchiveEntity()
    private var selectedTags = mutableListOf<HealthTagEntity>()
    //full health archive data
    private var archiveData by Delegates.notNull<List<Data>>()
    /**
     * Its scroll flag is kept off so the user cannot drag the questionnaire; it is only turned on
     * briefly while the code scrolls.
     */
    private var linearLayoutManager by Delegates.notNull<CustomLinearLayoutManager>()
    //full health archive AvAdapter
    private var avAdapter by Delegates.notNull<ArchiveAdapter>()

    /**
     * Text as it was before the latest edit, so an edit that makes the name too long can be put
     * back.
     */
    private var lastName = ""

    companion object Factory {
        fun newInstance(): UserInformationFragment {
            val fragment = UserInformationFragment()
            return fragment
        }
    }

    /**
     * The layout manager is created before loadData(), so it exists when the presenter delivers
     * the tags to showTags.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        slideAnimation = AnimationUtils.loadAnimation(context, R.anim.br_image_scale_line)
        linearLayoutManager = CustomLinearLayoutManager(context)
        (presenter as HealthDataPresenter2).loadData()
        tv_gender_next.setOnClickListener(this)
        tv_name_next.setOnClickListener(this)
        tv_birthday_next.setOnClickListener(this)
        tv_archive_next.setOnClickListener(this)

        gv_gender_m.setOnClickListener(this)
        gv_gender_f.setOnClickListener(this)

        // The length filter allows 16 characters, but the watcher below reverts any text longer
        // than 15, so the real limit is 15.
        et_name.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(16), ChineseAndEnglishFilter())
        et_name.addTextChangedListener(object : SimpleTextWatcher() {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
                lastName = et_name.text.toString()
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val str = s.toString()
                // A leading "·" is removed. setText calls this watcher again with the new text, so
                // the method returns here and leaves the remaining checks to that second call.
                if (str.startsWith("·")) {
                    if (str.length > 1) {
                        val newStr = s.subSequence(1, str.length).toString()
                        et_name.setText(newStr)
                        et_name.setSelection(newStr.length)
                    } else {
                        et_name.setText("")
                    }
                    return
                }

                // Example: with 15 characters typed, one more key gives 16, which the length
                // filter still allows, so the text is set back to lastName and the cursor to where
                // the edit started.
                if (s.toString().length > 15 && !s.toString().contains("\n")) {
                    et_name.setText(lastName)
                    et_name.setSelection(start)

                } else if (s.toString().contains("\n")) {
                    var newName = ""
                    for ((_, value) in s.toString().split(Regex("\n"))
                            .withIndex()) {
                        newName += value
                    }
                    et_name.setText(newName)
                    et_name.setSelection(et_name.text.toString().length)
                    //隐藏键盘
                    hideKeyboard()
                }

                // Reads the field again because the branches above may have rewritten it; 2 to 15
                // characters enables Next, anything else disables it and drops the saved name.
                val len = et_name.text.length
                if (2 > len || 15 < len) {
                    tv_name_next.setBackgroundResource(R.drawable.br_btn_userinformation_next_disable)
                    tv_name_next.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.br_color_969696
                        )
                    )
                    name = s.toString()
                    SPUtils.remove("guide_name")
                } else {
                    tv_name_next.setBackgroundResource(R.drawable.br_btn_userinformation_next)
                    tv_name_next.setTextColor(ContextCompat.getColor(context!!, R.color.br_color_00b0f6))
                    //禁止把特殊字符存到缓存
                    if (CommonUtil.matchName(s.toString())) {
                        name = s.toString()
                        SPUtils.putString("guide_name", name)
                    }
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        //check the step restore after user exit app
        when (SPUtils.getInt("guide_step", 1)) {
            1 -> {
                name = SPUtils.getString("guide_name", "")
                if (!TextUtils.isEmpty(name)) {
                    et_name.setText(name)
                }
                showGuideStep(1)
            }
            2 -> {
                name = SPUtils.getString("guide_name", "")
                et_name.setText(name)
                // lastName is seeded so that the first over-long edit after a restore reverts to
                // the restored name.
                lastName = name
                showGuideStep(2)
            }
            3 -> {
                sex = SPUtils.getString("guide_sex", "M")
                name = SPUtils.getString("guide_name", "")
                et_name.setText(name)
                showGuideStep(3)
            }
            else -> {
                sex = SPUtils.getString("guide_sex", "M")
                name = SPUtils.getString("guide_name", "")
                birthday = SPUtils.getString("guide_birthday", "1960-6-15")
                et_name.setText(name)
                showGuideStep(4)
            }
        }

    }

    override fun createPresenter() = HealthDataPresenter2(this)

    override fun getLayoutId() = R.layout.fragment_user_info

    /**
     * Presenter callback with the server's health tags; they become the options of the last
     * questionnaire entry.
     */
    override fun showTags(allTags: List<HealthTagEntity>) {
        setupArchiveList(allTags)
    }

    /**
     * All four guide_* keys are removed so the next visit starts again at step 1. MainActivity is
     * started only when the launching intent has startMain set to true, and UserInfoStepEvent(2)
     * is posted to signal the end.
     */
    override fun complete() {
        SPUtils.remove("guide_step")
        SPUtils.remove("guide_name")
        SPUtils.remove("guide_sex")
        SPUtils.remove("guide_birthday")
        HealthUserSync.notifyUserRegistered()
        if (activity != null) {
            val intent = activity!!.intent
            if (intent != null) {
                val startMain = intent.getBooleanExtra("startMain", false)
                if (startMain) {
                    startActivity(Intent(context, MainActivity::class.java))
                }
            }
        }
        EventBusUtils.postAsync(UserInfoStepEvent(2))
    }

    /**
     * Sets whether the final Next button can be clicked: clickable while loading is true, not
     * clickable when it is false.
     */
    override fun showLoading7(loading: Boolean) {
        if (loading) {
            tv_archive_next.isClickable = true
        } else if (!loading) {
            tv_archive_next.isClickable = false
        }
    }

    override fun onClick(v: View?) {
        if (!ClickUtil.isClick()) {
            return
        }
        when (v) {
            gv_gender_m -> {
                selectGender("M")
            }
            gv_gender_f -> {
                selectGender("F")
            }
            // Moves from gender (step 2) to birthday (step 3); the button only works after a
            // gender has been picked.
            tv_gender_next -> {
                if (!TextUtils.isEmpty(sex)) {
                    showGuideStep(3)
                } else {
                    ToastUtil.showCustomToast(R.string.healthdata_sexhint)
                }
            }
            // Moves from name (step 1) to gender (step 2), using matchName on the last text the
            // watcher stored.
            tv_name_next -> {
                if (CommonUtil.matchName(name)) {
                    showGuideStep(2)
                } else {
                    ToastUtil.showCustomToast(R.string.healthdata_nameerrorhint)
                }
            }
            tv_birthday_next -> {
                birthday = view_birthday.birthday
                showGuideStep(4)
            }
            // Until the last question, Next advances one entry. The top label shows the question
            // just left, the bottom label shows the one after the new current item, or nothing at
            // the end. On the last question Next submits everything.
            tv_archive_next -> {
                if (scrollPosition < archiveData.size - 1) {
                    tv_archive_top.text = archiveData[scrollPosition].data
                    ++scrollPosition
                    if (scrollPosition + 1 < archiveData.size) {
                        tv_archive_bottom.text = archiveData[scrollPosition + 1].data
                    } else {
                        tv_archive_bottom.text = ""
                    }
                    // On reaching index 5 the list height animates to x560 and the button text
                    // changes to the completion string.
                    if (scrollPosition == 5) {
                        TransitionManager.beginDelayedTransition(
                            ll_archive_item,
                            TransitionSet().addTransition(
                                ChangeBounds()
                            )
                        )
                        context?.let {
                            val params: ViewGroup.LayoutParams = rv_archive.layoutParams
                            params.height =
                                it.resources.getDimensionPixelOffset(R.dimen.x560)
                        }
                        tv_archive_next.text = resources.getString(R.string.br_complete)
                    }
                    // The Next button is shown only for multi-select questions; single-select
                    // questions advance on their own through selectArchiveItem.
                    if (archiveData[scrollPosition].isMultiSelect) {
                        tv_archive_next.visibility = View.VISIBLE
                    } else {
                        tv_archive_next.visibility = View.GONE
                    }
                    archiveData[scrollPosition - 1].isCurrentItem = false
                    //allow scrolling while moving to the next item
                    linearLayoutManager.setScrollEnabled(true)
                    archiveData[scrollPosition].isCurrentItem = true
                    // Redraws two rows, the old current item and the new one, because both had
                    // isCurrentItem changed.
                    avAdapter.notifyItemRangeChanged(scrollPosition - 1, 2)
                    linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0)
                    // Scrolling is locked again after 500 ms on the main handler, which leaves
                    // time for the programmatic scroll to run.
                    MainApplication.HELPER.getMainHandler().postDelayed({
                        linearLayoutManager.setScrollEnabled(false)
                    }, 500)
                } else {
                    (presenter as HealthDataPresenter2).commitHealthData(
                        et_name.text.toString(),
                        sex, birthday!!, archive, selectedTags
                    )
                }
            }
        }
    }

    /**
     * Does nothing if the value equals the current sex. Otherwise it stores the value, enables the
     * Next button styling and marks only the matching gender view as selected.
     */
    private fun selectGender(sex: String) {
        if (!TextUtils.equals(sex, this.sex)) {
            this.sex = sex
            when (sex) {
                "M" -> {
                    tv_gender_next.setBackgroundResource(R.drawable.br_btn_userinformation_next)
                    tv_gender_next.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.br_color_00b0f6
                        )
                    )
                    gv_gender_m.setSeclected(true)
                    gv_gender_f.setSeclected(false)
                }
                "F" -> {
                    tv_gender_next.setBackgroundResource(R.drawable.br_btn_userinformation_next)
                    tv_gender_next.setTextColor(
                        ContextCompat.getColor(
                            context!!,
                            R.color.br_color_00b0f6
                        )
                    )
                    gv_gender_m.setSeclected(false)
                    gv_gender_f.setSeclected(true)
                }
            }
        }
    }

    /**
     * Adapter callback. ring is the question index and component is the option index.
     * scrollPosition jumps to ring, so a tap on any row becomes the current one. The choice is
     * recorded, and single-select questions then advance like the Next button.
     */
    private fun selectArchiveItem(ring: Int, component: Int) {
        scrollPosition = ring
        recordArchiveChoice(ring, component)
        if (!archiveData[ring].isMultiSelect) {
            tv_archive_top.text = archiveData[scrollPosition].data
            ++scrollPosition
            if (scrollPosition + 1 < archiveData.size) {
                tv_archive_bottom.text = archiveData[scrollPosition + 1].data
            } else {
                tv_archive_bottom.text = ""
            }
            // If ring was the last question, scrollPosition now equals the list size, so nothing
            // else is updated and the user commits with Next.
            if (scrollPosition < archiveData.size) {
                if (archiveData[scrollPosition].isMultiSelect) {
                    tv_archive_next.visibility = View.VISIBLE
                } else {
                    tv_archive_next.visibility = View.GONE
                }
                archiveData[ring].isCurrentItem = false
                linearLayoutManager.setScrollEnabled(true)
                archiveData[scrollPosition].isCurrentItem = true
                avAdapter.notifyItemRangeChanged(ring, 2)
                linearLayoutManager.scrollToPositionWithOffset(scrollPosition, 0)
                linearLayoutManager.setScrollEnabled(false)
            }
        }
    }

    /**
     * Ids below 6 write the chosen option id into an archive field; every other question toggles
     * the option in selectedTags.
     */
    private fun recordArchiveChoice(ring: Int, component: Int) {
        if (archiveData[ring].id < 6) {
            if (archiveData[ring].id == smokingTagId) {
                archive.smoking = archiveData[ring].items[component].id
            } else if (archiveData[ring].id == drinkingTagId) {
                archive.drinking = archiveData[ring].items[component].id
            } else if (archiveData[ring].id == sleepTagId) {
                archive.sleep = archiveData[ring].items[component].id
            } else if (archiveData[ring].id == dietTagId) {
                archive.diet = archiveData[ring].items[component].id
                // Picking a diet answer animates the list height to x275.
                TransitionManager.beginDelayedTransition(
                    ll_archive_item,
                    TransitionSet().addTransition(
                        ChangeBounds()
                    )
                )
                context?.let {
                    val params: ViewGroup.LayoutParams = rv_archive.layoutParams
                    params.height =
                        it.resources.getDimensionPixelOffset(R.dimen.x275)
                }
            } else if (archiveData[ring].id == dietExtTagId) {
                // dietExt holds the chosen option ids joined as one string and toggles each id on
                // a tap. Example: tapping 3 then 5 gives "35", and tapping 3 again removes it,
                // leaving "5".
                if (!TextUtils.isEmpty(archive.dietExt) && archive.dietExt.contains(
                        archiveData[ring].items[component].id.toString()
                    )
                ) {
                    archive.dietExt = archive.dietExt.replace(
                        archiveData[ring].items[component].id.toString(),
                        ""
                    )
                } else {
                    archive.dietExt =
                        archive.dietExt + archiveData[ring].items[component].id.toString()
                }
            }
        } else {
            toggleHealthTag(ring, component)
        }
    }

    /**
     * Searches selectedTags for the option id, comparing both ids as strings. A match is removed,
     * otherwise a new tag is added, so each id appears at most once.
     */
    private fun toggleHealthTag(ring: Int, component: Int) {
        var index = -1
        for ((position, tag) in selectedTags.withIndex()) {
            if (TextUtils.equals(
                    archiveData[ring].items[component].id.toString(),
                    tag.tagId.toString()
                )
            ) {
                index = position
                break
            }
        }
        if (index != -1) {
            selectedTags.removeAt(index)
        } else {
            val tag = HealthTagEntity()
            tag.tagId = archiveData[ring].items[component].id.toLong()
            tag.tagName = archiveData[ring].items[component].data
            selectedTags.add(tag)
        }
    }

    /**
     * The questions come from the raw resource; the last entry's options are replaced by the
     * server tags. The list needs at least two entries because index 1 fills the bottom label.
     */
    private fun setupArchiveList(healthTags: List<HealthTagEntity>) {
        archiveData = DataParser.parserData(activity, R.raw.br_picker_archive, true)
        val list = mutableListOf<Data>()
        for (i in 0 until healthTags.size) {
            val data = Data()
            data.id = healthTags[i].tagId.toInt()
            data.data = healthTags[i].tagName
            list.add(data)
        }
        archiveData[archiveData.size - 1].items = list
        rv_archive.layoutManager = linearLayoutManager
        avAdapter = ArchiveAdapter(archiveData) { ring, component, _ ->
            selectArchiveItem(ring, component)
        }
        rv_archive.adapter = avAdapter
        // Starts at the first question with user scrolling locked.
        linearLayoutManager.scrollToPositionWithOffset(0, 0)
        linearLayoutManager.setScrollEnabled(false)
        tv_archive_bottom.text = archiveData[1].data
    }

    /**
     * The step is saved before the panels change, so a restart resumes at this step.
     */
    private fun showGuideStep(step: Int) {
        SPUtils.putInt("guide_step", step)
        when (step) {
            1 -> {
                ll_gender.visibility = View.GONE
                ll_name.visibility = View.VISIBLE
                ll_birthday.visibility = View.GONE
                rl_archive.visibility = View.GONE
                //first open softKeyboard when user enter user information page
                KeyboardUtil.showSoftInputSelect(et_name, 500)
            }
            2 -> {
                // The name is saved again on leaving step 1, even if the watcher had not stored
                // it.
                SPUtils.putString("guide_name", et_name.text.toString())
                KeyboardUtil.hideSoftInput(activity)
                ll_gender.visibility = View.VISIBLE
                ll_name.visibility = View.GONE
                ll_birthday.visibility = View.GONE
                rl_archive.visibility = View.GONE

                gv_gender_f.showStartAnim()
                gv_gender_m.showStartAnim()
            }
            3 -> {
                SPUtils.putString("guide_sex", sex)
                // A hidden gender panel means the fragment was restored straight into step 3 and
                // there is no gender view to animate, so the birthday panel is shown at once.
                if (ll_gender.visibility == View.GONE) {
                    selectGender(sex)
                    ll_gender.visibility = View.GONE
                    ll_name.visibility = View.GONE
                    ll_birthday.visibility = View.VISIBLE
                    return
                }
                // fillAfter keeps the slid-out gender view in its final position until the end
                // listener hides the panel.
                slideAnimation?.fillAfter = true
                slideAnimation?.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation?) {
                        ll_gender.visibility = View.GONE
                        ll_name.visibility = View.GONE
                        ll_birthday.visibility = View.VISIBLE
                        rl_archive.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationStart(animation: Animation?) {}
                })
                if (TextUtils.equals(sex, "F")) {
                    gv_gender_f.startAnimation(slideAnimation)
                } else if (TextUtils.equals(sex, "M")) {
                    gv_gender_m.startAnimation(slideAnimation)
                }
            }
            // Saves the birthday, shows the questionnaire and posts UserInfoStepEvent(1) to signal
            // that the archive step has started.
            4 -> {
                SPUtils.putString("guide_birthday", birthday)
                ll_gender.visibility = View.GONE
                ll_name.visibility = View.GONE
                ll_birthday.visibility = View.GONE
                rl_archive.visibility = View.VISIBLE
                EventBusUtils.postAsync(UserInfoStepEvent(1))
            }
        }
    }
    /**
     * Hides the keyboard using the window token of the activity's focused view; if no view has
     * focus nothing happens, and exceptions are only printed.
     */
    private fun hideKeyboard() {
        try {
            val inputManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (inputManager != null) {
                if (activity?.getCurrentFocus() != null) {
                    inputManager.hideSoftInputFromWindow(
                        activity?.getCurrentFocus()!!
                            .windowToken, 0
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lets code turn off vertical scrolling: canScrollVertically is true only when the flag is set
     * and the base manager also allows it.
     */
    class CustomLinearLayoutManager : LinearLayoutManager {
        private var scrollEnabled = true

        fun setScrollEnabled(flag: Boolean) {
            this.scrollEnabled = flag
        }

        constructor(context: Context?) : super(context) {}

        override fun canScrollVertically(): Boolean {
            return scrollEnabled && super.canScrollVertically()
        }
    }
}
