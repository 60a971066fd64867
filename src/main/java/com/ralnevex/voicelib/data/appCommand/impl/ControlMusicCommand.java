/*
 * Relays a music control command and an item index from the server to the client through
 * callClientMusicControl.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 控制音乐命令
 */
public class ControlMusicCommand extends ServerCommand {

    private String mCommand = null;
    private int mIndex =0;
    public ControlMusicCommand(){
        super();
    }

    @Override
    public boolean parse(Context context, JSONObject data, AppData appData) {
        mCommand = JsonUtil.optString(data, "command", null);
        // A missing index gives 0; only the command decides whether parse succeeds.
        mIndex = JsonUtil.optInt(data, "index", 0);
        if(mCommand != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        // Always returns true; if parse was skipped or failed, the command passed here is null and
        // the index 0.
        action.callClientMusicControl(mCommand,mIndex);
        return true;
    }
}
