package com.ralnevex.voicelib.utils;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts (ContactsContract): reading them all, and adding, replacing and deleting
 * one. Ids are contact ids (Contacts._ID). Needs the contacts permissions.
 */
public class ContactUtil {

    private static List<ContactInfo> sContacts;

    /**
     * Every contact with its display name and phone numbers. The list is read once and kept;
     * reload reads it again. Empty when the contacts cannot be read.
     */
    public static synchronized List<ContactInfo> findAllContacts(Context context, boolean reload) {
        if (sContacts == null || reload) {
            Map<Long, ContactInfo> contacts = new LinkedHashMap<>();
            try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts._ID + " ASC")) {
                while (cursor != null && cursor.moveToNext()) {
                    ContactInfo info = new ContactInfo();
                    info.setmId(cursor.getLong(0));
                    info.addName(cursor.getString(1), null, null, null);
                    contacts.put(info.getmId(), info);
                }
                try (Cursor phones = context.getContentResolver().query(Phone.CONTENT_URI,
                        new String[]{Phone.CONTACT_ID, Phone.TYPE, Phone.LABEL, Phone.NUMBER}, null, null, null)) {
                    while (phones != null && phones.moveToNext()) {
                        ContactInfo info = contacts.get(phones.getLong(0));
                        if (info != null) {
                            info.addPhone(phones.getInt(1), phones.getString(2), phones.getString(3));
                        }
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            sContacts = Collections.unmodifiableList(new ArrayList<>(contacts.values()));
        }
        return sContacts;
    }

    /**
     * Adds the contact; returns its new contact id, or 0 when the insert fails.
     */
    public static long addContact(Context context, ContactInfo info) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .build());
        for (ContactInfo.Name name : info.mNames) {
            ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, name.display)
                    .withValue(StructuredName.GIVEN_NAME, name.first)
                    .withValue(StructuredName.FAMILY_NAME, name.last)
                    .withValue(StructuredName.MIDDLE_NAME, name.middle)
                    .build());
        }
        for (String nickName : info.mNickNames) {
            ops.add(data(Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, nickName).build());
        }
        for (ContactInfo.Company company : info.mCompanies) {
            ops.add(data(Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, company.company)
                    .withValue(Organization.TITLE, company.title)
                    .build());
        }
        for (ContactInfo.Item address : info.mAddresses) {
            ops.add(data(StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.TYPE, address.type)
                    .withValue(StructuredPostal.LABEL, address.label)
                    .withValue(StructuredPostal.FORMATTED_ADDRESS, address.value)
                    .build());
        }
        for (ContactInfo.Item phone : info.mPhones) {
            ops.add(data(Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.TYPE, phone.type)
                    .withValue(Phone.LABEL, phone.label)
                    .withValue(Phone.NUMBER, phone.value)
                    .build());
        }
        for (ContactInfo.Item email : info.mEmails) {
            ops.add(data(Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.TYPE, email.type)
                    .withValue(Email.LABEL, email.label)
                    .withValue(Email.ADDRESS, email.value)
                    .build());
        }
        if (info.mMsn != null) {
            ops.add(data(Im.CONTENT_ITEM_TYPE).withValue(Im.PROTOCOL, Im.PROTOCOL_MSN)
                    .withValue(Im.DATA, info.mMsn).build());
        }
        if (info.mQQ != null) {
            ops.add(data(Im.CONTENT_ITEM_TYPE).withValue(Im.PROTOCOL, Im.PROTOCOL_QQ)
                    .withValue(Im.DATA, info.mQQ).build());
        }
        try {
            ContentProviderResult[] results = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            long rawId = ContentUris.parseId(results[0].uri);
            try (Cursor cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawId),
                    new String[]{RawContacts.CONTACT_ID}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            // applyBatch throws RemoteException and OperationApplicationException; a missing
            // permission throws SecurityException.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A data row that belongs to the raw contact inserted first in the batch.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, mimeType);
    }

    /**
     * Replaces the contact info.getmId() by the contact described: the old one is deleted and the
     * new one added. Returns the new contact id, or 0 when the old one could not be deleted or the
     * new one not added.
     */
    public static long modifyContact(Context context, ContactInfo info) {
        if (!delContact(context, info.getmId())) {
            return 0;
        }
        return addContact(context, info);
    }

    /**
     * Deletes the contact with this id; true when one was deleted.
     */
    public static boolean delContact(Context context, long id) {
        try {
            return context.getContentResolver().delete(
                    ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), null, null) > 0;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }
}
