package com.ralnevex.voicelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice memos, kept on the device as a JSON array of {"date","content"} in the preferences
 * file "voice_memo", oldest first.
 */
public class MemoUtil {

    private static final String PREFS = "voice_memo";
    private static final String KEY_MEMOS = "memos";

    /**
     * Adds a memo dated now ("yyyy-MM-dd HH:mm").
     */
    public static synchronized void addMemo(Context context, String content) {
        JSONArray memos = load(context);
        JSONObject memo = new JSONObject();
        try {
            memo.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
            memo.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        memos.put(memo);
        save(context, memos);
    }

    /**
     * Deletes every memo with exactly this content; returns how many were deleted.
     */
    public static synchronized int deleteMemo(Context context, String content) {
        JSONArray memos = load(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < memos.length(); i++) {
            JSONObject memo = memos.optJSONObject(i);
            if (memo != null && !content.equals(memo.optString("content"))) {
                kept.put(memo);
            }
        }
        save(context, kept);
        return memos.length() - kept.length();
    }

    private static JSONArray load(Context context) {
        String text = prefs(context).getString(KEY_MEMOS, null);
        if (text != null) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    private static void save(Context context, JSONArray memos) {
        prefs(context).edit().putString(KEY_MEMOS, memos.toString()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
