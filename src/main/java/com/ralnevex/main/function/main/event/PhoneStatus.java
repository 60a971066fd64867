package com.ralnevex.main.function.main.event;

/**
 * Phone call state (a TelephonyManager CALL_STATE_* value) for screens that pause playback or
 * speech when a call rings. It is delivered through its subclass {@link PhoneStateEvent}, which
 * MPhoneStateReceiver posts; EventBus hands a posted event to the subscribers of its supertypes.
 */
public class PhoneStatus {

    private final int status;

    public PhoneStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
