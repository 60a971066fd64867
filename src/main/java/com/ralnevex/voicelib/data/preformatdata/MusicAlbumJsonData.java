/*
 * Converts a JSON array of songs, each with a title, artist and album string, into MusicAlbumData
 * objects appended to mLstMusicData in array order. Repeated parse calls add to the same list.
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

public class MusicAlbumJsonData extends JsonData {

    public class MusicAlbumData {
        public String title;
        public String artist;
        public String album;
    }

    public List<MusicAlbumData> mLstMusicData = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            // A new object per element; it is added only after all three fields are read.
            MusicAlbumData musicAlbumData = new MusicAlbumData();

            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                musicAlbumData.title = JsonUtil.optString(arrayItem, "title", null);
                musicAlbumData.artist = JsonUtil.optString(arrayItem, "artist", null);
                musicAlbumData.album = JsonUtil.optString(arrayItem, "album", null);
            } catch (JSONException e) {
                e.printStackTrace();

                // Returns on the first element that is not a JSON object and keeps the earlier
                // entries.
                return false;
            }

            mLstMusicData.add(musicAlbumData);
        }

        return true;
    }
}
