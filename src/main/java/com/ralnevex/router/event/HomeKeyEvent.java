/*
 * Holds one mutable boolean, delay, which the constructor sets and the setter can change
 * afterwards.
 */
package com.ralnevex.router.event;

public class HomeKeyEvent {
    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    private boolean delay;
    public HomeKeyEvent(boolean delay){
        this.delay = delay ;
    }
}
