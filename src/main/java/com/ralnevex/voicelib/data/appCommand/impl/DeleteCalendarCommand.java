/*
 * Deletes calendar events by id. parse copies the "ids" JSON array into mIds, and action first
 * queries the calendar and then asks CalendarUtil to delete those ids. The query result only
 * decides whether deletion is tried: a null result or a non-empty list leads to deletion, and an
 * empty list does not. action returns false on every path.
 */
package com.ralnevex.voicelib.data.appCommand.impl;

import android.content.Context;

import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.ServerCommand;
import com.ralnevex.voicelib.utils.CalendarUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteCalendarCommand extends ServerCommand {

    private long mIds[] = null;

    @Override
    public boolean parse(Context context, JSONObject jsonObj, AppData appData) {
        JSONArray jArray = jsonObj.optJSONArray("ids");
        boolean res = false;
        // A missing or empty array leaves mIds null and makes parse fail, so action needs a
        // successful parse first.
        if (jArray != null) {
            int each_count = jArray.length();
            if (each_count > 0) {
                mIds = new long[each_count];
                for (int ix = 0; ix < each_count; ix++) {
                    // Entries that are not numbers become 0, so [12, "a"] gives {12, 0}.
                    mIds[ix] = jArray.optLong(ix);
                }
                res = true;
            }
        }
        return res;
    }

    @Override
    public boolean action(Context context, IServerCommandAction action) {
        if (mIds.length > 0) {
            List<CalendarUtil.InstanceData> calendarList = CalendarUtil.queryCalendar(context, 0L, 0L);
            // When the calendar query returns null, the events are still asked to be deleted. The
            // ids are calendar event ids, never alarm ids.
            if (calendarList == null) {
                CalendarUtil.deleteEvents(context, mIds);
                return false;
            }
            // When the list is non-null, deletion runs only if the list has entries, and an empty
            // list skips it.
            if (calendarList != null && calendarList.size() > 0) {
                CalendarUtil.deleteEvents(context, mIds);
            }
        }
        return false;
    }
}
