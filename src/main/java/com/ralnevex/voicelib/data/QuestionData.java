package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

/**
 * The config data for a voice question. Every voice question will has a voice
 * response. This part will parse from server return json.
 */
public class QuestionData extends BaseData {
    
    /**
     * Leaves every field at its default; nothing is parsed.
     */
    public QuestionData() {
    }
    
    /**
     * Copies the given data's state through the base constructor; no JSON is read.
     */
    public QuestionData(BaseData data) {
        super(data);
    }
    
    /**
     * Construction a voice question data by context, query return json and
     * parent's voice information.
     * 
     * @param context
     *            The current context.
     * @param json
     *            The query return json.
     * @param parentData
     *            The parent's voice question information.
     */
    public QuestionData(Context context, JSONObject json, BaseData parentData) {
        // The parent's information is taken over before parsing, so the parsed values are applied
        // on top of it.
        super(parentData);
        mParseResult = parseFromJson(context, json);
    }
    
    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        // "Present" is a bit mask: bit 1 sends Content to speech and bit 2 to the display. A value
        // of 3 does both; 0 or a missing key does neither.
        int present = json.optInt("Present");
        // The null fallback makes a missing "Content" key detectable by the check below.
        String content = json.optString("Content", null);
        mStatus = json.optInt("status");
        // A missing "tag" gives an empty string, not null, so it is still passed on.
        String tagString = json.optString("tag");
        if (null != tagString) {
            // Extract the tag string.
            updateTagString(tagString);
        }
        
        if (null != content) {
            // Extract the tts string.
            if (1 == (present & 1)) {
                updateTTSString(content);
            }
            // Extract the display string.
            if (2 == (present & 2)) {
                updateDisplayString(content);
            }
            // Without Content, mParseResult keeps whatever value it had before this call.
            mParseResult = true;
        }
        
        return mParseResult;
    }

    /**
     * A question always expects an answer.
     */
    @Override
    public boolean isDataNeedAnswer() {
        return true;
    }
    
}
