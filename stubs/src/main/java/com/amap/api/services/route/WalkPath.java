// Stand-in for the AMap search SDK's WalkPath: one walk route, its steps, length in metres and
// time in seconds.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class WalkPath {
    private float distance;
    private long duration;
    private List<WalkStep> steps = new ArrayList<>();

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<WalkStep> getSteps() {
        return steps;
    }
}
