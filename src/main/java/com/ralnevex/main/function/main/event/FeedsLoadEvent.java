/*
 * Event carrying an action code that tells its handler what to reload.
 */
package com.ralnevex.main.function.main.event;

/**
 * 动态页面刷新/重载页面
 *
 */
public class FeedsLoadEvent {
    public static final int NONE = 0;
    public static final int ACTION_RELOAD_ACTIVITY = 2;

    /**
     * Final, so the chosen action cannot change after the event is built.
     */
    public final int action;
    public FeedsLoadEvent(int action) {
        this.action = action;
    }
}
