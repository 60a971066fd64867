/*
 * Serializable wrapper around a list of StepTrailEntity items, exposed as locationHistory; the
 * setter keeps the passed list, so later changes to it show through.
 */
package com.ralnevex.main.function.aicards.step.entity;

import java.io.Serializable;
import java.util.List;

public class StepTrailEntityList implements Serializable {

    private List<StepTrailEntity> locationHistory;

    public List<StepTrailEntity> getLocationHistory() {
        return locationHistory;
    }

    public void setLocationHistory(List<StepTrailEntity> history) {
        this.locationHistory = history;
    }

}
