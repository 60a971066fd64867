// Stand-in for the AMap search SDK's BusLineItem: one bus line found by a bus line search
// (first and last bus times, stops, length in km), parcelable.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Only the bus times, length and stops are kept here; the SDK's BusLineItem also carries the
 * line's name and id.
 */
public class BusLineItem implements Parcelable {
    private Date firstBusTime;
    private Date lastBusTime;
    private float distance;
    private List<BusStationItem> busStations = new ArrayList<>();

    BusLineItem() {
    }

    BusLineItem(Date firstBusTime, Date lastBusTime, float distance, List<BusStationItem> busStations) {
        this.firstBusTime = firstBusTime;
        this.lastBusTime = lastBusTime;
        this.distance = distance;
        this.busStations = busStations;
    }

    public Date getFirstBusTime() {
        return firstBusTime;
    }

    public Date getLastBusTime() {
        return lastBusTime;
    }

    public float getDistance() {
        return distance;
    }

    public List<BusStationItem> getBusStations() {
        return busStations;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(firstBusTime == null ? -1 : firstBusTime.getTime());
        dest.writeLong(lastBusTime == null ? -1 : lastBusTime.getTime());
        dest.writeFloat(distance);
        dest.writeTypedList(busStations);
    }

    public static final Creator<BusLineItem> CREATOR = new Creator<BusLineItem>() {
        @Override
        public BusLineItem createFromParcel(Parcel source) {
            BusLineItem item = new BusLineItem();
            long first = source.readLong();
            long last = source.readLong();
            item.firstBusTime = first == -1 ? null : new Date(first);
            item.lastBusTime = last == -1 ? null : new Date(last);
            item.distance = source.readFloat();
            item.busStations = source.createTypedArrayList(BusStationItem.CREATOR);
            return item;
        }

        @Override
        public BusLineItem[] newArray(int size) {
            return new BusLineItem[size];
        }
    };
}
