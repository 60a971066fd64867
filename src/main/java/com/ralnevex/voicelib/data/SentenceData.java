/*
 * Parses one spoken sentence reply the same way as a question: the Present bit mask picks whether
 * Content becomes TTS text, display text or both, and custom_responsive_key is kept in
 * responsiveKey.
 */
package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

public class SentenceData extends BaseData {
    
    public int responsiveKey;
    
    public SentenceData(Context context, JSONObject json, BaseData parentData) {
        super(parentData);
        mParseResult = parseFromJson(context, json);
    }
    
    public SentenceData(BaseData data) {
        super(data);
    }
    
    public SentenceData() {
    }
    
    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        int present = json.optInt("Present");
        String content = json.optString("Content", null);
        mStatus = json.optInt("status");
        // optInt yields 0 when custom_responsive_key is absent.
        responsiveKey = json.optInt("custom_responsive_key");
        String tagString = json.optString("tag");
        if (null != tagString) {
            // Extract the tag string.
            updateTagString(tagString);
        }
        
        // Present 3 enables both outputs, 2 only display, 1 only TTS; mParseResult turns true
        // whenever Content exists, even if Present is 0.
        if (null != content) {
            // Extract the tts string.
            if (1 == (present & 1)) {
                updateTTSString(content);
            }
            // Extract the display string.
            if (2 == (present & 2)) {
                updateDisplayString(content);
            }
            mParseResult = true;
        }
        
        return mParseResult;
    }
}
