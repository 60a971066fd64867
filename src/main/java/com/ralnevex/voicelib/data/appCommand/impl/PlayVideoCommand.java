/*
 * Forwards a video URL to the client's player: parse reads url, start_time and video_player, and
 * action calls playVideo with them once url is present.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class PlayVideoCommand extends ServerCommand {

	private String mUrl = null;
	private int mStartTime = 0;
	private int mVideoPlayerType = 0;

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {
		
		// start_time and video_player both default to 0 when absent.
		mStartTime = JsonUtil.optInt(response, "start_time", 0);
		mVideoPlayerType = JsonUtil.optInt(response, "video_player", 0);
		mUrl = JsonUtil.optString(response, "url", null);
		
		return mUrl != null ? true : false;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {
		
		boolean ret = false;

		if (mUrl != null) {
			// Arguments go in the order url, player type, start time, unlike the order they are
			// parsed.
			serverCommandAction.playVideo(mUrl, mVideoPlayerType, mStartTime);
			ret = true;
		}

		return ret;
	}
}
