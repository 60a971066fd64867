/*
 * Parses a JSON array of game results into one GameData, replacing mGameData with each element
 * that reads without error, so the last one wins. Besides the plain fields, each element supplies
 * ten leaderboard slots, which are split into parallel name and time lists.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameJsonData extends JsonData {

    public class GameData {
        public int img;
        public String sn;
        public String description;
        public String result;

        /**
         * These are parallel lists: index k of topnames and of toptimes belong to the same
         * leaderboard slot, and a stored GameData holds exactly ten in each.
         */
        public ArrayList<String> topnames = new ArrayList<>();
        public ArrayList<String> toptimes = new ArrayList<>();
        public String action;

        public int failed_count;
        public String spend_time;
    }

    public GameData mGameData = new GameData();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // A fresh object per element keeps the leaderboard lists from growing across elements.
            GameData gameData = new GameData();

            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                gameData.img = JsonUtil.optInt(arrayItem, "img", 0);
                gameData.sn = JsonUtil.optString(arrayItem, "sn", null);
                gameData.description = JsonUtil.optString(arrayItem, "description", null);
                gameData.result = JsonUtil.optString(arrayItem, "result", null);

                // entries "top_1".."top_10" hold "name time"; missing or malformed ones become "---"
                for (int j = 1; j <= 10; j++) {
                    String topString = "top_" + j;
                    String name = JsonUtil.optString(arrayItem, topString, null);
                    if (name == null) {
                        gameData.topnames.add("---");
                        gameData.toptimes.add("---");
                    } else {
                        // Splitting on a space turns "amy 35s" into name "amy" and time "35s"; for
                        // "amy 35s extra" only the first two parts are kept.
                        String[] fields = name.split(" ");
                        // A value with no space, such as "amy", gives one field and is handled
                        // like a missing entry.
                        if (fields.length < 2) {
                            gameData.topnames.add("---");
                            gameData.toptimes.add("---");
                        } else {
                            gameData.topnames.add(fields[0]);
                            gameData.toptimes.add(fields[1]);
                        }
                    }
                }

                gameData.action = JsonUtil.optString(arrayItem, "action", null);

                // Reads the "failcount" and "spendtime" keys.
                gameData.failed_count = JsonUtil.optInt(arrayItem, "failcount", 0);
                gameData.spend_time = JsonUtil.optString(arrayItem, "spendtime", null);
            } catch (Exception e) {
                e.printStackTrace();

                return false;
            }

            // Reached only after the whole element has parsed, so a failing element never replaces
            // the earlier result.
            mGameData = gameData;
        }

        return true;
    }
}
