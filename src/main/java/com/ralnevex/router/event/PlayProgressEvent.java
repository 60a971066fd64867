/*
 * Holds a single int progress value; the no-argument constructor leaves it at 0 until
 * setPlayProgress is called.
 */
package com.ralnevex.router.event;

public class PlayProgressEvent {

    public PlayProgressEvent() {
    }

    public PlayProgressEvent(int playProgress) {
        this.playProgress = playProgress;
    }

    private int playProgress;

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }
}
