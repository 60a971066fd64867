// Stand-in for the AMap search SDK's RidePath: one ride route, its steps, length in metres and
// time in seconds.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RidePath {
    private float distance;
    private long duration;
    private List<RideStep> steps = new ArrayList<>();

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<RideStep> getSteps() {
        return steps;
    }
}
