/*
 * Event carrying the step value to display as a public mutable int.
 */
package com.ralnevex.main.function.main.event;

public class StepShowUpdateEvent {
    public int showStep;

    public StepShowUpdateEvent(int showStep) {
        this.showStep = showStep;
    }
}
