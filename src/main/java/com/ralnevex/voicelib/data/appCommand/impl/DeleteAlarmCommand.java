/*
 * Deletes the alarms whose ids arrive in the "ids" JSON array. parse copies them into a long
 * array, and action passes that array to AlarmUtil and returns its result as the command's result.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 删除多个闹钟
 */
public class DeleteAlarmCommand extends ServerCommand {
	
	private long[] mIds = null;

	@Override
	public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
		JSONArray jArray	=	jsonObj.optJSONArray("ids");
		boolean res = false;
		// A missing or empty array leaves mIds null and makes parse return false.
		if(jArray != null)
		{
			int each_count		=	jArray.length();
			if(each_count  > 0)
			{
				mIds		=	new long[each_count];
				for(int ix=0; ix<each_count; ix++)
				{
					// optLong yields 0 for an entry that is not a number, so ["5","x"] becomes {5,
					// 0}.
					mIds[ix] = jArray.optLong(ix);
				}
				res = true;
			}
		}
		
		return res;
	}

	@Override
	public boolean action(Context context, IServerCommandAction action) {
		
		return AlarmUtil.deleteAlarm(context, mIds);
	}
}
