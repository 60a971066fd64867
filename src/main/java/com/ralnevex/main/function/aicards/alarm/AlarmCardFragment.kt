/*
 * Shows an alarm reminder card for one AddCalendarEntity, which newInstance stores in the
 * arguments under "key_alarm_data". initViews sets the header, reads the subtitle aloud and wires
 * the change label. onViewReady then fills the time, date, weekday and note from the entity's time
 * and title. Tapping the change label hands the entity's time to openCalendar, which tries the
 * calendar app and then asks MainActivity to dismiss the card.
 */
package com.ralnevex.main.function.aicards.alarm

import android.os.Bundle
import android.widget.TextView
import com.ralnevex.common.helper.TtsUtil
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.alarmcontract.AlarmCardContract
import com.ralnevex.main.function.aicards.healthcheck.model.HealthCheckPresenter
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.CardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity
import com.ralnevex.voicelib.utils.CalendarUtil
import com.ralnevex.widget.ToastUtil
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 闹钟提醒
 */
class AlarmCardFragment : CardFragment<HealthCheckPresenter>(), AlarmCardContract {

    companion object AlarmCardFactory {
        /**
         * The entity travels as a Parcelable in the arguments bundle, so it survives fragment
         * re-creation; a card built with the bare constructor has no arguments, and its fields
         * stay empty.
         */
        fun newInstance(data: AddCalendarEntity): AlarmCardFragment {
            val fragment = AlarmCardFragment()
            val args = Bundle()
            args.putParcelable("key_alarm_data", data)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * view!! throws if a field is first read before the view exists, and the lazy delegate then
     * keeps that first lookup.
     */
    private val mTvAlarmTime by lazy { view!!.findViewById<TextView>(R.id.tv_alarm_time) }
    private val mTvAlarmDate by lazy { view!!.findViewById<TextView>(R.id.tv_alarm_date) }
    private val mTvAlarmWeek by lazy { view!!.findViewById<TextView>(R.id.tv_alarm_week) }
    private val mTvAlarmNote by lazy { view!!.findViewById<TextView>(R.id.tv_alarm_note) }
    private val mTvAlarmChange by lazy { view!!.findViewById<TextView>(R.id.tv_alarm_change) }
    override val cardAnim: JaneCardHeaderView.JaneCardAnim
        get() = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getContentLayout(): Int {
        return R.layout.fragment_alarm
    }

    override fun initViews() {
        super.initViews()
        showTitleRes(R.string.alarm_title)
        showSubtitleRes(R.string.alarm_display)
        // Speaks the same subtitle string shown in the header, using the application context from
        // MainApplication.HELPER.
        TtsUtil.startSpeak(MainApplication.HELPER.application, getString(R.string.alarm_display))

        mTvAlarmChange.setOnClickListener {
            // Arguments are read at click time; a missing bundle or entity makes the tap do
            // nothing.
            val arguments = this.arguments ?: return@setOnClickListener
            val data = arguments.getParcelable<AddCalendarEntity>("key_alarm_data")
            data?.let {
                openCalendar(it.time)
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        val addCalendarEntity = arguments?.getParcelable<AddCalendarEntity>("key_alarm_data")
        addCalendarEntity?.let {
            //example: 18:12
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            mTvAlarmTime.text = TimeUtils.milliseconds2String(it.time, sdf)
            mTvAlarmDate.text = TimeUtils.milliseconds2String(it.time, TimeUtils.EN_YYYY_MM_DD_HH_SDFS.get())
            mTvAlarmWeek.text = TimeUtils.getDayOfWeekByDate(it.time, 0)
            mTvAlarmNote.text = it.title
        }
    }

    /**
     * Opens the calendar app at the given time.
     * @param time milliseconds
     */
    private fun openCalendar(time: Long) {
        if (!CalendarUtil.openCalendarApp(activity, time)) {
            ToastUtil.showCustomToast(R.string.open_calendar_error)
        }
        //close the alarm card
        val activity = activity
        if (activity is MainActivity)
            activity.onCardDismissed()
    }
}
