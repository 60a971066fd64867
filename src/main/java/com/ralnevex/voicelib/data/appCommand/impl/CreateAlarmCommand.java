/*
 * Turns a server alarm request into a calendar event. parse reads the JSON fields and builds the
 * event data from the title and start time. action then asks for calendar read and write
 * permission and, once it is granted, inserts the event. The outcome goes back to the caller
 * through callAddCalendar as an AddCalendarEntity, so parse must run before action or the event
 * data is still null.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.permission.Action;
import com.ralnevex.permission.PermissionHelper;
import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.utils.CalendarUtil;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.orhanobut.logger.Logger;

import java.util.List;

import org.json.JSONObject;

/**
 * 创建闹钟
 */
public class CreateAlarmCommand extends ServerCommand{
	
	private CalendarUtil.EventData mCalendarData = null;
	private int mMinutes = 0;
	private int mId ;
	private int mRepeat;
	private String mTitle;
	private boolean mVibrate;
	private boolean mEnabled;
	private long mStartTime;
	private int tab = 0;

	public CreateAlarmCommand() {
		mMinutes = 0;
		mRepeat = 0;
		mTitle = null;
		mVibrate = false;
		mEnabled = true;
		mId = 0;
	}

	@Override
	public boolean parse(Context context,JSONObject jsonObj, AppData appData) {
		
		mId = JsonUtil.optInt(jsonObj,"id",0);
		mMinutes = JsonUtil.optInt(jsonObj,"time",0);
		mRepeat = JsonUtil.optInt(jsonObj,"repeat",0);
		mTitle = JsonUtil.optString(jsonObj,"title","");
		// Any nonzero int counts as true, so "vibrate":2 gives true, and a missing key gives
		// false.
		mVibrate	= JsonUtil.optInt(jsonObj,"vibrate",0)!=0 ? true : false;
		// Because the default here is 0, a message without "enabled" replaces the true value set
		// in the constructor with false.
		mEnabled	= JsonUtil.optInt(jsonObj,"enabled",0)!=0 ? true : false;
		mStartTime	= JsonUtil.optLong(jsonObj,"StartTime",0);
		tab = 1;
		// Only the title and the StartTime value are carried into the event, and a missing title
		// arrives as an empty string.
		mCalendarData = new CalendarUtil.EventData();
		mCalendarData.setmTitle(mTitle);
		mCalendarData.setmStart(mStartTime);
		Logger.i( "  创建闹钟的基本信息："+jsonObj.toString());
		return true;
	}

	@Override
	public boolean action(Context context, final IServerCommandAction action) {
		PermissionHelper.requestPermission(context, new Action() {
			@Override
			public void onAction(List<String> permissions) {
				String eventId = CalendarUtil.addCalendarEvent(context, mCalendarData);
				// A null or empty event id means the insert produced no event, and it is reported
				// as a failure.
				if (!TextUtils.isEmpty(eventId)) {
					AddCalendarEntity entity = new AddCalendarEntity(false, eventId, mCalendarData.getmTitle(), mCalendarData.getmStart());
					action.callAddCalendar(entity);
				} else {
					// Failure entities carry true as the first argument with no id, no title and a
					// zero start, while the success entity above carries false.
					AddCalendarEntity entity = new AddCalendarEntity(true, null,null, 0);
					action.callAddCalendar(entity);
				}
			}
		}, new Action() {
			@Override
			public void onAction(List<String> permissions) {
				// A denied permission reports the same failure entity as a failed insert.
				AddCalendarEntity entity = new AddCalendarEntity(true, null,null, 0);
				action.callAddCalendar(entity);
			}
		}, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
		// Returns true whatever the permission outcome, and the real result reaches the caller
		// only through callAddCalendar.
		return true;
	}
}
