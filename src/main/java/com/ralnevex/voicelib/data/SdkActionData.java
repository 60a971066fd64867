package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * An "SdkAction" item: an intent action for the client to start ("action"), with an optional
 * parameter ("param") handed to the activity as JSON text.
 */
public class SdkActionData extends BaseData {

    private String mActionName;
    private String mParam;

    public SdkActionData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        mActionName = json.isNull("action") ? null : json.optString("action");
        mParam = json.isNull("param") ? null : json.opt("param").toString();
        return mActionName != null;
    }

    public String getActionName() {
        return mActionName;
    }

    public String getParam() {
        return mParam;
    }
}
