/*
 * Turns a calendar reminder broadcast into an alert screen. It reads an alarm time from the
 * broadcast uri, queries every calendar alert instance with that alarm time, and passes them as
 * CalendarTipEntity items to CalendarAlertActivity.
 */
package com.ralnevex.main.function.main.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.CalendarContract

import com.ralnevex.main.function.main.activity.CalendarAlertActivity
import com.ralnevex.main.function.main.entity.CalendarTipEntity

import java.util.ArrayList

/**
 * 辅助闹钟
 */
class CalendarReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.apply {
            val action = intent.action

            if (action != CalendarContract.ACTION_EVENT_REMINDER) {
                return
            }

            val data = intent.data
            var asc: Cursor? = null
            try {
                val lastSegment = data?.lastPathSegment

                val resolver = context.contentResolver
                val projection =
                    arrayOf(CalendarContract.CalendarAlerts.TITLE, CalendarContract.CalendarAlerts.DTSTART, CalendarContract.CalendarAlerts._ID)
                // The uri's last path segment is matched against ALARM_TIME, so alerts from
                // several events that fire at the same moment come back together.
                asc = resolver.query(
                    CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE,
                    projection,
                    CalendarContract.CalendarAlerts.ALARM_TIME + "=?", arrayOf(lastSegment), null
                )

                //找到所有当前事件
                val calendarTipList = ArrayList<CalendarTipEntity>()
                if (asc != null) {
                    if (asc.moveToFirst()) {
                        do {
                            val title = asc.getString(asc.getColumnIndex(CalendarContract.CalendarAlerts.TITLE))
                            // DTSTART is read as a string rather than as a number.
                            val time = asc.getString(asc.getColumnIndex(CalendarContract.CalendarAlerts.DTSTART))
                            val id = asc.getInt(asc.getColumnIndex(CalendarContract.CalendarAlerts._ID))
                            calendarTipList.add(CalendarTipEntity(id, title, time, false))
                        } while (asc.moveToNext())

                    }
                }
                //弹出提示框
                CalendarAlertActivity.start(context, calendarTipList)
            } catch (e: Exception) {
                // If the query or a row read throws, only the stack trace is printed and no alert
                // is started.
                e.printStackTrace()
            } finally {
                try {
                    // The cursor is closed on every path, including after an exception.
                    asc?.close()
                } catch (e: Exception) {

                }
            }
        }
    }
}
