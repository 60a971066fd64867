package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * A "Confirm" item: the server asks the user to confirm. "type" 1 asks for a yes or no, and the
 * service then marks its next input as the reply. "Present"/"Content" give the question.
 */
public class ConfirmData extends BaseData {

    private int mType;

    public ConfirmData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        mType = json.optInt("type");
        mStatus = json.optInt("status");
        updateTagString(json.optString("tag"));
        parsePresentContent(json);
        return true;
    }

    public int getType() {
        return mType;
    }

    /**
     * A confirmation always waits for the user's reply.
     */
    @Override
    public boolean isDataNeedAnswer() {
        return true;
    }
}
