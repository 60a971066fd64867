/*
 * Carries one immutable int action, meant to be one of the three ACTION constants, though the
 * constructor accepts any int.
 */
package com.ralnevex.router.event;

public class ScreenEvent {

    public static final int ACTION_ON = 1;
    public static final int ACTION_OFF = 2;
    public static final int ACTION_PRESENT = 3;

    public final int action;

    public ScreenEvent(final int action) {
        this.action = action;
    }
}
