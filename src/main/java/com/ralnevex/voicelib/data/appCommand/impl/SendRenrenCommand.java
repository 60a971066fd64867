/*
 * Reads share fields (to, title, description, url, type) from a reply into private fields; parse
 * succeeds only when description is present, and no action is overridden here.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class SendRenrenCommand extends ServerCommand {

	private int pTo;
	private String pTitle = null;
	private String pDescription = null;
	private String pUrl = null;
	private int pType;

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		// to and type default to 0, the strings to null.
		pTo = JsonUtil.optInt(response, "to", 0);
		pTitle = JsonUtil.optString(response, "title", null);
		pDescription = JsonUtil.optString(response, "description", null);
		pUrl = JsonUtil.optString(response, "url", null);
		pType = JsonUtil.optInt(response, "type", 0);

		return pDescription != null;
	}
}
