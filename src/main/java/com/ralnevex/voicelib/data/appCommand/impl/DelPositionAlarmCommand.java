/*
 * Reads the "ids" field as a long array and accepts the message only when it holds at least one
 * id. action is not overridden here, so what follows a parse comes from the base class.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class DelPositionAlarmCommand extends ServerCommand {

    private long ids[];

    @Override
    public boolean parse(Context context, JSONObject json, AppData appData) {
        ids = JsonUtil.optLongArray(json, "ids");
        return ids.length > 0;
    }

}
