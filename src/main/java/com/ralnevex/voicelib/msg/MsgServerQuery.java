package com.ralnevex.voicelib.msg;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A query from the server (id 5) for data on the device: {"data_type":"query","data":{"type":...}}.
 */
public class MsgServerQuery extends MsgRaw {

    private JSONObject mQueryData;

    public MsgServerQuery(String json) {
        super(5, json.getBytes(StandardCharsets.UTF_8));
        try {
            mQueryData = new JSONObject(json).optJSONObject("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The "data" object, with "type" naming what is asked; null when missing or not JSON.
     */
    public JSONObject getQueryData() {
        return mQueryData;
    }
}
