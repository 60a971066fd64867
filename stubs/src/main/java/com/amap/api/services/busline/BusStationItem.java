// Stand-in for the AMap search SDK's BusStationItem: a bus stop, parcelable.
package com.amap.api.services.busline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the stop's name is kept here; the SDK's BusStationItem also gives the stop's id and
 * position.
 */
public class BusStationItem implements Parcelable {
    private String busStationName;

    BusStationItem() {
    }

    BusStationItem(String busStationName) {
        this.busStationName = busStationName;
    }

    public String getBusStationName() {
        return busStationName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStationName);
    }

    public static final Creator<BusStationItem> CREATOR = new Creator<BusStationItem>() {
        @Override
        public BusStationItem createFromParcel(Parcel source) {
            BusStationItem item = new BusStationItem();
            item.busStationName = source.readString();
            return item;
        }

        @Override
        public BusStationItem[] newArray(int size) {
            return new BusStationItem[size];
        }
    };
}
