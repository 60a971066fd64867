/*
 * Carries an appEvent string from the server to the client's calendar handler: parse stores it,
 * and action passes it to callCalendar.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

/**
 * 日历命令
 */
public class CalendarCommand extends ServerCommand {


    public static final String TYPE_OPEN = "open";


    private String appEvent;

    public CalendarCommand() {
        super();
    }

    @Override
    public boolean parse(Context context, JSONObject data, AppData appData) {
        appEvent = JsonUtil.optString(data, "appEvent", null);
        // Always succeeds; a missing appEvent is passed on as null.
        return true;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        action.callCalendar(appEvent);
        // Returns false even though the callback has already run.
        return false;
    }
}
