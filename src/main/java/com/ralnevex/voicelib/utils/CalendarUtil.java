package com.ralnevex.voicelib.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Events in the system calendar (CalendarContract): adding one with a reminder, listing, deleting,
 * and opening the calendar app at a date. Needs the calendar permissions.
 */
public class CalendarUtil {

    /**
     * An event to add: its title and its start in milliseconds.
     */
    public static class EventData {
        private String mTitle;
        private long mStart;

        public String getmTitle() {
            return mTitle;
        }

        public void setmTitle(String title) {
            mTitle = title;
        }

        public long getmStart() {
            return mStart;
        }

        public void setmStart(long start) {
            mStart = start;
        }
    }

    /**
     * One occurrence of an event, times in milliseconds.
     */
    public static class InstanceData {
        private long mEventId;
        private String mTitle;
        private long mBegin;
        private long mEnd;

        public long getmEventId() {
            return mEventId;
        }

        public String getmTitle() {
            return mTitle;
        }

        public long getmBegin() {
            return mBegin;
        }

        public long getmEnd() {
            return mEnd;
        }
    }

    /**
     * Adds the event, one hour long, to the first visible calendar, with a reminder at its start.
     * Returns the new event's id, or null when there is no calendar or the insert fails.
     */
    public static String addCalendarEvent(Context context, EventData event) {
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ?", new String[]{"1"},
                CalendarContract.Calendars._ID + " ASC")) {
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
        if (calendarId < 0) {
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, event.getmTitle());
        values.put(CalendarContract.Events.DTSTART, event.getmStart());
        values.put(CalendarContract.Events.DTEND, event.getmStart() + 60 * 60 * 1000L);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        try {
            Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            long eventId = ContentUris.parseId(uri);
            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            return String.valueOf(eventId);
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The occurrences between begin and end, or of every event when end is not after begin.
     * Returns null when the calendar cannot be read.
     */
    public static List<InstanceData> queryCalendar(Context context, long begin, long end) {
        ContentResolver resolver = context.getContentResolver();
        List<InstanceData> result = new ArrayList<>();
        try {
            Cursor cursor;
            if (end > begin) {
                cursor = CalendarContract.Instances.query(resolver, new String[]{
                        CalendarContract.Instances.EVENT_ID, CalendarContract.Instances.TITLE,
                        CalendarContract.Instances.BEGIN, CalendarContract.Instances.END}, begin, end);
            } else {
                cursor = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{
                        CalendarContract.Events._ID, CalendarContract.Events.TITLE,
                        CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND}, null, null, null);
            }
            if (cursor == null) {
                return null;
            }
            try {
                while (cursor.moveToNext()) {
                    InstanceData data = new InstanceData();
                    data.mEventId = cursor.getLong(0);
                    data.mTitle = cursor.getString(1);
                    data.mBegin = cursor.getLong(2);
                    data.mEnd = cursor.getLong(3);
                    result.add(data);
                }
            } finally {
                cursor.close();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Deletes the events with these ids; returns how many were deleted.
     */
    public static int deleteEvents(Context context, long[] ids) {
        int deleted = 0;
        for (long id : ids) {
            try {
                deleted += context.getContentResolver().delete(
                        ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        return deleted;
    }

    /**
     * Opens the calendar app at the first day of the month (month 1 to 12).
     */
    public static boolean openCalendarApp(Context context, int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return openCalendarApp(context, calendar.getTimeInMillis());
    }

    /**
     * Opens the calendar app at the time in milliseconds; false when no app can show it.
     */
    public static boolean openCalendarApp(Context context, long time) {
        if (context == null) {
            return false;
        }
        Uri uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build();
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(uri, time));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
