/*
 * Serializable wrapper that holds a list of StepCountWeeklyEntity records as the steps property;
 * the setter stores the given list itself.
 */
package com.ralnevex.main.function.aicards.step.entity;

import java.io.Serializable;
import java.util.List;

public class StepCountWeeklyEntityList implements Serializable {

    private List<StepCountWeeklyEntity> steps;

    public List<StepCountWeeklyEntity> getSteps() {
        return steps;
    }

    public void setSteps(List<StepCountWeeklyEntity> history) {
        this.steps = history;
    }

}
