/*
 * Stops music playback: parse accepts any reply without reading it, and action always calls
 * callClientMusicStop and reports success.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;

import org.json.JSONObject;

public class StopMusicCommand extends ServerCommand {

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {

		// No fields are needed, so no reply can fail parsing.
		return true;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		serverCommandAction.callClientMusicStop();

		return true;
	}

}
