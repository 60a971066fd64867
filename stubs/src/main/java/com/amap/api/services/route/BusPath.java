// Stand-in for the AMap search SDK's BusPath: one public transport plan, its steps, length and
// walking length in metres, time in seconds and fare.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusPath {
    private float distance;
    private long duration;
    private float walkDistance;
    private float cost;
    private List<BusStep> steps = new ArrayList<>();

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public float getWalkDistance() {
        return walkDistance;
    }

    public float getCost() {
        return cost;
    }

    public List<BusStep> getSteps() {
        return steps;
    }
}
