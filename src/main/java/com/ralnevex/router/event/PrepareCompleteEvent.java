package com.ralnevex.router.event;

/**
 * 音频准备结束，isComplete 为 false 表示准备失败
 */
public class PrepareCompleteEvent {

    private boolean isComplete;

    public PrepareCompleteEvent(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isComplete() {
        return isComplete;
    }
}
