package com.ralnevex.voicelib.utils.alarm;

/**
 * A pending snooze: the alarm or reminder id, when it rings again (milliseconds) and its type
 * (1 alarm, 2 reminder).
 */
public class AlarmSnoozeEntity {

    private final int id;
    private final long time;
    private final int type;

    public AlarmSnoozeEntity(int id, long time, int type) {
        this.id = id;
        this.time = time;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
