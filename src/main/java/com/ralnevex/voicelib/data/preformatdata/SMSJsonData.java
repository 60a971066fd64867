/*
 * Turns a JSON array of message records into CallUtil.SmsData objects collected in mLstSms,
 * copying id, contact, number, content, time and type from each object element.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnevex.voicelib.utils.CallUtil;
import com.ralnevex.voicelib.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSJsonData extends JsonData {
    public List<CallUtil.SmsData> mLstSms = null;

    @Override
    public boolean parse(Context context, JSONArray data, @NonNull PreFormatData preFormatData) {
        // Unlike the other parsers here, an empty array returns false and leaves mLstSms as it
        // was, which is null unless an earlier call filled it.
        boolean ret = false;
        if (data.length() > 0){
            ret = true;
            mLstSms = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                // optJSONObject gives null for elements that are not objects, so those are skipped
                // instead of failing the whole parse.
                JSONObject jobj = data.optJSONObject(i);
                if (jobj != null) {
                    CallUtil.SmsData sms = new CallUtil.SmsData();
                    sms.setmId(JsonUtil.optLong(jobj,  "id", 0));
                    sms.setmContactName(JsonUtil.optString(jobj, "contact_id", ""));
                    sms.setmContactPhone(JsonUtil.optString(jobj, "contact_number", ""));
                    sms.setmContent(JsonUtil.optString(jobj, "content", ""));
                    sms.setmTime(JsonUtil.optLong(jobj, "time", 0));
                    sms.setmType(JsonUtil.optInt(jobj, "sms_type", 1));
                    mLstSms.add(sms);
                }
            }
        }

        return ret;
    }
}
