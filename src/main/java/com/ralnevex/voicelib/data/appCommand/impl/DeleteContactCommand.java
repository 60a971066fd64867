/*
 * Deletes one contact named by a positive "id" field. Only when ContactUtil reports the deletion
 * done does action tell the server through notifyServerContactDeleted.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.ContactUtil;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 删除联系人
 */
public class DeleteContactCommand extends ServerCommand {

	private int mId = 0;

	@Override
	public boolean parse(Context context, JSONObject jsonObj, AppData appData) {

		mId = JsonUtil.optInt(jsonObj, "id", 0);
		// Zero, a negative id or a missing key, which defaults to 0, all fail the parse.
		return mId > 0;
	}

	@Override
	public boolean action(Context context, IServerCommandAction action) {

		boolean ret = false;
		if (mId > 0) {
			// A failed delete skips the server notification and leaves the result false.
			if (ContactUtil.delContact(context, mId)) {
				action.notifyServerContactDeleted(mId);
				ret = true;
			}
		}

		return ret;
	}
}
