/*
 * Turns a JSON array of contact records into ContactData objects appended to mContactData. Apart
 * from the integer id and the single display name, each field is read as a string array, so one
 * contact may carry several names, phones, addresses, emails or chat handles. The list is never
 * cleared, so repeated parse calls add to it.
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

public class ContactJsonData extends JsonData {

    /**
     * Items keep the array's order; an element that fails is left out.
     */
    public List<ContactData> mContactData = new ArrayList<>();

    @Override
    public boolean parse(Context context, JSONArray jsonArray, @NonNull PreFormatData results) {
        for (int i = 0; i < jsonArray.length(); i++) {
            ContactData contactData = new ContactData();
            try {
                JSONObject arrayItem = jsonArray.getJSONObject(i);

                // Defaults to 0 when absent, so an id of 0 can't be told apart from a missing one.
                contactData.id = JsonUtil.optInt(arrayItem, "id", 0);
                contactData.display_name = JsonUtil.optString(arrayItem, "display name", null);

                // Each name part is a string array, so a contact with two nicknames keeps both in
                // nick_name.
                contactData.first_name = JsonUtil.optStringArray(arrayItem, "first_name");
                contactData.middle_name = JsonUtil.optStringArray(arrayItem, "middle_name");
                contactData.last_name = JsonUtil.optStringArray(arrayItem, "last_name");
                contactData.nick_name = JsonUtil.optStringArray(arrayItem, "nick_name");

                contactData.organization_title = JsonUtil.optStringArray(arrayItem, "organization_title");
                contactData.organization_company = JsonUtil.optStringArray(arrayItem, "organization_company");

                contactData.home_address = JsonUtil.optStringArray(arrayItem, "home_address");
                contactData.work_address = JsonUtil.optStringArray(arrayItem, "work_address");
                contactData.other_address = JsonUtil.optStringArray(arrayItem, "other_address");

                // The four phone keys contain a space, as does the display-name key, while the
                // other keys use underscores.
                contactData.home_phone = JsonUtil.optStringArray(arrayItem, "home phone");
                contactData.work_phone = JsonUtil.optStringArray(arrayItem, "work phone");
                contactData.mobile_phone = JsonUtil.optStringArray(arrayItem, "mobile phone");
                contactData.other_phone = JsonUtil.optStringArray(arrayItem, "other phone");

                contactData.private_email = JsonUtil.optStringArray(arrayItem, "private_email");
                contactData.work_email = JsonUtil.optStringArray(arrayItem, "work_email");

                contactData.msn = JsonUtil.optStringArray(arrayItem, "msn");
                contactData.qq = JsonUtil.optStringArray(arrayItem, "qq");

            } catch (JSONException e) {
                e.printStackTrace();

                // Returns on the first element that is not an object; contacts from earlier
                // elements stay in mContactData.
                return false;
            }

            mContactData.add(contactData);
        }

        return true;
    }

    /**
     * A non-static inner class, so each ContactData holds a reference to the ContactJsonData that
     * created it.
     */
    public class ContactData {
        public int id;
        public String display_name;

        public String[] first_name;
        public String[] middle_name;
        public String[] last_name;
        public String[] nick_name;

        public String[] organization_title;
        public String[] organization_company;

        public String[] home_address;
        public String[] work_address;
        public String[] other_address;

        public String[] home_phone;
        public String[] work_phone;
        public String[] mobile_phone;
        public String[] other_phone;

        public String[] private_email;
        public String[] work_email;

        public String[] msn;
        public String[] qq;
    }
}
