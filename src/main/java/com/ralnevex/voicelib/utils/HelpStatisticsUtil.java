package com.ralnevex.voicelib.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the user picked on the help screens before asking, sent once with the next request as
 * "HelpSecond" and then cleared by the sender.
 */
public class HelpStatisticsUtil {

    /**
     * The help category shown when the user asked.
     */
    public static String currentType;
    /**
     * The kind of help entry used.
     */
    public static String helpType;
    /**
     * The position of the touched entry, -1 for none.
     */
    public static int touchIndex = -1;

    public static JSONObject getHelpSecondJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("currentType", currentType);
            json.putOpt("helpType", helpType);
            json.put("touchIndex", touchIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
