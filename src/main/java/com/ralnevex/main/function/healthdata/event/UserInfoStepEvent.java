package com.ralnevex.main.function.healthdata.event;

/**
 * Posted by the user-information guide: step 1 when the archive step is reached, step 2 when the
 * information has been committed.
 */
public class UserInfoStepEvent {
    public int step;

    public UserInfoStepEvent(int step) {
        this.step = step;
    }
}
