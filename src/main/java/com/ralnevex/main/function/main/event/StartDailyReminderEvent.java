/*
 * Event carrying a list of items of any type and an int telling how they are shown. The list
 * passed in is stored as given.
 */
package com.ralnevex.main.function.main.event;

import java.util.List;

public class StartDailyReminderEvent {

    private List<Object> mList;
    private int showType;

    @SuppressWarnings("unchecked")
    public StartDailyReminderEvent(List<?> mList, int showType) {
        // The unchecked cast lets lists of any element type be passed. Reading elements as Object
        // always works, but elements added through getList are not checked against the list's real
        // element type.
        this.mList = (List<Object>) mList;
        this.showType = showType;

    }

    public List<Object> getList() {
        return mList;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
