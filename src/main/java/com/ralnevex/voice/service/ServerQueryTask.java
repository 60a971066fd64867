/*
 * Runs one of three readers, chosen by the query type in run. The reader fills the total field and
 * builds a JSON array of at most MAX_ITEMS objects, and run then hands the type, the array and the
 * count to the service's processor. All three readers share total: each sets it to the full number
 * found before the array is cut. appList and calendarEvents turn library results into objects with
 * fixed keys, while rows maps any content provider query column by column.
 */
package com.ralnevex.voice.service;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.MediaStore;

import com.ralnevex.voicelib.utils.AppUtil;
import com.ralnevex.voicelib.utils.CalendarUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a server query (data_type "query") with data read on the device, on a pool thread:
 * "applist" (the launchable apps), "calendar_info" (the events between the query's "start_time" and
 * "end_time" in ms, by default today), "Calls" (the latest calls), "music" and "video" (the media
 * files). The answer's "total_num" is the number of items found, of which at most MAX_ITEMS are
 * sent. Any other type, or data that cannot be read, is answered without a result.
 */
public class ServerQueryTask implements Runnable {

    /**
     * This caps the objects in one answer, while total still counts everything found; for example,
     * 120 calls give total 120 and 50 objects.
     */
    private static final int MAX_ITEMS = 50;

    private VoiceSdkService service;
    private String type;
    private JSONObject query;
    /**
     * Whichever reader runs writes this before trimming to MAX_ITEMS. run sends it only with a
     * non-null array and sends 0 otherwise.
     */
    private int total;

    public ServerQueryTask(VoiceSdkService service, String type, JSONObject query) {
        this.service = service;
        this.type = type;
        this.query = query;
    }

    @Override
    public void run() {
        JSONArray result = null;
        try {
            // A null type throws NullPointerException here, which is a RuntimeException, so it
            // also ends in an answer with no result and count 0.
            switch (type) {
                case "applist":
                    result = appList(service);
                    break;
                case "calendar_info":
                    result = calendarEvents(service);
                    break;
                // Sorting by date descending keeps the latest calls among the MAX_ITEMS sent. The
                // keys array must stay in the same order as the columns, because rows pairs them
                // by index.
                case "Calls":
                    result = rows(service, CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls._ID, CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE},
                            new String[]{"id", "contact_name", "contact_number", "time", "call_type"},
                            CallLog.Calls.DATE + " DESC");
                    break;
                case "music":
                    // Sorting by title means the objects sent are the first MAX_ITEMS by title,
                    // not the newest files.
                    result = rows(service, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA},
                            new String[]{"id", "title", "artist", "album", "url"},
                            MediaStore.Audio.Media.TITLE);
                    break;
                case "video":
                    result = rows(service, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA},
                            new String[]{"id", "title", "url"},
                            MediaStore.Video.Media.TITLE);
                    break;
                default:
                    break;
            }
        } catch (JSONException | RuntimeException e) {
            // No permission, no provider, or a bad row: answered without a result.
            e.printStackTrace();
            result = null;
        }
        // A null result goes out with count 0, whatever total holds; it comes from an unknown
        // type, a caught exception or an unreadable calendar.
        service.processor.sendAnswer(type, result, result != null ? total : 0);
    }

    private JSONArray appList(Context context) throws JSONException {
        JSONArray result = new JSONArray();
        Map<String, String> apps = AppUtil.findAllApp(context, false);
        total = apps.size();
        for (Map.Entry<String, String> app : apps.entrySet()) {
            // The check comes before put, so the loop stops once 50 objects are in, while total
            // above still counts every app.
            if (result.length() == MAX_ITEMS) {
                break;
            }
            result.put(new JSONObject().put("name", app.getKey()).put("package", app.getValue()));
        }
        return result;
    }

    private JSONArray calendarEvents(Context context) throws JSONException {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // The default start is local midnight today. With neither time given, end is begin plus
        // 86,400,000 ms, which is the next midnight. With only start_time given, end is one day
        // after it.
        long begin = query.optLong("start_time", today.getTimeInMillis());
        long end = query.optLong("end_time", begin + 24 * 60 * 60 * 1000L);
        List<CalendarUtil.InstanceData> events = CalendarUtil.queryCalendar(context, begin, end);
        // A null list makes run send no result with count 0. An empty list instead sends an empty
        // array.
        if (events == null) {
            return null;
        }
        JSONArray result = new JSONArray();
        total = events.size();
        for (CalendarUtil.InstanceData event : events) {
            if (result.length() == MAX_ITEMS) {
                break;
            }
            result.put(new JSONObject().put("id", event.getmEventId()).put("title", event.getmTitle())
                    .put("start_time", event.getmBegin()).put("end_time", event.getmEnd()));
        }
        return result;
    }

    /**
     * The first MAX_ITEMS rows of a provider query, each column under its key.
     */
    private JSONArray rows(Context context, Uri uri, String[] columns, String[] keys, String order) throws JSONException {
        JSONArray result = new JSONArray();
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, order)) {
            // A null cursor gives total 0 and an empty array rather than null.
            total = cursor != null ? cursor.getCount() : 0;
            while (cursor != null && cursor.moveToNext() && result.length() < MAX_ITEMS) {
                JSONObject item = new JSONObject();
                for (int i = 0; i < keys.length; i++) {
                    // Each column is read as a string at index i, so keys[i] names columns[i].
                    // putOpt leaves out a key whose value is null, such as a call with no cached
                    // name.
                    item.putOpt(keys[i], cursor.getString(i));
                }
                result.put(item);
            }
        }
        return result;
    }
}
