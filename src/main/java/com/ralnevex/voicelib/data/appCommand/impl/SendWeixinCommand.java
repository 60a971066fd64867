/*
 * Reads share fields (to, title, description, url, type) into private fields; parse succeeds only
 * when description is present, and no action is overridden here.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class SendWeixinCommand extends ServerCommand {

	private int mTo;
	private String mTitle = null;
	private String mDescription = null;
	private String mUrl = null;
	private int mType;

	@Override
	public boolean parse(Context context, JSONObject response,AppData data) {

		// to and type default to 0, the strings to null.
		mTo = JsonUtil.optInt(response, "to", 0);
		mTitle = JsonUtil.optString(response, "title", null);
		mDescription = JsonUtil.optString(response, "description", null);
		mUrl = JsonUtil.optString(response, "url", null);
		mType = JsonUtil.optInt(response, "type", 0);

		return mDescription != null;
	}
}
