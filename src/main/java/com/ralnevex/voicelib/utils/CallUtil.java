package com.ralnevex.voicelib.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text messages in the system SMS store: reading them by id, saving one to the inbox, and marking
 * them read. Needs the SMS permissions; writing needs the app to be the default SMS app.
 */
public class CallUtil {

    /**
     * One message. Type follows Telephony.Sms: 1 received, 2 sent, 3 draft.
     */
    public static class SmsData {
        private long mId;
        private int mType;
        private long mTime;
        private String mContent;
        private String mContactName;
        private String mContactPhone;

        public long getmId() {
            return mId;
        }

        public void setmId(long id) {
            mId = id;
        }

        public int getmType() {
            return mType;
        }

        public void setmType(int type) {
            mType = type;
        }

        public long getmTime() {
            return mTime;
        }

        public void setmTime(long time) {
            mTime = time;
        }

        public String getmContent() {
            return mContent;
        }

        public void setmContent(String content) {
            mContent = content;
        }

        public String getmContactName() {
            return mContactName;
        }

        public void setmContactName(String contactName) {
            mContactName = contactName;
        }

        public String getmContactPhone() {
            return mContactPhone;
        }

        public void setmContactPhone(String contactPhone) {
            mContactPhone = contactPhone;
        }
    }

    /**
     * The messages with these ids, newest first, each with the contact name of its number when
     * known. Returns null when the store cannot be read.
     */
    public static List<SmsData> querySms(Context context, long[] ids) {
        if (ids.length == 0) {
            return new ArrayList<>();
        }
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        String selection = Telephony.Sms._ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.length, "?")) + ")";
        List<SmsData> result = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms._ID, Telephony.Sms.TYPE, Telephony.Sms.DATE, Telephony.Sms.BODY,
                        Telephony.Sms.ADDRESS}, selection, args, Telephony.Sms.DATE + " DESC")) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                SmsData sms = new SmsData();
                sms.mId = cursor.getLong(0);
                sms.mType = cursor.getInt(1);
                sms.mTime = cursor.getLong(2);
                sms.mContent = cursor.getString(3);
                sms.mContactPhone = cursor.getString(4);
                sms.mContactName = findContactName(context, sms.mContactPhone);
                result.add(sms);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    private static String findContactName(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves a received, unread message from the number into the inbox; false when refused.
     */
    public static boolean addSmsToInBox(Context context, String number, String content) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, number);
        values.put(Telephony.Sms.BODY, content);
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_INBOX);
        try {
            return context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values) != null;
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Marks the messages with these ids as read; returns how many changed.
     */
    public static int updateSms2Read(Context context, List<Long> ids) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        int updated = 0;
        for (Long id : ids) {
            try {
                updated += context.getContentResolver().update(Telephony.Sms.CONTENT_URI, values,
                        Telephony.Sms._ID + " = ?", new String[]{String.valueOf(id)});
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return updated;
    }
}
