package com.ralnevex.voicelib.utils.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ralnevex.voice.sdk.VoiceSdk;

/**
 * The alarms, in the SQLite table "alarms" of alarms.db (columns in Alarm.Columns). The host's
 * manifest declares it with the authority "&lt;package&gt;.voice_assistant.alarm". URIs:
 * content://&lt;authority&gt;/alarm for all alarms and .../alarm/&lt;id&gt; for one.
 */
public class AlarmProvider extends ContentProvider {

    private static final String TABLE = "alarms";

    /**
     * content://&lt;package&gt;.voice_assistant.alarm/alarm; set by setURL once the package is known.
     */
    public static Uri CONTENT_URI;

    private SQLiteOpenHelper mOpenHelper;

    /**
     * Builds CONTENT_URI from the host's package name; VoiceSdk.initialize calls it.
     */
    public static void setURL() {
        CONTENT_URI = Uri.parse("content://" + VoiceSdk.getPackageName() + ".voice_assistant.alarm/alarm");
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + Alarm.Columns._ID + " INTEGER PRIMARY KEY,"
                    + Alarm.Columns.HOUR + " INTEGER, "
                    + Alarm.Columns.MINUTES + " INTEGER, "
                    + Alarm.Columns.DAYS_OF_WEEK + " INTEGER, "
                    + Alarm.Columns.ALARM_TIME + " INTEGER, "
                    + Alarm.Columns.ENABLED + " INTEGER, "
                    + Alarm.Columns.VIBRATE + " INTEGER, "
                    + Alarm.Columns.MESSAGE + " TEXT, "
                    + Alarm.Columns.ALERT + " TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Adds "_id = ?" to the selection when the URI names one alarm; whereArgs puts the URI's id
     * first among the arguments to match.
     */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = Alarm.Columns._ID + " = ?";
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (count > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, count);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                whereArgs(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/alarms" : "vnd.android.cursor.item/alarms";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, Alarm.Columns.MESSAGE, values);
        if (rowId < 0) {
            return null;
        }
        Uri newUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(TABLE, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().update(TABLE, values, where(uri, selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
