// Stand-in for the AMap navigation SDK's AMapNavi, a per-process navigation manager. There is no
// engine to start, so every listener added is told on the main thread that initialisation succeeded.
// Routes are calculated on AMap's servers, which this stand-in cannot reach: each calculation is
// answered on the main thread with onCalculateRouteFailure(2), the network error, so no path is known.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** Route calculation error: network timeout or failure. */
    private static final int ERROR_NETWORK = 2;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean destroyed;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        synchronized (listeners) {
            if (listener == null || listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isListening(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Turns the route preferences into a driving strategy number. Only the documented multi-route
     * strategies (10 to 20) are known here; a single-route request or a combination without a
     * strategy (such as avoiding and preferring highways at once) throws IllegalArgumentException.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        if (!multipleRoute) {
            throw new IllegalArgumentException("single-route strategies are not known to this stand-in");
        }
        if (prioritiseHighway) {
            if (avoidHighway || avoidCost) {
                throw new IllegalArgumentException("no strategy for this combination");
            }
            return avoidCongestion ? 20 : 19;
        }
        if (avoidCongestion) {
            if (avoidHighway) {
                return avoidCost ? 18 : 15;
            }
            return avoidCost ? 17 : 12;
        }
        if (avoidHighway) {
            return avoidCost ? 16 : 13;
        }
        return avoidCost ? 14 : 10;
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                    int strategy) {
        reportCalculateFailure();
    }

    public void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        reportCalculateFailure();
    }

    public void calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        reportCalculateFailure();
    }

    /** No route has been calculated, so the map of route id to path is empty. */
    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return new HashMap<>();
    }

    /** No route has been calculated, so there is none to select. */
    public void selectRouteId(int routeId) {
    }

    /** No route has been calculated, so navigation cannot start. */
    public void startNavi(int naviType) {
    }

    public void stopNavi() {
    }

    /** Drops the listeners; the next getInstance makes a new manager. */
    public void destroy() {
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
        synchronized (listeners) {
            destroyed = true;
            listeners.clear();
        }
    }

    private boolean isListening(AMapNaviListener listener) {
        synchronized (listeners) {
            return !destroyed && listeners.contains(listener);
        }
    }

    private void reportCalculateFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<AMapNaviListener> current;
                synchronized (listeners) {
                    if (destroyed) {
                        return;
                    }
                    current = new ArrayList<>(listeners);
                }
                for (AMapNaviListener listener : current) {
                    listener.onCalculateRouteFailure(ERROR_NETWORK);
                }
            }
        });
    }
}
