package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * An "SdkCommand" item: a command for the host app, passed on by name with up to two parameters
 * ("command", "param1", "param2"). A parameter given as an object or array is passed as its JSON
 * text.
 */
public class SdkCommandData extends BaseData {

    private String mCommand;
    private String mParam1;
    private String mParam2;

    public SdkCommandData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        mCommand = json.isNull("command") ? null : json.optString("command");
        mParam1 = json.isNull("param1") ? null : json.opt("param1").toString();
        mParam2 = json.isNull("param2") ? null : json.opt("param2").toString();
        return mCommand != null;
    }

    public String getCommand() {
        return mCommand;
    }

    public String getParam1() {
        return mParam1;
    }

    public String getParam2() {
        return mParam2;
    }
}
