/*
 * Holds a URL, a JavaScript-disable flag and a speech string for a web search result, all filled
 * through setters rather than from JSON.
 */
package com.ralnevex.voicelib.data;

import android.content.Context;

import org.json.JSONObject;

public class WebSearchData extends BaseData {
    
    private String url;
    private boolean disableJavaScript;
    private String speekStr;
    
    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        // Reads nothing from json and returns mParseResult as it already stands, so callers must
        // use the setters.
        return mParseResult;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    public void setDisableJavaScript(boolean disable) {
        this.disableJavaScript = disable;
    }
    
    public boolean isDisableJavaScript() {
        return this.disableJavaScript;
    }
    
    public void setSpeekStr(String speekStr) {
        this.speekStr = speekStr;
    }
    
    public String getSpeekStr() {
        return this.speekStr;
    }
    
}
