/*
 * Parses a JSON array of news items into NewsData objects appended to mNewsData, and makes each
 * item Parcelable so it can be passed between Android components. Each of the seven fields is a
 * string read from a key of the same name, such as "image_url" or "newsType". The parcel code
 * writes and reads them in a fixed order, and the list grows with each parse call.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsJsonData extends JsonData {

    public static class NewsData implements Parcelable {
        public String time;
        public String title;
        public String url;

        public String detail;
        public String source;
        public String image_url;
        public String newsType;

        public NewsData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The order time, title, url, detail, source, image_url, newsType must match the
         * constructor below.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(time);
            dest.writeString(title);
            dest.writeString(url);
            dest.writeString(detail);
            dest.writeString(source);
            dest.writeString(image_url);
            dest.writeString(newsType);
        }

        /**
         * Reads the seven strings in the order they were written; a new field must be added at the
         * same position in both methods.
         */
        protected NewsData(Parcel in) {
            time = in.readString();
            title = in.readString();
            url = in.readString();
            detail = in.readString();
            source = in.readString();
            image_url = in.readString();
            newsType = in.readString();
        }

        /**
         * Lets Android recreate a NewsData from a Parcel or allocate an array of them.
         */
        public static final Creator<NewsData> CREATOR = new Creator<NewsData>() {
            @Override
            public NewsData createFromParcel(Parcel in) {
                return new NewsData(in);
            }

            @Override
            public NewsData[] newArray(int size) {
                return new NewsData[size];
            }
        };
    }

    public List<NewsData> mNewsData = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            NewsData newsData = new NewsData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                newsData.time = JsonUtil.optString(arrayItem, "time", null);
                newsData.title = JsonUtil.optString(arrayItem, "title", null);
                newsData.url = JsonUtil.optString(arrayItem, "url", null);

                newsData.detail = JsonUtil.optString(arrayItem, "detail", null);
                newsData.source = JsonUtil.optString(arrayItem, "source", null);
                newsData.image_url = JsonUtil.optString(arrayItem, "image_url", null);
                newsData.newsType = JsonUtil.optString(arrayItem,"newsType",null);

            } catch (JSONException e) {
                e.printStackTrace();

                // Items from before the failing element stay in mNewsData; the failed one is not
                // added.
                return false;
            }

            mNewsData.add(newsData);
        }

        return true;
    }
}
