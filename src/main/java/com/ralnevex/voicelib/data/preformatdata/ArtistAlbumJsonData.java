/*
 * Copies a JSON array of objects into a list of artist/album pairs, keeping array order. It
 * returns false as soon as an element is not a JSON object.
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

public class ArtistAlbumJsonData extends JsonData {

    public List<ArtistAlbumData> mLstArtistData = new ArrayList<>();

    public class ArtistAlbumData {
        public String artist, album;
    }

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData preFormatData) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ArtistAlbumData temp = new ArtistAlbumData();
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Either field may end up null when its key is absent, so readers must handle a
                // pair with only one side set.
                temp.artist = JsonUtil.optString(jsonObject, "artist", null);
                temp.album = JsonUtil.optString(jsonObject, "album", null);
            } catch (JSONException e) {
                e.printStackTrace();
                // Earlier pairs remain in the list when a later element fails.
                return false;
            }
            mLstArtistData.add(temp);
        }
        return true;
    }
}
