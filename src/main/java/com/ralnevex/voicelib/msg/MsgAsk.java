package com.ralnevex.voicelib.msg;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * A client message to the server: id 1 for a user's request, or the id given (6 answers a server
 * query).
 */
public class MsgAsk extends MsgRaw {

    public MsgAsk(JSONObject json) {
        this(json, 1);
    }

    public MsgAsk(JSONObject json, int id) {
        super(id, json.toString().getBytes(StandardCharsets.UTF_8));
    }
}
