// Stand-in for the phone's contacts provider (authority com.android.contacts, ContactsContract), which a phone
// has and Robolectric lacks; the start registers it as the phone's own (Phone.phoneProviders). Rows are kept in
// memory (an in-memory SQLite database): raw contacts, each its own contact, and their data rows. It answers
// contacts, contacts/#, raw_contacts, raw_contacts/#, data, data/#, data/phones, data/phones/# and
// phone_lookup/NUMBER, takes inserts of raw contacts and data rows (one by one or as a batch with back
// references), deletes a contact (or raw contact) with its rows, and refuses a caller without the contacts permissions, as a
// phone does. A contact's display name is that of its name row (its display name, else family and given name).
package com.dalmetia.stubphone;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, RAW = 3, RAW_ONE = 4, DATA = 5, DATA_ONE = 6, PHONES = 7,
            PHONE = 8, LOOKUP = 9;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = ContactsContract.AUTHORITY;
        URIS.addURI(a, "contacts", CONTACTS);
        URIS.addURI(a, "contacts/#", CONTACT);
        URIS.addURI(a, "raw_contacts", RAW);
        URIS.addURI(a, "raw_contacts/#", RAW_ONE);
        URIS.addURI(a, "data", DATA);
        URIS.addURI(a, "data/#", DATA_ONE);
        URIS.addURI(a, "data/phones", PHONES);
        URIS.addURI(a, "data/phones/#", PHONE);
        URIS.addURI(a, "phone_lookup/*", LOOKUP);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_type, account_name)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " raw_contact_id INTEGER NOT NULL, mimetype NOT NULL");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i);
        }
        db.execSQL(data.append(")").toString());
        db.execSQL("CREATE VIEW contacts AS SELECT contact_id AS _id, (SELECT COALESCE(d.data1, TRIM(IFNULL(d.data3, '')"
                + " || IFNULL(d.data5, '') || IFNULL(d.data2, ''))) FROM data d WHERE d.raw_contact_id = r._id AND d.mimetype = '"
                + StructuredName.CONTENT_ITEM_TYPE + "' ORDER BY d._id LIMIT 1) AS display_name FROM raw_contacts r");
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id, c.display_name AS display_name"
                + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON c._id = r.contact_id");
        db.execSQL("CREATE VIEW phone_lookup AS SELECT contact_id AS _id, display_name, data1 AS number, data2 AS type,"
                + " data3 AS label FROM data_view WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    private void check(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        check(Manifest.permission.READ_CONTACTS);
        int match = URIS.match(uri);
        String table = match == CONTACTS || match == CONTACT ? "contacts" : match == RAW || match == RAW_ONE ? "raw_contacts"
                : match == LOOKUP ? "phone_lookup" : "data_view";
        Where where = new Where(selection, args);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        } else if (match == PHONES || match == PHONE) {
            where.and("mimetype = ?", Phone.CONTENT_ITEM_TYPE);
        } else if (match == LOOKUP) {
            // The number as dialled matches a stored one written with dashes or spaces.
            where.and("REPLACE(REPLACE(number, '-', ''), ' ', '') = ?",
                    uri.getLastPathSegment().replace("-", "").replace(" ", ""));
        }
        if (match == CONTACT || match == RAW_ONE || match == DATA_ONE || match == PHONE) {
            where.and("_id = ?", String.valueOf(ContentUris.parseId(uri)));
        }
        Cursor cursor = db.query(table, projection, where.selection, where.args, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /** A caller's selection with conditions of this provider before it. */
    static final class Where {
        String selection;
        String[] args;

        Where(String selection, String[] args) {
            this.selection = selection;
            this.args = args == null ? new String[0] : args;
        }

        void and(String condition, String value) {
            selection = selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
            String[] all = new String[args.length + 1];
            all[0] = value;
            System.arraycopy(args, 0, all, 1, args.length);
            args = all;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(Manifest.permission.WRITE_CONTACTS);
        long id;
        switch (URIS.match(uri)) {
            case RAW:
                // Each raw contact is a contact of its own.
                id = db.insertOrThrow("raw_contacts", "account_type", values);
                db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[]{id});
                break;
            case DATA:
                id = db.insertOrThrow("data", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        check(Manifest.permission.WRITE_CONTACTS);
        int match = URIS.match(uri);
        if (match != CONTACT && match != RAW_ONE) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String raws = "SELECT _id FROM raw_contacts WHERE " + (match == CONTACT ? "contact_id" : "_id") + " = ?";
        Object[] id = {ContentUris.parseId(uri)};
        db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + raws + ")", id);
        int deleted = db.delete("raw_contacts", "_id IN (" + raws + ")", new String[]{String.valueOf(id[0])});
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        return deleted;
    }

    /** No caller changes a contact in place. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
