package com.ralnevex.main.function.main.event;

import java.util.List;

public class StartDailyReminderEvent {

    private List<Object> mList;
    private int showType;

    /**
     * Stores the caller's list by reference. Later changes to that list show through getList.
     */
    public StartDailyReminderEvent(List<Object> mList, int showType) {
        this.mList = mList;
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
