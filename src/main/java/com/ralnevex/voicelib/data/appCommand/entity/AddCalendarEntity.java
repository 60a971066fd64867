/*
 * Immutable Parcelable holder for the outcome of adding a calendar event (an error flag, event id,
 * title and time), handed to the client through IServerCommandAction.callAddCalendar. The fields
 * are set once in the public constructor and read through getters; writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.ralnevex.voicelib.data.appCommand.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCalendarEntity implements Parcelable{

    private boolean isError;
    private String eventId;
    private String title;
    private long time;

    public AddCalendarEntity(boolean isError, String eventId,String title,long time) {
        this.isError = isError;
        this.eventId = eventId;
        this.title = title;
        this.time = time;
    }

    public boolean isError() {
        return isError;
    }

    public String getEventId() {
        return eventId;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
        dest.writeString(this.eventId);
        dest.writeString(this.title);
        dest.writeLong(this.time);
    }

    protected AddCalendarEntity(Parcel in) {
        this.isError = in.readByte() != 0;
        this.eventId = in.readString();
        this.title = in.readString();
        this.time = in.readLong();
    }

    public static final Creator<AddCalendarEntity> CREATOR = new Creator<AddCalendarEntity>() {
        @Override
        public AddCalendarEntity createFromParcel(Parcel source) {
            return new AddCalendarEntity(source);
        }

        @Override
        public AddCalendarEntity[] newArray(int size) {
            return new AddCalendarEntity[size];
        }
    };
}
