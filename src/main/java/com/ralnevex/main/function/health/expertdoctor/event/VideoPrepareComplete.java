/*
 * Carries a single answer id, fixed once in the constructor and only read afterwards.
 */
package com.ralnevex.main.function.health.expertdoctor.event;

public class VideoPrepareComplete {

    private long mAnswerId;

    public VideoPrepareComplete(long answerId) {
        mAnswerId = answerId;
    }

    public long getAnswerId() {
        return mAnswerId;
    }
}
