package com.ralnevex.voicelib.data;

import android.content.Context;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A "Selection" item: options for the user to pick from. "selection_id" names the kind of choice,
 * "options" holds the option texts, and the object's "filter"/"filters"/"default_input" form the
 * description. "Present"/"Content" give the prompt.
 */
public class OptionData extends BaseData {

    private int mOptionId;
    private ArrayList<String> mOptions = new ArrayList<>();

    public OptionData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        mOptionId = JsonUtil.optInt(json, "selection_id", 0);
        mStatus = json.optInt("status");
        updateTagString(json.optString("tag"));
        parsePresentContent(json);
        JSONArray options = json.optJSONArray("options");
        if (options != null) {
            for (int i = 0; i < options.length(); i++) {
                mOptions.add(options.optString(i));
            }
        }
        mDescriptionData = new DescriptionData();
        mDescriptionData.filter = JsonUtil.optInt(json, "filter", 0);
        mDescriptionData.filters = JsonUtil.optStringArray(json, "filters");
        mDescriptionData.default_input = JsonUtil.optString(json, "default_input", null);
        return !mOptions.isEmpty();
    }

    public int getOptionId() {
        return mOptionId;
    }

    public ArrayList<String> getOptions() {
        return mOptions;
    }

    /**
     * The user is expected to pick one of the options.
     */
    @Override
    public boolean isDataNeedAnswer() {
        return true;
    }
}
