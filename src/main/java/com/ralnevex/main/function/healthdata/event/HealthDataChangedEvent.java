/*
 * Event type with no fields; its class alone carries the signal.
 */
package com.ralnevex.main.function.healthdata.event;

public class HealthDataChangedEvent {
    public HealthDataChangedEvent() {
    }
}
