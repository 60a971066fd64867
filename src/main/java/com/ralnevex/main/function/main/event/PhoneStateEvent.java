package com.ralnevex.main.function.main.event;

/**
 * Posted by MPhoneStateReceiver when the phone state changes.
 */
public class PhoneStateEvent extends PhoneStatus {

    public PhoneStateEvent(int status) {
        super(status);
    }
}
