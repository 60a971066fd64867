/*
 * Snoozes an alarm on the server's request: parse reads id, time and command and rejects a
 * non-positive id or time, and action calls AlarmUtil.snooze only for the command "snooze".
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.orhanobut.logger.Logger;

import org.json.JSONObject;

public class Remind extends ServerCommand {

	private int id;
	private int time;
	private String command;
	/**
	 * Shared by parse and action; it starts true and is only ever changed to false.
	 */
	private boolean ret = true;

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		id = JsonUtil.optInt(response, "id", 0);
		try {
			// optString yields null when time is missing, and parseInt(null) throws
			// NumberFormatException, so both missing and non-numeric times end up as 0 and fail
			// the check below.
			time = Integer.parseInt(JsonUtil.optString(response, "time", null));
		} catch (NumberFormatException e) {
			// missing or non-numeric time is treated as invalid below
			time = 0;
		}
		command = JsonUtil.optString(response, "command", null);

		if (id <= 0 || time <= 0) {
			Logger.i("---------->>>提醒id或time数据出错");
			
			ret = false;
		}

		return ret;
	}

	@Override
	public boolean action(Context context,
			IServerCommandAction serverCommandAction) {

		if (command != null && command.equals("snooze")) {

			AlarmUtil.snooze(context, id, time, 2);
			
		} else {
			ret = false;
			
			Logger.e("no command to do !");
		}

		return ret;
	}

}
