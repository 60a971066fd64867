package com.ralnevex.voicelib.msg;

import android.content.Context;

import com.ralnevex.voicelib.data.CommunicationData;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer (id 3), also built locally from a reply in the same JSON form.
 */
public class MsgAnswer extends MsgRaw {

    private JSONObject mJson;

    public MsgAnswer(String json) {
        super(3, json.getBytes(StandardCharsets.UTF_8));
        try {
            mJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer's JSON, or null when the text was not a JSON object.
     */
    public JSONObject getJsonData() {
        return mJson;
    }

    private CommunicationData mCommunicationData;

    /**
     * Parsed once, on the thread that asks first: the connection's reader thread, where a bus line
     * is looked up on the device (BusInfoJsonData searches only off the main thread).
     */
    public CommunicationData getCommunicationData(Context context) {
        if (mCommunicationData == null && mJson != null) {
            mCommunicationData = new CommunicationData(context, mJson);
        }
        return mCommunicationData;
    }
}
