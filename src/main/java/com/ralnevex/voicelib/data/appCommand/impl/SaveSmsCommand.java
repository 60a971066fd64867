/*
 * Stores a message in the device inbox: parse needs both number and content, and action hands them
 * to CallUtil.addSmsToInBox.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.CallUtil;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class SaveSmsCommand extends ServerCommand {

	private String mNumber = null;
	private String mContent = null;

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		mNumber = JsonUtil.optString(response, "number", null);
		mContent = JsonUtil.optString(response, "content", null);

		return mNumber != null && mContent != null;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		// Repeats the parse check so action does nothing if parse failed or never ran.
		if(mNumber != null && mContent != null) {

			CallUtil.addSmsToInBox(context, mNumber, mContent);
		}

		// Returns false even when the message was added.
		return false;
	}
}
