/*
 * Event carrying an int state code for a version update.
 */
package com.ralnevex.main.function.main.event;

public class UpdateVersionEvent {
    public int states;
    public UpdateVersionEvent(int states) {
        this.states = states;
    }
}
