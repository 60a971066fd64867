/*
 * Event carrying the current step count as a public mutable int.
 */
package com.ralnevex.main.function.main.event;

public class StepCountRefreshEvent {
    public int curStepCount;
    public StepCountRefreshEvent(int curStepCount) {
        this.curStepCount = curStepCount;
    }
}
