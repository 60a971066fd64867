package com.ralnevex.voicelib.data;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.voicelib.data.preformatdata.PreFormatData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One whole server answer: the items of "Just Talk Dialog Outputs", each an object with a single
 * key naming its kind ("Sentence", "Question", "Selection", "PreFormatted", "App", "Replace",
 * "Interface", "Confirm", "SdkCommand", "SdkAction"). Items that fail to parse or have an unknown
 * kind are left out. Top-level "silent_info" (boolean) marks a message the client shows and speaks
 * nothing of; top-level "from" (default 1, the voice server answering the user) tells where it
 * came from.
 */
public class CommunicationData {

    private List<BaseData> mLstData = new ArrayList<>();
    private String mTtsText;
    private String mDisplayText;
    private int mStatus;
    private int mFrom;
    private boolean mSilentInfoMsg;

    public CommunicationData(Context context, JSONObject json) {
        mSilentInfoMsg = json.optBoolean("silent_info", false);
        mFrom = json.optInt("from", 1);
        JSONArray outputs = json.optJSONArray("Just Talk Dialog Outputs");
        if (outputs == null) {
            return;
        }
        StringBuilder tts = new StringBuilder();
        StringBuilder display = new StringBuilder();
        for (int i = 0; i < outputs.length(); i++) {
            JSONObject item = outputs.optJSONObject(i);
            BaseData data = item != null ? parseItem(context, item) : null;
            if (data == null || !data.mParseResult) {
                continue;
            }
            mLstData.add(data);
            // Texts are joined in list order: speech with commas, display one item per line.
            if (!TextUtils.isEmpty(data.getTtsString())) {
                if (tts.length() > 0) {
                    tts.append(",");
                }
                tts.append(data.getTtsString());
            }
            if (!TextUtils.isEmpty(data.getDisplayString())) {
                if (display.length() > 0) {
                    display.append("\n");
                }
                display.append(data.getDisplayString());
            }
            // The last item with a nonzero status gives the answer's status.
            if (data.mStatus != 0) {
                mStatus = data.mStatus;
            }
        }
        mTtsText = tts.length() > 0 ? tts.toString() : null;
        mDisplayText = display.length() > 0 ? display.toString() : null;
    }

    private static BaseData parseItem(Context context, JSONObject item) {
        JSONObject obj;
        if ((obj = item.optJSONObject("Sentence")) != null) {
            return new SentenceData(context, obj, null);
        } else if ((obj = item.optJSONObject("Question")) != null) {
            return new QuestionData(context, obj, null);
        } else if ((obj = item.optJSONObject("Selection")) != null) {
            return new OptionData(context, obj);
        } else if ((obj = item.optJSONObject("PreFormatted")) != null) {
            return new PreFormatData(context, obj);
        } else if ((obj = item.optJSONObject("App")) != null) {
            return new AppData(context, obj);
        } else if ((obj = item.optJSONObject("Replace")) != null) {
            return new ReplaceData(context, obj);
        } else if ((obj = item.optJSONObject("Interface")) != null) {
            return new QuestionRecommendData(context, obj);
        } else if ((obj = item.optJSONObject("Confirm")) != null) {
            return new ConfirmData(context, obj);
        } else if ((obj = item.optJSONObject("SdkCommand")) != null) {
            return new SdkCommandData(context, obj);
        } else if ((obj = item.optJSONObject("SdkAction")) != null) {
            return new SdkActionData(context, obj);
        }
        return null;
    }

    public List<BaseData> getLstData() {
        return mLstData;
    }

    public boolean isSilentInfoMsg() {
        return mSilentInfoMsg;
    }

    public String getTtsText() {
        return mTtsText;
    }

    public void setTtsText(String ttsText) {
        mTtsText = ttsText;
    }

    public String getDisplayText() {
        return mDisplayText;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getFrom() {
        return mFrom;
    }
}
