/*
 * Reads a question-answering result from a JSON array, keeping only the answer string of the first
 * element in the public answer field.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答结果
 */
public class QuestionAnswerJsonData extends JsonData {

    public String answer;

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        // An empty array still counts as success and leaves answer unchanged, while a first
        // element that is not an object returns false.
        if (data.length() > 0) {
            try {
                JSONObject json = data.getJSONObject(0);
                answer = JsonUtil.optString(json, "answer", null);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
}
