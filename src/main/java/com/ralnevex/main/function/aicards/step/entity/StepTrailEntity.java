package com.ralnevex.main.function.aicards.step.entity;

import java.io.Serializable;

/**
 * One reported location of the step trail, in degrees; 0 means no fix.
 */
public class StepTrailEntity implements Serializable {
    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
