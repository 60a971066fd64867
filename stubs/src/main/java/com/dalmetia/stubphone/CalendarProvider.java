// Stand-in for the phone's calendar provider (authority com.android.calendar, CalendarContract), which a phone
// has and Robolectric lacks; the start registers it as the phone's own (Phone.phoneProviders). Rows are kept in
// memory (an in-memory SQLite database), starting with the phone's one visible local calendar. It answers
// calendars, events, instances/when/BEGIN/END (each event is one instance: no recurrence) and
// calendar_alerts/by_instance, takes inserts of events and reminders, deletes an event with its reminders and
// alerts, and refuses a caller without the calendar permissions, as a phone does. A reminder is an alert at the
// event's start less its minutes: the provider sets an alarm for that time which broadcasts
// CalendarContract.ACTION_EVENT_REMINDER with the data content://com.android.calendar/ALARM_TIME, as a phone's does.
package com.dalmetia.stubphone;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

public class CalendarProvider extends ContentProvider {
    private static final int CALENDARS = 1, EVENTS = 2, EVENT = 3, REMINDERS = 4, INSTANCES = 5, ALERTS = 6;
    private static final UriMatcher URIS = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        String a = CalendarContract.AUTHORITY;
        URIS.addURI(a, "calendars", CALENDARS);
        URIS.addURI(a, "events", EVENTS);
        URIS.addURI(a, "events/#", EVENT);
        URIS.addURI(a, "reminders", REMINDERS);
        URIS.addURI(a, "instances/when/#/#", INSTANCES);
        URIS.addURI(a, "calendar_alerts/by_instance", ALERTS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, name, calendar_displayName,"
                + " visible INTEGER DEFAULT 1, account_name, account_type)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL, title,"
                + " description, eventLocation, dtstart INTEGER, dtend INTEGER, eventTimezone, allDay INTEGER DEFAULT 0,"
                + " hasAlarm INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                + " minutes INTEGER DEFAULT -1, method INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE calendar_alerts (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, begin INTEGER,"
                + " end INTEGER, alarmTime INTEGER, minutes INTEGER, state INTEGER DEFAULT 0)");
        String event = "e.title, e.description, e.eventLocation, e.dtstart, e.dtend, e.allDay, e.calendar_id";
        db.execSQL("CREATE VIEW instances AS SELECT e._id AS _id, e._id AS event_id, e.dtstart AS begin, e.dtend AS end, "
                + event + " FROM events e");
        db.execSQL("CREATE VIEW alerts AS SELECT a._id, a.event_id, a.begin, a.end, a.alarmTime, a.minutes, a.state, "
                + event + " FROM calendar_alerts a JOIN events e ON e._id = a.event_id");
        db.execSQL("INSERT INTO calendars (name, calendar_displayName, account_name, account_type)"
                + " VALUES ('local', 'Calendar', 'local', 'LOCAL')");
        return true;
    }

    private void check(String permission) {
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: requires " + permission);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        check(Manifest.permission.READ_CALENDAR);
        ContactsProvider.Where where = new ContactsProvider.Where(selection, args);
        String table;
        switch (URIS.match(uri)) {
            case CALENDARS:
                table = "calendars";
                break;
            case EVENTS:
                table = "events";
                break;
            case EVENT:
                table = "events";
                where.and("_id = ?", uri.getLastPathSegment());
                break;
            case INSTANCES:
                table = "instances";
                where.and("begin <= ?", uri.getPathSegments().get(3));
                where.and("end >= ?", uri.getPathSegments().get(2));
                break;
            case ALERTS:
                table = "alerts";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // No notification URI is set on the cursor, and inserts and deletes announce no change.
        // The phone's provider notifies on changes, so an observer of the calendar sees nothing
        // here.
        return db.query(table, projection, where.selection, where.args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(Manifest.permission.WRITE_CALENDAR);
        switch (URIS.match(uri)) {
            case EVENTS:
                // Only a missing calendar_id is refused here, while the phone's provider also
                // refuses an event without dtstart or eventTimezone. Adding a reminder leaves
                // hasAlarm unset here, unlike the phone's provider.
                return ContentUris.withAppendedId(uri, db.insertOrThrow("events", null, values));
            case REMINDERS:
                long id = db.insertOrThrow("reminders", null, values);
                remind(values.getAsLong(CalendarContract.Reminders.EVENT_ID),
                        values.getAsInteger(CalendarContract.Reminders.MINUTES));
                return ContentUris.withAppendedId(uri, id);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** The alert of the event's reminder, and the alarm that broadcasts it. */
    private void remind(long eventId, Integer minutes) {
        try (Cursor event = db.rawQuery("SELECT dtstart, dtend FROM events WHERE _id = ?",
                new String[]{String.valueOf(eventId)})) {
            if (!event.moveToFirst()) {
                return;
            }
            long alarmTime = event.getLong(0) - (minutes == null ? 0 : minutes) * 60_000L;
            ContentValues alert = new ContentValues();
            alert.put("event_id", eventId);
            alert.put("begin", event.getLong(0));
            alert.put("end", event.getLong(1));
            alert.put("alarmTime", alarmTime);
            alert.put("minutes", minutes);
            db.insert("calendar_alerts", null, alert);
            Intent reminder = new Intent(CalendarContract.ACTION_EVENT_REMINDER,
                    ContentUris.withAppendedId(CalendarContract.CONTENT_URI, alarmTime));
            getContext().getSystemService(AlarmManager.class).setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime,
                    PendingIntent.getBroadcast(getContext(), 0, reminder, PendingIntent.FLAG_IMMUTABLE));
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        check(Manifest.permission.WRITE_CALENDAR);
        // Only events/# can be deleted, and the selection is ignored. The phone's provider also
        // deletes by selection and deletes reminders and calendars.
        if (URIS.match(uri) != EVENT) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String[] id = {uri.getLastPathSegment()};
        db.delete("reminders", "event_id = ?", id);
        db.delete("calendar_alerts", "event_id = ?", id);
        return db.delete("events", "_id = ?", id);
    }

    /** No caller changes an event in place. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // The phone's provider updates rows in place.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        // Returns no MIME type, unlike the phone's provider, which names a type for its URIs.
        return null;
    }
}
