/*
 * Parses a navigation request with a start, an end and a travel option, where only the end is
 * required. It answers with a fixed message saying that navigation is not supported.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 导航
 */
public class NavigationCommand extends ServerCommand
{
    private String mStart = null;
    private String mEnd = null;
    private String mMethod = null;

    public boolean parse(Context context, JSONObject jsonObj, AppData appData)
    {
        mStart = JsonUtil.optString(jsonObj, "start", null);
        mEnd = JsonUtil.optString(jsonObj, "end", null);
        mMethod = JsonUtil.optString(jsonObj, "option", null);
        // A missing start or option still parses.
        return mEnd != null;
    }

	@Override
	public String getActionResult(Context context) {

		// The message is returned without reading any of the parsed fields.
		return "导航功能还不支持！";
	}
}
