/*
 * Accepts a smart-home control message only when it carries a "dev_id" string, and keeps a
 * reference to the whole JSON object. action is not overridden here.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 智能家居控制
 */
public class HAControlCommand extends ServerCommand {

    private JSONObject mJsonObj;

    @Override
    public boolean parse(Context context, JSONObject json, AppData appData) {
        String dev_id = JsonUtil.optString(json, "dev_id", null);
        if(dev_id != null) {
            // The object itself is stored, not a copy, so later changes to it show through
            // mJsonObj.
            mJsonObj = json;
            return true;
        }

        return false;
    }
}
