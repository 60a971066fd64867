/*
 * Parses a replace block from server JSON into a ReplaceJsonData holding an app name, an embed
 * flag, content text and a URL, and exposes it through getData. The constructor runs parseFromJson
 * at once, which also hands the content to the base class as both display and speech text.
 * ReplaceJsonData is Parcelable, writing its fields in the order its Parcel constructor reads
 * them.
 */
package com.ralnevex.voicelib.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONObject;

public class ReplaceData extends BaseData {

    public static final String TYPE_OPEN_BAIDU = "OpenBaidu";

    public static class ReplaceJsonData implements Parcelable {
        private String appName;
        private boolean isEmbed;
        private String content;
        private String url;

        public ReplaceJsonData() {
        }

        /**
         * The boolean travels as a byte, 1 for true and 0 for false, matching writeToParcel.
         */
        protected ReplaceJsonData(Parcel in) {
            appName = in.readString();
            isEmbed = in.readByte() != 0;
            content = in.readString();
            url = in.readString();
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public boolean isEmbed() {
            return isEmbed;
        }

        public void setEmbed(boolean isEmbed) {
            this.isEmbed = isEmbed;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.appName);
            dest.writeByte(this.isEmbed ? (byte) 1 : (byte) 0);
            dest.writeString(this.content);
            dest.writeString(this.url);
        }

        public static final Creator<ReplaceJsonData> CREATOR
                = new Creator<ReplaceJsonData>() {
            @Override public ReplaceJsonData createFromParcel(Parcel source) {
                return new ReplaceJsonData(source);
            }

            @Override public ReplaceJsonData[] newArray(int size) {
                return new ReplaceJsonData[size];
            }
        };
    }

    private ReplaceJsonData mData;

    public ReplaceData(Context context, JSONObject json) {
        mParseResult = parseFromJson(context, json);
    }

    @Override
    public boolean parseFromJson(Context context, JSONObject json) {
        // A fresh holder starts with isEmbed false, so the flag becomes true only when Embed reads
        // as 1 and never carries over from an earlier parse.
        mData = new ReplaceJsonData();
        mData.appName = json.optString("App Name");
        if (JsonUtil.optInt(json, "Embed", 0) == 1) {
            mData.isEmbed = true;
        }
        mData.content = json.optString("Content");
        // The same content string feeds both the display text and the TTS text.
        setDisplayString(mData.content);
        setTtsString(mData.content);
        mData.url = json.optString("URL");
        // The json argument must be non-null, as it is dereferenced directly; the result is always
        // true.
        mParseResult = true;

        return mParseResult;
    }

    public ReplaceJsonData getData() {
        return mData;
    }
}
