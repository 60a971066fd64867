// Stand-in for the AMap search SDK's RouteSearch. Routes are planned on AMap's servers, which this
// stand-in cannot reach: each asynchronous search answers on the main thread through the listener
// with a null result and the network error code.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

public class RouteSearch {
    private static final int NETWORK_ERROR = AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * In each of the three searches the query goes unread, unlike the SDK, which plans the route
     * it describes. The listener set at call time gets a null result with the network error code.
     */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onWalkRouteSearched(null, NETWORK_ERROR);
            }
        });
    }

    public void calculateRideRouteAsyn(RideRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onRideRouteSearched(null, NETWORK_ERROR);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        final OnRouteSearchListener target = listener;
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onBusRouteSearched(null, NETWORK_ERROR);
            }
        });
    }

    /**
     * onDriveRouteSearched is never called here, because this stub has no drive search, unlike the
     * SDK's calculateDriveRouteAsyn.
     */
    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    /** Start and end of a route, parcelable. */
    public static class FromAndTo implements Parcelable {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            from.writeToParcel(dest, flags);
            to.writeToParcel(dest, flags);
        }

        public static final Creator<FromAndTo> CREATOR = new Creator<FromAndTo>() {
            @Override
            public FromAndTo createFromParcel(Parcel source) {
                LatLonPoint from = LatLonPoint.CREATOR.createFromParcel(source);
                LatLonPoint to = LatLonPoint.CREATOR.createFromParcel(source);
                return new FromAndTo(from, to);
            }

            @Override
            public FromAndTo[] newArray(int size) {
                return new FromAndTo[size];
            }
        };
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    /** mode: transfer preference; city: city code of the start; nightFlag: 1 to include night buses. */
    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final String city;
        private final int nightFlag;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.city = city;
            this.nightFlag = nightFlag;
        }
    }
}
