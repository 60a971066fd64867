/*
 * Asks the Bluetooth helper to pair with a named remote device: parse reads remote_name and fails
 * without it, and action passes that name to HBluetooth.requestPair.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.hardware.HBluetooth;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class PaireBluetoothCommand extends ServerCommand {

	private String mRemoteName = null;
	

	@Override
	public boolean parse(Context context, JSONObject response, AppData data) {


		mRemoteName = JsonUtil.optString(response, "remote_name", null);

		return mRemoteName != null;
	}

	@Override
	public boolean action(Context context, IServerCommandAction serverCommandAction) {

		boolean result = false;
		if(mRemoteName != null) {
			result = HBluetooth.requestPair(mRemoteName);
		}
		// False when no name was parsed, otherwise whatever requestPair reports.
		return result;
	}
}
