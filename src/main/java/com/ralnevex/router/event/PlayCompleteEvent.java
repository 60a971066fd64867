package com.ralnevex.router.event;

/**
 * 音频播放结束
 */
public class PlayCompleteEvent {

    private boolean isComplete;

    public PlayCompleteEvent(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }
}
