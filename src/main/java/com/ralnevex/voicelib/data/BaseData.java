package com.ralnevex.voicelib.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;

import org.json.JSONObject;

/**
 * Base of every item of a server answer ("Just Talk Dialog Outputs"). An item carries the text to
 * speak (tts), the text to show (display), a tag naming the answer's domain and a status code.
 * Subclasses parse their own JSON object in parseFromJson and set mParseResult.
 */
public abstract class BaseData {

    /**
     * The filter part of a result description: the index of the current filter, the filter names,
     * and the text to send when the user picks nothing.
     */
    public static class DescriptionData implements Parcelable {
        public int filter;
        public String[] filters;
        public String default_input;

        public DescriptionData() {
        }

        protected DescriptionData(Parcel in) {
            filter = in.readInt();
            filters = in.createStringArray();
            default_input = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(filter);
            dest.writeStringArray(filters);
            dest.writeString(default_input);
        }

        public static final Creator<DescriptionData> CREATOR = new Creator<DescriptionData>() {
            @Override
            public DescriptionData createFromParcel(Parcel source) {
                return new DescriptionData(source);
            }

            @Override
            public DescriptionData[] newArray(int size) {
                return new DescriptionData[size];
            }
        };
    }

    protected boolean mParseResult = false;
    protected int mStatus = 0;
    protected String mTagString;
    protected String mTtsString;
    protected String mDisplayString;
    /**
     * Set by the pre-formatted parsers (JsonData.parseDescription) and by OptionData.
     */
    public DescriptionData mDescriptionData;

    public BaseData() {
    }

    /**
     * Takes over the parent's texts, tag, status and description; a null parent leaves the
     * defaults.
     */
    public BaseData(BaseData parentData) {
        if (parentData != null) {
            mStatus = parentData.mStatus;
            mTagString = parentData.mTagString;
            mTtsString = parentData.mTtsString;
            mDisplayString = parentData.mDisplayString;
            mDescriptionData = parentData.mDescriptionData;
        }
    }

    public abstract boolean parseFromJson(Context context, JSONObject json);

    /**
     * Reads the "Present" bit mask (1 speech, 2 display) and "Content" shared by the answer items,
     * as QuestionData and SentenceData do.
     */
    protected void parsePresentContent(JSONObject json) {
        int present = json.optInt("Present");
        String content = json.isNull("Content") ? null : json.optString("Content", null);
        if (content != null) {
            if (1 == (present & 1)) {
                updateTTSString(content);
            }
            if (2 == (present & 2)) {
                updateDisplayString(content);
            }
        }
    }

    /**
     * The update methods keep the current value when the new one is empty, so values taken over
     * from a parent survive an item that leaves them out. The set methods replace unconditionally.
     */
    protected void updateTagString(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            mTagString = tag;
        }
    }

    protected void updateTTSString(String tts) {
        if (!TextUtils.isEmpty(tts)) {
            mTtsString = tts;
        }
    }

    protected void updateDisplayString(String display) {
        if (!TextUtils.isEmpty(display)) {
            mDisplayString = display;
        }
    }

    public void setTtsString(String tts) {
        mTtsString = tts;
    }

    public void setDisplayString(String display) {
        mDisplayString = display;
    }

    public String getTtsString() {
        return mTtsString;
    }

    public String getDisplayString() {
        return mDisplayString;
    }

    public DescriptionData getDescriptionData() {
        return mDescriptionData;
    }

    /**
     * Whether the client should keep listening for the user's reply after this item.
     */
    public boolean isDataNeedAnswer() {
        return false;
    }

    /**
     * Carries out what the item asks of the client. Plain text items do nothing.
     */
    public boolean doAction(Context context, IServerCommandAction action) {
        return false;
    }

    /**
     * Text to speak about the outcome of doAction, or null when there is none.
     */
    public String getActionResult(Context context) {
        return null;
    }
}
