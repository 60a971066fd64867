/*
 * Converts a JSON array of memo entries into MemoData objects appended, in order, to mMemoData.
 * The list is not cleared between parse calls.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoJsonData extends JsonData {

    public class MemoData
    {
        public String date;
        public String content;

        /**
         * An integer flag, read with a default of 0 when the key is absent.
         */
        public int selectable;
    }

    public List<MemoData> mMemoData = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            MemoData memoData = new MemoData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                memoData.date = JsonUtil.optString(arrayItem, "date", null);
                memoData.content = JsonUtil.optString(arrayItem, "content", null);

                memoData.selectable = JsonUtil.optInt(arrayItem,"selectable", 0);
            } catch (JSONException e) {
                e.printStackTrace();

                // Memos from earlier elements stay in the list.
                return false;
            }

            mMemoData.add(memoData);
        }

        return true;
    }
}
