/*
 * Turns a server JSON description of a contact into a ContactInfo, then adds or updates that
 * contact on the device. parse fills the mContactInfo field from keyed JSON arrays, and action
 * must run after it: action reads the same field, writes the contact on a ThreadPool thread and
 * reports the resulting id back through IServerCommandAction. A positive id in the data means
 * update an existing contact; otherwise a new one is created.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.ContactInfo;
import com.ralnevex.voicelib.utils.ContactUtil;
import com.ralnevex.voicelib.utils.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加联系人命令
 *
 */
public class AddContactCommand extends ServerCommand {

    /**
     * Null until parse runs; action does nothing while it is still null.
     */
    private ContactInfo mContactInfo = null;
    public AddContactCommand() {
    }

    @Override
    public boolean parse(Context context, JSONObject data, AppData appData) {
        mContactInfo = new ContactInfo();
        // A missing id gives 0, which action treats as an add rather than a modify.
        mContactInfo.setmId(JsonUtil.optInt(data, "id", 0));//添加或修改id

        JSONArray dnArray = data.optJSONArray("display name");
        JSONArray fnArray = data.optJSONArray("first name");
        JSONArray lnArray = data.optJSONArray("last name");
        JSONArray mnArray = data.optJSONArray("middle name");
        // Name arrays are read in parallel by index, and display name alone decides how many names
        // are added; a shorter first, last or middle array yields null for the missing slots, e.g.
        // display names [A, B] with first names [a] give (A, a) and (B, null).
        if(dnArray != null) {
            for(int i = 0; i < dnArray.length(); i++) {
                String displayName = dnArray.optString(i, null);
                String fistName = (fnArray != null && fnArray.length() > 0) ? fnArray.optString(i, null) : null;
                String lastName = (lnArray != null && lnArray.length() > 0) ? lnArray.optString(i, null) : null;
                String midName = (mnArray != null && mnArray.length() > 0) ? mnArray.optString(i, null) : null;
                mContactInfo.addName(displayName, fistName, lastName, midName);
            }
        }

        JSONArray nnArray = data.optJSONArray("nick name");
        if(nnArray != null) {
            for(int i = 0; i < nnArray.length(); i++) {
                String nickName = nnArray.optString(i, null);
                if(nickName != null) {
                    mContactInfo.addNickName(nickName);
                }
            }
        }

        JSONArray orgArray = data.optJSONArray("organization_company");
        JSONArray odArray = data.optJSONArray("organization_title");
        // Titles pair with companies by index, and a company is added even when its title is
        // absent.
        if(orgArray != null) {
            for(int i = 0; i < orgArray.length(); i++) {
                String company = orgArray.optString(i, null);
                String department = odArray != null ? odArray.optString(i, null) : null;
                mContactInfo.addCompany(company, department);
            }
        }

        // Each helper below reads one JSON array under the given key and adds every non-null entry
        // with the given ContactsContract type; an absent key adds nothing.
        addAddress(data, "home address", StructuredPostal.TYPE_HOME);
        addAddress(data, "work address", StructuredPostal.TYPE_WORK);
        addAddress(data, "other address", StructuredPostal.TYPE_OTHER);

        addPhone(data, "home phone", Phone.TYPE_HOME);
        addPhone(data, "work phone", Phone.TYPE_WORK);
        addPhone(data, "mobile phone", Phone.TYPE_MOBILE);
        addPhone(data, "other phone", Phone.TYPE_OTHER);

        addMail(data, "private email", Email.TYPE_HOME);
        addMail(data, "work email", Email.TYPE_WORK);

        addIM(data, "msn", Im.PROTOCOL_MSN);
        addIM(data, "qq", Im.PROTOCOL_QQ);
        return true;
    }

    private void addAddress(JSONObject data, String key, int type){
        JSONArray addArray = data.optJSONArray(key);
        if(addArray != null) {
            for(int i = 0; i < addArray.length(); i++) {
                String address = addArray.optString(i, null);
                if(address != null) {
                    mContactInfo.addAddress(type, null, address);
                }
            }
        }
    }

    private void addPhone(JSONObject data, String key, int type) {
        JSONArray phoneArray = data.optJSONArray(key);
        if(phoneArray != null) {
            for(int i = 0; i < phoneArray.length(); i++) {
                String phone = phoneArray.optString(i, null);
                if(phone != null) {
                    mContactInfo.addPhone(type, null, phone);
                }
            }
        }
    }

    private void addMail(JSONObject data, String key, int type) {
        JSONArray mailArray = data.optJSONArray(key);
        if(mailArray != null) {
            for(int i = 0; i < mailArray.length(); i++) {
                String mail = mailArray.optString(i, null);
                if(mail != null) {
                    mContactInfo.addEmail(type, null, mail);
                }
            }
        }
    }

    private void addIM(JSONObject data, String key, int type) {
        JSONArray imArray = data.optJSONArray(key);
        if(imArray != null) {
            for(int i = 0; i < imArray.length(); i++) {
                String im = imArray.optString(i, null);
                if(im != null) {
                    // MSN and QQ hold one value each, so with several entries the last non-null
                    // one wins; other protocol values are ignored.
                    switch (type) {
                        case Im.PROTOCOL_MSN:
                            mContactInfo.setmMsn(im);
                            break;
                        case Im.PROTOCOL_QQ:
                            mContactInfo.setmQQ(im);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public boolean action(final Context context, final IServerCommandAction action) {
        // The field and the application context are captured in finals for the background
        // runnable; using the application context keeps the task from holding on to the caller's
        // context.
        final ContactInfo tmp = mContactInfo;
        final Context tmpContext = context.getApplicationContext();
        if(tmp != null) {
            ThreadPool.init().execute(new Runnable() {
                @Override
                public void run() {
                    // Example: data id 12 saved as 15 sends notifyServerContactModified(12, 15); a
                    // result of 12, or of 0, sends nothing.
                    if(tmp.getmId() > 0) {//此时为修改，新id与老id不同时通知服务器
                        long oldId = tmp.getmId();
                        long id = ContactUtil.modifyContact(tmpContext, tmp);
                        if (id != 0 && id != oldId) {
                            action.notifyServerContactModified(oldId, id);
                        }
                    }else {//此时为添加
                        long id = ContactUtil.addContact(tmpContext, tmp);
                        // Only a positive new id is reported; 0 or a negative result sends
                        // nothing.
                        if (id > 0) {
                            action.notifyServerContactAdded(id);
                        }
                    }
                }
            });
        }
        // Returns false at once, before the contact write finishes; the outcome reaches the server
        // only through the notify callbacks.
        return false;
    }


}
