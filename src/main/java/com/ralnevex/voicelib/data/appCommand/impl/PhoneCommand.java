/*
 * Starts a phone call, ends one, or both, from a server reply. parse reads PhoneNumber and hang_up
 * and clears the reply's display and TTS text when a number is present; action then acts on
 * whichever fields were set.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class PhoneCommand extends ServerCommand {

	private String mPhoneNumber = null;
	/**
	 * Stays -1 when hang_up is absent; only 0 triggers a hang-up.
	 */
	private int mHangup = -1;
	
	
	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		mPhoneNumber = JsonUtil.optString(response, "PhoneNumber", null);
		mHangup = JsonUtil.optInt(response, "hang_up", -1);

		boolean ret = false;
		if(mPhoneNumber != null) {
			// Trimmed so the number later given to callClientCallStart carries no surrounding
			// spaces.
			mPhoneNumber = mPhoneNumber.trim();
			data.setDisplayString(null);
			data.setTtsString(null);
			ret = true;
		}

		// hang_up为0时，挂电话作为一条新命令
		if(mHangup == 0) {
			ret = true;
		}

		return ret;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		boolean ret = false;

		if(mPhoneNumber != null) {
			serverCommandAction.callClientCallStart(mPhoneNumber);
			ret = true;
		}

		// hang_up为0时，挂电话
		if(mHangup == 0) {
			// This runs after the call start, so a reply with both fields starts the call and then
			// ends it.
			serverCommandAction.callClientCallEnd();
			serverCommandAction.callClientActionViewHandlerMsg(this);
			ret = true;
		}

		return ret;
	}

	public String getPhoneNumber(){
		return mPhoneNumber;
	}
}
